/*
 * Lists the items the user has taken part in, in a pull-to-refresh list backed by
 * UserApi.getMyParticipations, ten per page, and opens a tapped item in FreshWebviewActivity. A
 * pull from the start reloads page 1 and replaces the rows. Any other pull loads the following
 * page and appends it. The page counter is moved only on the background task, and the new rows
 * reach data only through the callback after a "true" result.
 */
package com.galvivan.feiyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galvivan.feiyu.Adapter.MyParticipationAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.MyParticipation;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;

import java.util.ArrayList;
import java.util.List;

public class MyParticipationActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView list;
	private MyParticipationAdapter adapter;
	private List<MyParticipation> data;
	/**
	 * Last page requested; it stays 0 until the load in onCreate sets it to 1, and each type 2
	 * load raises it by one.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen uses the collect screen's layout, which is why the list is looked up by the
		// mycollect_listview id.
		setContentView(R.layout.activity_mycollect);

		list = (PullToRefreshListView) findViewById(R.id.mycollect_listview);

		data = new ArrayList<MyParticipation>();
		// The adapter shares the data instance, so clearing or filling data and then calling
		// notifyDataSetChanged updates the rows.
		adapter = new MyParticipationAdapter(getApplicationContext(), data);
		list.setAdapter(adapter);

		list.setOnRefreshListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent aIntent = new Intent(MyParticipationActivity.this,
						FreshWebviewActivity.class);

				// A null item opens nothing; otherwise its id, titles and title picture go to
				// FreshWebviewActivity as extras.
				if (parent.getAdapter().getItem(position) != null) {
					aIntent.putExtra("newsid",
							"" + ((MyParticipation)parent.getAdapter().getItem(position)).getNews_id());
					MyParticipation mFresh = ((MyParticipation)parent.getAdapter().getItem(
							position));
					aIntent.putExtra("news_ftitle", mFresh.getNews_ftitle());
					aIntent.putExtra("news_title", mFresh.getNews_title());
					aIntent.putExtra("news_titlepic", mFresh.getNews_titlepic());

					MyParticipationActivity.this.startActivity(aIntent);
				}

			}
		});

		// The initial load is type 1 and is the only call that passes isFirst as true.
		getData(1, true);
	}

	/**
	 * Type 1 fetches page 1 and replaces data; type 2 fetches page plus one and appends it; both
	 * ask for ten items.
	 */
	private void getData(final int type, final boolean isFirst) {
		// Filled by the task and put into data by the callback, on the UI thread that the list
		// reads data on.
		final List<MyParticipation> fetched = new ArrayList<MyParticipation>();

		Callback call = new Callback() {

			@Override
			public void handleResult(String result) {

				// A result other than "true" keeps the current rows and only ends the refresh
				// indicator.
				if (result == null || !result.equals("true")) {
					Toast.makeText(getApplicationContext(), "获取数据错误", Toast.LENGTH_SHORT).show();
					list.onRefreshComplete();
					return;
				}

				if (type == 1) {
					data.clear();
				}
				data.addAll(fetched);
				adapter.notifyDataSetChanged();
				list.onRefreshComplete();
			}
		};

		new DataAsyncTask(call, isFirst != true) {

			@Override
			protected String doInBackground(String... params) {

				SystemClock.sleep(100);

				try {

					// For example, after pages 1 and 2 are loaded, a type 2 request sets page to 3
					// before calling the API.
					if (type == 1) {
						page = 1;

					} else if (type == 2) {
						page = page + 1;

					}

					UserApi api = new UserApi();

					List<MyParticipation> mlist = api.getMyParticipations(page, 10);

					// An empty list still returns "true", so the counter stays raised; only a null
					// list or an exception goes on to the failure path.
					if (mlist != null) {
						fetched.addAll(mlist);
						return "true";
					}

				} catch (Exception e) {

				}

				// A page that failed to load is asked for again on the next pull up.
				if (type == 2) {
					page = page - 1;
				}
				return "false";
			}

		}.executeProxy("");

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// The start mode reloads from the top; any other mode loads more below.
		if (refreshView.getCurrentMode()
				.equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			getData(1, false);

		} else {
			getData(2, false);

		}
	}

}
