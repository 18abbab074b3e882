/*
 * Shows a pull-to-refresh list of news items with a self-advancing headline carousel as the list
 * header. onCreate loads from the network when it is available, otherwise from the serialized
 * cache. getData fetches a page in a background task into the shared buffers getDataArrayList and
 * getHeadArrayList; its callback then merges them into data and headFreshList, writes the list to
 * the cache and redraws. ShowViewpager builds the header once and then only refreshes it. The
 * handler and MyPageChangeListener take turns to move the pager on every 3000 ms.
 */
package com.galvivan.feiyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivan.feiyu.Adapter.FreshAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.NewsList;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.net.NetUtil;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.ScreenUtil;
import com.galvivan.feiyu.tool.SerializationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BestFreshActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener {
	private FreshAdapter adapter;
	private ArrayList<Fresh> data;
	/**
	 * Both buffers are filled in doInBackground and read by the callback, and are cleared at the
	 * start of each fetch.
	 */
	private ArrayList<Fresh> getDataArrayList=new ArrayList<Fresh>();
	private ArrayList<Fresh> getHeadArrayList=new ArrayList<Fresh>();
	/**
	 * Reset to 1 on refresh, raised by one on load-more, and lowered again when that page comes
	 * back empty.
	 */
	private int page = 1;
	private ViewPager viewPager;
	private PullToRefreshListView list;
	ImageView freshIm;
	private static final int CHANGE_VIEWPAGER = 1;
	/**
	 * Position in the pager's very large virtual range; taken modulo the headline count, it gives
	 * the headline index.
	 */
	private int currentItem = 0;
	private List<View> dots;
	private LinearLayout ll_dots;
	private MyAdapter myAdapter;
	private List<String> titleList;
	private  ListView lv;
	private TextView tv_title;
	private List<String> headpicUrls;
	private View view;
	private ImageLoader imageLoader;
	private boolean isRefresh=true;
	private ArrayList<Fresh> headFreshList;
	/**
	 * Each CHANGE_VIEWPAGER message moves one page on; the resulting onPageSelected posts the next
	 * one, which keeps the carousel cycling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_VIEWPAGER:
				if(headFreshList.size()>0){
					viewPager.setCurrentItem(currentItem + 1, true);
				}
				break;
			default:
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh);
		imageLoader = ImageLoader.getInstance();
		list = (PullToRefreshListView) findViewById(R.id.fresh_listview);
		lv =  list.getRefreshableView();

		data = new ArrayList<Fresh>();
		headFreshList=new ArrayList<Fresh>();
		adapter = new FreshAdapter(data, this);
		adapter.isShow=true;
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);

		dots = new ArrayList<View>();
		titleList = new ArrayList<String>();
		headpicUrls = new ArrayList<String>();
		// Without a connection only cached items and headlines are shown, and no request is made.
		if(NetUtil.isNetworkAvailable(this)){
			getData(1);
		}else{
			getLocalData();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads through the parent's adapter because positions include header rows; a
				// header row yields null, which ends the click here.
				Fresh freshAd = (Fresh) parent.getAdapter().getItem(position);
				if (freshAd == null) {
					return;
				}
				// Ad items open AdActivity with the id as an int. Other items open
				// FreshWebviewActivity with the id as a string, the item itself and its title
				// fields.
				if (freshAd.getNews_adv() == 1) {
					Intent adIntent = new Intent(BestFreshActivity.this,
							AdActivity.class);
					adIntent.putExtra("newsid", freshAd.getNews_id());
					startActivity(adIntent);
				} else {
					Intent aIntent = new Intent(BestFreshActivity.this,
							FreshWebviewActivity.class);
					if (parent.getAdapter().getItem(position) != null) {
						aIntent.putExtra("newsid", ((Fresh) parent.getAdapter()
								.getItem(position)).getNews_id() + "");
						aIntent.putExtra("news", (Fresh)parent.getAdapter()
								.getItem(position));

						Fresh fresh = (Fresh) parent.getAdapter().getItem(
								position);
						aIntent.putExtra("news_ftitle",
								fresh.getNews_ftitle());
						aIntent.putExtra("news_title", fresh.getNews_title());
						aIntent.putExtra("news_titlepic",
								fresh.getNews_titlepic());
						startActivity(aIntent);
					}
				}

			}
		});

	}
	


	/**
	 * Requires a non-empty list, because the count is used as a modulo divisor; every caller
	 * checks this first.
	 */
	private void ShowViewpager(List<Fresh> headFreshList) {
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.imageview, null);
			ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
			tv_title = (TextView) view.findViewById(R.id.title_textView);
			viewPager = (ViewPager) view.findViewById(R.id.fresh_imageview);
			// Guarded by view == null so the header is added to the list only once. Later calls
			// rebuild the dots and titles and have the pager build its pages again.
			lv.addHeaderView(view);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			myAdapter = new MyAdapter();
			// Starts in the middle of the range on a multiple of the count, so the user can swipe
			// both ways. For 4 headlines, 2147483647/2 = 1073741823, 1073741823 % 4 = 3, so
			// currentItem = 1073741820, which is index 0. A single headline gives a count of 1 and
			// position 0.
			int temp = (myAdapter.getCount() / 2) % (headFreshList.size());
			currentItem = myAdapter.getCount() / 2 - temp;
			// Must run before setAdapter, because instantiateItem reads the headpicUrls it fills.
			initHeadData(headFreshList);
			viewPager.setAdapter(myAdapter);
			viewPager.setCurrentItem(currentItem, false);
			sendChangeMsg(3000);
		} else {
			// notifyDataSetChanged together with POSITION_NONE makes the pager drop and rebuild
			// its pages from the new lists.
			initHeadData(headFreshList);
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds dots, titleList and headpicUrls in step, so index i in each refers to freshList
	 * item i. It then highlights the dot for the current position and shows its title.
	 */
	private void initHeadData(List<Fresh> freshList) {
		ll_dots.removeAllViews();
		dots.clear();
		titleList.clear();
		headpicUrls.clear();
		for (Fresh fresh : freshList) {
			View dot = this.addDot(ll_dots);
			dots.add(dot);
			titleList.add(fresh.getNews_title());
			headpicUrls.add(fresh.getNews_titlepic());
		}
		dots.get(currentItem % dots.size()).setBackgroundResource(
				R.drawable.dot_focused);
		if (titleList != null && titleList.size() > 0) {
			tv_title.setText(titleList.get(currentItem % titleList.size()));
		}
	}

	/**
	 * Each dot is a 6dp square with 4dp side margins, added to the end of the row.
	 */
	private View addDot(LinearLayout ll_dots) {
		View view = new View(this, null, R.style.dot_style);
		view.setBackgroundResource(R.drawable.dot_normal);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ScreenUtil.dp2px(6), ScreenUtil.dp2px(6));
		mLayoutParams.rightMargin = ScreenUtil.dp2px(4);
		mLayoutParams.leftMargin = ScreenUtil.dp2px(4);
		mLayoutParams.topMargin = ScreenUtil.dp2px(12);
		mLayoutParams.bottomMargin = ScreenUtil.dp2px(14);
		ll_dots.addView(view, mLayoutParams);
		return view;
	}
	
	/**
	 * Sends the user to the same screens as a list click, for the headline that this page was
	 * built for.
	 */
	private void setOnClick4headPic(View view,final Fresh fresh) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fresh.getNews_adv() == 1) {
					Intent adIntent = new Intent(BestFreshActivity.this,
							AdActivity.class);
					adIntent.putExtra("newsid", fresh.getNews_id());
					startActivity(adIntent);
				} else {
					Intent aIntent = new Intent(BestFreshActivity.this,
							FreshWebviewActivity.class);
					aIntent.putExtra("newsid", fresh.getNews_id()+"");
					aIntent.putExtra("news", fresh);
					aIntent.putExtra("news_ftitle",
							fresh.getNews_ftitle());
					aIntent.putExtra("news_title", fresh.getNews_title());
					aIntent.putExtra("news_titlepic",
							fresh.getNews_titlepic());
					startActivity(aIntent);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void sendChangeMsg(long delayedTime) {
		// Removing the pending message first leaves at most one advance queued, so swipes postpone
		// the next move instead of stacking timers.
		handler.removeMessages(CHANGE_VIEWPAGER);
		handler.sendEmptyMessageDelayed(CHANGE_VIEWPAGER, delayedTime);
	}

	/**
	 * 获取本地缓存的数据
	 */
	private void getLocalData(){
		// Each cache is copied in only when it holds items, so an empty or missing cache leaves
		// the current contents in place.
		List<Fresh> mList=SerializationUtil.readFreshCache(getApplicationContext(), 1);
		List<Fresh> headList=SerializationUtil.readFreshHeadCache(getApplicationContext(), 1);
		if(mList!=null&&mList.size()>0){
			data.clear();
			data.addAll(mList);
		}
		if(headList!=null&&headList.size()>0){
			headFreshList.clear();
			headFreshList.addAll(headList);
		}
		if(headFreshList!=null&&headFreshList.size()>0){
			ShowViewpager(headFreshList);
		}
		adapter.notifyDataSetChanged();
		list.onRefreshComplete();
	}
	/**
	 * @param type
	 *            1 为下拉刷新 2 为上拉加载更多
	 */
	private void getData(final int type) {
		Callback call=new Callback() {
			
			@Override
			public void handleResult(String result) {
				// Only "true" changes the lists. The other codes just show a toast, and the pull
				// animation ends in every case below.
				if (result != null && result.equals("true")) {
					// A refresh's headlines replace the shown ones here, on the UI thread that the
					// pager reads them on, and only when it brought some.
					if (type == 1 && getHeadArrayList.size() > 0) {
						headFreshList.clear();
						headFreshList.addAll(getHeadArrayList);
					}
					if(headFreshList!=null&&headFreshList.size()>0){
						ShowViewpager(headFreshList);
					}
					if (type == 1) {
						data.clear();
					}else if(type == 2){
						// Drops fetched items whose news_id is already shown. Example: data holds
						// ids 5, 6 and 7 and the page brings 7 and 8, so only 8 is appended.
						List<Fresh> deleteFreshs=new ArrayList<Fresh>();
						for (Fresh fresh2 : data) {
							for (Fresh fresh3 : getDataArrayList) {
								if(fresh3.getNews_id()==fresh2.getNews_id()){
									deleteFreshs.add(fresh3);
								}
							}
						}
						for (Fresh fresh2 : deleteFreshs) {
							getDataArrayList.remove(fresh2);
						}
					}
					if(getDataArrayList!=null){
						data.addAll(getDataArrayList);
					}
					// The merged list is cached only when it has items; an empty result shows the
					// cache instead.
					if(data.size()>0){
						SerializationUtil.wirteFreshDataSerialization(getApplicationContext(), 1, data);
					}else{//没有数据时从缓存里取数据
						getLocalData();
					}
					adapter.notifyDataSetChanged();
				} else if (result.equals("false")) {
					Toast.makeText(BestFreshActivity.this, "获取数据错误", Toast.LENGTH_SHORT)
							.show();
					
				} else if (result.equals("null")) {
					Toast.makeText(BestFreshActivity.this.getApplication(),
							"已经加载全部内容", Toast.LENGTH_SHORT).show();
				}
				if (list != null) {
					list.onRefreshComplete();
				}
			}
		};
		new DataAsyncTask(call, false) {

			@Override
			protected String doInBackground(String... params) {
				String s;
				try {
					// The page counter is changed on the background thread before the request is
					// made.
					if(type == 1){
						page = 1;
					}else if(type == 2){
						page += 1;
					}
					NewsList news = new NewsList();
					List<Fresh> fresh = news.getNewsList(1, page, 10);
					getDataArrayList.clear();
					getDataArrayList.addAll(fresh);
					if (type == 1) {
						getHeadArrayList.clear();
						// Headlines are fetched only on refresh, when page is always 1.
						getHeadArrayList.addAll(news.getNewsTop(1, page, 1));
						// Cached only when some arrived, so an empty fetch keeps the earlier
						// cached headlines.
						if(getHeadArrayList.size()>0){
							SerializationUtil.wirteFreshHeadSerialization(getApplicationContext(), 1, getHeadArrayList);
						}
					}
					
					// Result codes: "true" means items were fetched, "null" means an empty page
					// (everything is loaded, or the request failed), and "false" means an exception
					// occurred. An empty next page is asked for again on the next pull up.
					if (fresh.size() == 0) {
						if (type == 2) {
							page -= 1;
						}
						s = "null";
					} else {
						s = "true";
					}
				} catch (Exception e) {
					e.printStackTrace();
					s = "false";
				}
				return s;
			}
		}.executeProxy("");
	}


	/**
	 * Reports Integer.MAX_VALUE pages so that swiping wraps around endlessly. A single headline
	 * gives one page, so there is no scrolling.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return headFreshList.size() == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Maps the virtual position onto a headline. With 3 headlines, position 1073741824
			// gives index 1.
			int curretIndex = position % headFreshList.size();
			ImageView imageView = new ImageView(BestFreshActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(headFreshList!=null&&headFreshList.size()>curretIndex){
				setOnClick4headPic(imageView,headFreshList.get(curretIndex));
			}
			((ViewPager) container).addView(imageView);
			// headpicUrls runs parallel to headFreshList, because initHeadData filled both from
			// the same list.
			imageLoader.displayImage(headpicUrls.get(curretIndex), imageView,
					GlobalParams.newsOptions);
				
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are built again after a refresh, so they show the new headlines.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * No state is saved, so after a restore the position comes from ShowViewpager again.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Captured when the listener is built, before ShowViewpager sets currentItem, so it starts
		 * at 0. That matches the dot highlighted first, because the starting position is a
		 * multiple of the count.
		 */
		private int oldPosition = currentItem;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Moves the highlight from the old dot to the new one and shows the new title. It then
		 * restarts the 3000 ms timer.
		 */
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			tv_title.setText(titleList.get(position % titleList.size()));
			dots.get(oldPosition % dots.size()).setBackgroundResource(
					R.drawable.dot_normal);
			dots.get(position % dots.size()).setBackgroundResource(
					R.drawable.dot_focused);
			oldPosition = position;
			sendChangeMsg(3000);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Pulling from the top refreshes from page 1; any other mode loads the next page.
		if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
			getData(1);
		} else {
			getData(2);
		}
	}

}
