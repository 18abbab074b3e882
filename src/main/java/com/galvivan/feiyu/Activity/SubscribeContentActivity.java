/*
 * Shows the news list of one subscription: the intent extras fill a header with name, picture and
 * description, and a pull-to-refresh list of Fresh rows opens FreshWebviewActivity on tap. getData
 * runs SubscribeApi in a DataAsyncTask and fills the shared getList field; its callback copies
 * that into the adapter's list. Type 1 restarts at page 1 and replaces the rows, while type 2
 * appends the next page. onScroll links the scroll offset to the title bar: it swaps the bar
 * background, shows or hides the header block, and slides and scales the bar title.
 */
package com.galvivan.feiyu.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivan.feiyu.Adapter.FreshAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.SubscribeApi;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.DimensionPixelUtil;
import com.galvivan.feiyu.tool.GlobalParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SubscribeContentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private String book_id;
	private String nameString;
	private String infoString;
	private String picString;
	private ImageView imageView;
	private TextView contentTextView;
	private TextView titleTextView;
	private TextView titleTextView1;
	/**
	 * Rows fetched by the current request. The background task appends to it and the callback
	 * copies it into list, so getData clears it before each request.
	 */
	private List<Fresh> getList = new ArrayList<Fresh>();
	/**
	 * The adapter's backing list. Only the getData callback changes it, and notifyDataSetChanged
	 * follows each change.
	 */
	private List<Fresh> list = new ArrayList<Fresh>();
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private FreshAdapter adapter;
	/**
	 * Last page asked for: reset to 1 on refresh, raised by one for load-more, and stepped back
	 * when load-more returns no rows.
	 */
	private int page = 1;
	/**
	 * Pixel Y of the bar title at full size, set once on the first scroll event.
	 */
	private float startY;
	private boolean hasStart = false;// 是否记录过头部的位置，如果记录过就不再记录了。
	private float scrolledX;// 滚动条的位置
	/**
	 * Top of the list's first visible child at the previous scroll event, kept to get the distance
	 * moved since then.
	 */
	private float scrolledY;
	private LinearLayout headLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		book_id = getIntent().getStringExtra("book_id");
		nameString = getIntent().getStringExtra("name");
		infoString = getIntent().getStringExtra("info");
		picString = getIntent().getStringExtra("pic");

		setContentView(R.layout.activity_subscribe_content);
		final LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.title_back);
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
			}
		});

		// Inflated with no parent, then added as a list header below. Its head_layout part is
		// hidden or shown while scrolling.
		final LinearLayout header = (LinearLayout) View.inflate(getApplicationContext(),
				R.layout.subscribe_content_header, null);
		headLayout = (LinearLayout) header.findViewById(R.id.head_layout);
		titleTextView1 = (TextView) headLayout.findViewById(R.id.title_textView);
		titleTextView1.setText(nameString);
		imageView = (ImageView) headLayout.findViewById(R.id.icon_imageView);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(picString, imageView, GlobalParams.newsOptions);
		// Title inside the activity's own bar, not the header. This is the view that onScroll
		// moves and scales.
		titleTextView = (TextView) findViewById(R.id.title_textView1);
		titleTextView.setText(nameString);
		contentTextView = (TextView) header.findViewById(R.id.content_textView);
		contentTextView.setText(infoString);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.subscribeContent_pullToRefreshListView);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(this);
		adapter = new FreshAdapter(list, getApplicationContext());
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.addHeaderView(header);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent aIntent = new Intent(SubscribeContentActivity.this, FreshWebviewActivity.class);
				// For a header added with addHeaderView(View), the list's adapter returns null as
				// the item, so a tap on the header opens nothing.
				if (parent.getAdapter().getItem(position) != null) {
					aIntent.putExtra("newsid",
							((Fresh) parent.getAdapter().getItem(position)).getNews_id() + "");
					// Fresh is sent whole as an extra, so it must be Serializable or Parcelable
					// for this call to compile.
					aIntent.putExtra("news", (Fresh) parent.getAdapter().getItem(position));
					Fresh fresh = (Fresh) parent.getAdapter().getItem(position);
					aIntent.putExtra("news_ftitle", fresh.getNews_ftitle());
					aIntent.putExtra("news_title", fresh.getNews_title());
					aIntent.putExtra("news_titlepic", fresh.getNews_titlepic());

					startActivity(aIntent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// ----------set a animation when title show or hide
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			@SuppressLint("NewApi")
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The 105dp full-size position is converted to pixels only once, guarded by
				// hasStart.
				if (!hasStart) {
					startY = DimensionPixelUtil.dip2px(getApplicationContext(), 105);
					hasStart = true;
				}
				int position = listView.getFirstVisiblePosition();
				View firstVisiblItemView = listView.getChildAt(0);
				float temp = scrolledY;
				// 监听y轴滚动
				scrolledY = (firstVisiblItemView == null) ? 0 : firstVisiblItemView.getTop();
				// Scroll delta in pixels, positive when content moves down. Example: a top of -40
				// after -60 gives 20.
				temp = (scrolledY - temp);

				// -------当ListView向下滚动时，标题图标下滑动
				int ar = header.getMeasuredHeight() - relativeLayout.getMeasuredHeight();
				// At position 1: past -ar the bar gets its small background. With the top still at
				// 0 or below, the header shows and the bar stays clear. In between, the header is
				// hidden and the bar title shown.
				if (position == 1) {
					if (scrolledY < -ar) {

						if (relativeLayout.getBackground() == null) {
							relativeLayout.setBackgroundResource(R.drawable.subscribe_title_small);
						}
					} else {
						if (scrolledY >= 0) {

							headLayout.setVisibility(View.VISIBLE);
							relativeLayout.setBackgroundDrawable(null);
						} else {
							titleTextView.setVisibility(View.VISIBLE);
							headLayout.setVisibility(View.INVISIBLE);
							relativeLayout.setBackgroundDrawable(null);
						}

					}
				} else if (position == 0) {
					// At position 0 the bar title is hidden and the header block shown.
					titleTextView.setVisibility(View.INVISIBLE);
					headLayout.setVisibility(View.VISIBLE);
				} else {
					// Past position 1 the header is out of view, so the bar keeps its small
					// background.
					if (relativeLayout.getBackground() == null) {
						relativeLayout.setBackgroundResource(R.drawable.subscribe_title_small);
					}
				}

				// The title moves half as far as the list. Example: a delta of 20 moves it 10
				// pixels.
				temp = temp / 2;
				// Moving down (positive delta) while the first visible position is not 1 leaves
				// the title where it is.
				if (temp > 0 && (position != 1)) {

				} else {

					// Lowest Y the title may reach: 10dp in pixels.
					float tu = DimensionPixelUtil.dip2px(getApplicationContext(), 10);
					titleTextView.setY(titleTextView.getY() + temp);

					// 滑到顶部了

					if (titleTextView.getY() < tu) {
						// A move that would take the title above tu is undone, so it stops at the
						// top.
						titleTextView.setY(titleTextView.getY()-temp);
					}

					// Scale goes linearly from 0.8 at y = tu to 1.0 at y = startY. Example with tu
					// = 20 and startY = 210: y = 115 gives 0.8 + 0.2 × 95 / 190 = 0.9.
					titleTextView.setScaleX(0.8f + (0.2f * (titleTextView.getY() - tu) / (startY - tu)));// 等比例增长
					titleTextView.setScaleY(0.8f + (0.2f * (titleTextView.getY() - tu) / (startY - tu)));
				}

			}
		});
		// First load uses the refresh path, so page starts at 1.
		getData(1);
	}

	/**
	 * type 1 reloads from page 1 and replaces the rows; type 2 fetches the next page and appends
	 * it.
	 */
	private void getData(final int type) {
		getList.clear();
		Callback call = new Callback() {

			@Override
			public void handleResult(String result) {
				// Only a refresh drops the old rows; load-more keeps them and adds the new page
				// after them.
				if (type == 1) {
					list.clear();
				}
				list.addAll(getList);
				adapter.notifyDataSetChanged();
				// Ends the pull animation whether or not rows arrived.
				pullToRefreshListView.onRefreshComplete();
			}

		};
		new DataAsyncTask(call, true) {

			@Override
			protected String doInBackground(String... params) {
				// page is changed inside the background work, so the page number and the request
				// stay paired.
				if (type == 1) {

					page = 1;
				} else if (type == 2) {

					page++;
				}

				SubscribeApi subscribeApi = new SubscribeApi();
				// Ten items per page. A null or empty result, which a failed request also gives,
				// adds nothing, yet the refresh still completes, and for type 2 the same page is
				// asked for again next time.
				List<Fresh> getList = subscribeApi.getSubscribeNewsList(book_id, page, 10);
				if (getList != null && getList.size() > 0) {
					// The local list shadows the field, so the outer getList is named with
					// SubscribeContentActivity.this.
					SubscribeContentActivity.this.getList.addAll(getList);
				} else if (type == 2) {
					page--;
				}
				// The callback reads getList rather than this string, so the return value carries
				// no data.
				return "true";
			}

		}.executeProxy("");
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Date and time of this refresh, abbreviated, shown as the "last updated" label.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 更新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull from the top refreshes; any other mode loads the next page.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			getData(1);
		} else {
			getData(2);
		}
	}
}
