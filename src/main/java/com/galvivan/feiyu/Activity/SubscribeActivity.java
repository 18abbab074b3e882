/*
 * Shows the signed-in user's subscribed books and lets the user delete them in an edit mode. On
 * the first visit in a run, getData fetches the list from the server on a background task, writes
 * it to the local cache and copies it into list, which the adapter shows. Later visits read that
 * cache through getLocalData, and a pull down fetches again. Deletions reported by the adapter
 * collect book ids in deleteBooksList and clear hasPost. postMessage then sends them as one
 * comma-separated request when edit mode closes or the screen pauses.
 */
package com.galvivan.feiyu.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivan.feiyu.Adapter.MySubscribeAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.SubscribeApi;
import com.galvivan.feiyu.model.MySubscribe;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.SerializationUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView dyTextView;
	private PullToRefreshListView pullToRefreshListView;
	private MySubscribeAdapter adapter;
	private ListView listView;
	/**
	 * Filled by the background task; the callback then copies it into list, the list the adapter
	 * holds.
	 */
	private ArrayList<MySubscribe> getList = new ArrayList<MySubscribe>();
	private ArrayList<MySubscribe> list = new ArrayList<MySubscribe>();
	private ImageView button;
	private boolean canDelete = false;
	/**
	 * Ids of books deleted but not yet accepted by the server.
	 */
	private List<String> deleteBooksList = new ArrayList<String>();
	private String user_id;
	/**
	 * False while deleteBooksList holds ids not yet sent; each delete and each failed send set it
	 * to false.
	 */
	private boolean hasPost = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscibe);
		user_id = GlobalParams.user.getUser_id();

		RelativeLayout rr = (RelativeLayout) findViewById(R.id.title_back_re);
		rr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.popup_enter,
						R.anim.popup_exit_reverse);
			}
		});

		final TextView editTextView = (TextView) findViewById(R.id.edit_text);
		RelativeLayout editRelativeLayout = (RelativeLayout) findViewById(R.id.title_edit);
		editRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is copied into every item, so each toggle reaches all rows.
				canDelete = !canDelete;
				for (MySubscribe mySubscribe : list) {
					mySubscribe.setCanDelete(canDelete);
				}
				adapter.notifyDataSetChanged();
				if (canDelete) {
					editTextView.setText("完成");
				} else {
					// Closing edit mode sends the ids collected while it was open, once per batch.
					if(!hasPost){
						postMessage();
						hasPost = true;
					}
					
					editTextView.setText("编辑");
				}
			}
		});

		LinearLayout layout = (LinearLayout) findViewById(R.id.recommend_linearLayout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ReaderTwoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		LinearLayout linearLayout = (LinearLayout) View.inflate(
				getApplicationContext(), R.layout.subscribe_footer, null);

		dyTextView = (TextView) linearLayout.findViewById(R.id.dy_textView);
		button = (ImageView) linearLayout.findViewById(R.id.subscribe_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ReaderTwoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mySubscribe_pullToRefreshListView);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(this);
		DeleteSubscribe deleteSubscribe = new DeleteSubscribe() {

			@Override
			public void deleteSubscribe(String book_id) {
				hasPost = false;
				deleteBooksList.add(book_id);
				adapter.notifyDataSetChanged();
			}
		};
		adapter = new MySubscribeAdapter(getApplicationContext(), list,
				deleteSubscribe);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.addFooterView(linearLayout);
		linearLayout.setEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Positions run one ahead of list, so position 1 opens list's first book. With
				// three books the footer sits at position 4, and this check stops it from opening
				// a book.
				if (pos <= list.size()) {
					Intent aIntent = new Intent(SubscribeActivity.this,
							SubscribeContentActivity.class);
					aIntent.putExtra("book_id", list.get(pos - 1).getId());
					aIntent.putExtra("name", list.get(pos - 1).getName());
					aIntent.putExtra("info", list.get(pos - 1).getInfo());
					aIntent.putExtra("pic", list.get(pos - 1).getPic());
					startActivity(aIntent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}

			}
		});
		button.setVisibility(View.INVISIBLE);
		dyTextView.setVisibility(View.INVISIBLE);
		// The flag is cleared as soon as the fetch starts, so later visits read the cache even if
		// this fetch fails.
		if (GlobalParams.firstSubscribe) {
			getData();
			GlobalParams.firstSubscribe = false;
		} else {
			getLocalData();
		}

	}

	/**
	 * Shows the cached list: a missing cache gives an empty list and the empty-state text, and any
	 * running refresh spinner is stopped.
	 */
	private void getLocalData() {

		List<MySubscribe> mList = SerializationUtil
				.readSubscribeCache(getApplicationContext());
		list.clear();
		if (mList != null)
			list.addAll(mList);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();

		// With books, the footer shows only the more button; with none, it shows both the button
		// and the text.
		if (list.size() > 0) {
			button.setVisibility(View.VISIBLE);
			button.setImageResource(R.drawable.dy_more);
			dyTextView.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			dyTextView.setVisibility(View.VISIBLE);
		}

	}

	private void getData() {
		// Cleared on the UI thread before the task adds to it, so rows from an earlier fetch are
		// not copied again.
		getList.clear();
		Callback call = new Callback() {

			@Override
			public void handleResult(String result) {
				// The result string is not checked: a null fetch leaves getList empty, so the list
				// is cleared and the empty-state footer shows.
				list.clear();
				list.addAll(getList);
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
				if (list.size() > 0) {
					button.setVisibility(View.VISIBLE);
					button.setImageResource(R.drawable.dy_more);
					dyTextView.setVisibility(View.GONE);
				} else {
					button.setVisibility(View.VISIBLE);
					dyTextView.setVisibility(View.VISIBLE);
				}

			}
		};

		DataAsyncTask dataTask = new DataAsyncTask(call, true) {

			@Override
			protected String doInBackground(String... params) {
				SubscribeApi subscribeApi = new SubscribeApi();
				List<MySubscribe> tempList = subscribeApi.getMySubscribeList(user_id);
				// A null reply leaves the existing cache file as it was.
				if (tempList != null) {
					getList.addAll(tempList);
					SerializationUtil.wirteSubscribeDataSerialization(
							SubscribeActivity.this.getApplicationContext(), getList);
				}
				return "true";
			}
		};

		dataTask.executeProxy("");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getData();
	}

	private void postMessage() {
		// The ids sent now. Ones deleted while this send runs wait for the next send, and a
		// failed send keeps its ids for the next one.
		final List<String> sending = new ArrayList<String>(deleteBooksList);
		deleteBooksList.clear();

		Callback call = new Callback() {

			@Override
			public void handleResult(String result) {
				if (!result.equals("true")) {
					deleteBooksList.addAll(sending);
					hasPost = false;
				}
			}
		};

		DataAsyncTask dataTask = new DataAsyncTask(call, false) {

			@Override
			protected String doInBackground(String... params) {
				try {
					String deleteString = "";
					// Joins the ids with commas; for example, ids 12, 7 and 30 become 12,7,30.
					for (int i = 0; i < sending.size(); i++) {
						if (i == 0) {
							deleteString += sending.get(i);
						} else {
							deleteString += ("," + sending.get(i));
						}
					}
					SubscribeApi subscribeApi = new SubscribeApi();
					// A null reply counts as a failure, and the callback answers it by queuing the
					// ids again.
					if (subscribeApi.SendDelete(deleteString, user_id) == null) {
						return "false";
					}
					// On success the cache is rewritten from list as it stands, so the cache
					// follows what is shown on screen.
					SerializationUtil.wirteSubscribeDataSerialization(
							SubscribeActivity.this.getApplicationContext(), list);
				} catch (Exception e) {
					e.printStackTrace();
					return "false";
				}
				return "true";
			}
		};

		dataTask.executeProxy("");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Deletions not yet sent by the done toggle are sent when the screen is left.
		if (!hasPost) {
			postMessage();
			hasPost = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Passed to MySubscribeAdapter, which reports a deleted book's id through it; the activity
	 * only queues that id and marks a send as pending.
	 */
	public interface DeleteSubscribe {
		public void deleteSubscribe(String book_id);
	}
}
