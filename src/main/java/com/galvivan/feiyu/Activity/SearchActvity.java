/*
 * Runs a keyword search over news items and shows the results in a pull-to-refresh list, ten per
 * page. Tapping the send button reads the typed keyword and calls getData with type 1, which
 * resets to page 1 and replaces the list. Pulling up calls getData with type 2 for the next page,
 * and pulling down repeats type 1. getData fetches on a background task and hands a status string
 * to a callback, which merges the rows into data (the list the adapter shows) and ends the
 * refresh.
 */
package com.galvivan.feiyu.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvivan.feiyu.Adapter.FreshAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.NewsList;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;

import java.util.ArrayList;
import java.util.List;

public class SearchActvity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private FreshAdapter adapter;
	private PullToRefreshListView list;
	private List<Fresh> data;
	private RelativeLayout backRe;
	private String searchKey;
	/**
	 * Last page requested: a new search sets it to 1 and each pull-up raises it by one, so pages
	 * 1, 2, 3 follow in turn.
	 */
	private int page;
	private EditText searEdit;
	InputMethodManager imm;
	private Button searchBtn ;
	private EditText searchEdit ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		backRe = (RelativeLayout) findViewById(R.id.title_back_re);
		backRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		searchBtn = (Button) findViewById(R.id.search_send_btn);
		searchEdit = (EditText) findViewById(R.id.search_send_edit);
		searchBtn.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		list = (PullToRefreshListView) findViewById(R.id.search_listview);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		data = new ArrayList<Fresh>();
		adapter = new FreshAdapter(data, this);
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View view,
					int position, long id) {
				Intent aIntent = new Intent(SearchActvity.this,
						FreshWebviewActivity.class);

				// Positions with no item are skipped; otherwise the same item fills both the whole
				// Fresh extra and its separate id, title and picture extras, with the id turned
				// into a string.
				if (list.getAdapter().getItem(position) != null) {
					aIntent.putExtra("newsid", (((Fresh) list.getAdapter()
							.getItem(position)).getNews_id()) + "");

					aIntent.putExtra("news", (Fresh) list.getAdapter().getItem(
							position));
					Fresh fresh = (Fresh) list.getAdapter().getItem(position);
					aIntent.putExtra("news_ftitle", fresh.getNews_ftitle());
					aIntent.putExtra("news_title", fresh.getNews_title());
					aIntent.putExtra("news_titlepic", fresh.getNews_titlepic());
					startActivity(aIntent);

				}
			}

		});
	}

	/**
	 * With type 1 the search starts over at page 1 and replaces data; with type 2 it fetches the
	 * next page and appends it.
	 */
	private void getData(final int type,final String keyword) {
		// Filled by the task and put into data by the callback, on the UI thread that the list
		// reads data on.
		final List<Fresh> fetched = new ArrayList<Fresh>();
		Callback call = new Callback() {

			@Override
			public void handleResult(String result) {
				// A new search drops the old rows first, so a search with no hits leaves the list
				// empty instead of showing the previous results.
				if (type == 1)
					data.clear();
				data.addAll(fetched);

				// result is one of three strings from doInBackground: true when rows were found,
				// null for an empty page, false when the fetch threw; every branch ends the
				// refresh so the spinner stops.
				if(result.equals("true")){
					adapter.notifyDataSetChanged();
					list.onRefreshComplete();
				}
				if(result.equals("null")){
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplication(), "没有搜索内容", Toast.LENGTH_SHORT).show();
					list.onRefreshComplete();
				}else if(result.equals("false")){
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplication(), "网络不好", Toast.LENGTH_SHORT).show();
					list.onRefreshComplete();
				}
			}
		};

		DataAsyncTask dataTask = new DataAsyncTask(call, true) {

			@Override
			protected String doInBackground(String... params) {

				// This stays false only when the fetch throws before the size check, and the
				// callback then shows a toast.
				String isEmpty = "false";
				try {
					if (type == 1) {
						page = 1;
					} else if (type == 2) {
						page++;
					}
					NewsList newsList = new NewsList();
					// Pages hold 10 items, so page 3 asks for the third group of ten results for
					// the same keyword.
					List<Fresh> temp = newsList.getSearchList(keyword,page, 10);
					fetched.addAll(temp);
					if(temp.size()==0){
						isEmpty= "null";
					}else{
						isEmpty ="true";
					}
				} catch (Exception e) {
					// A page that failed to load is asked for again on the next pull up.
					if (type == 2) {
						page--;
					}
				}

				return isEmpty;
			}
		};

		dataTask.executeProxy("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_send_btn:
			// BOTH turns on pulling up for more pages once a keyword has been searched.
			list.setMode(PullToRefreshBase.Mode.BOTH);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Kept in searchKey so later pull-to-refresh calls reuse it, even if the field is
			// edited afterwards.
			searchKey = searchEdit.getText().toString();
			getData(1,searchKey);
			break;
		case R.id.search_send_edit:
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// A pull down from the top reloads page 1; any other mode here means a pull from the end,
		// which loads the next page.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			getData(1, searchKey);

		}
		else {
			getData(2, searchKey);
		}
	}
}
