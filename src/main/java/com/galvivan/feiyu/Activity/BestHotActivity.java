/*
 * Shows a pull-to-refresh news list topped by an image carousel that moves on by itself every
 * three seconds. getData fetches a page of news in a background task, plus the head items on a
 * refresh. Its callback then merges that page into data, replacing it on refresh or appending
 * unseen ids on load more, caches it and redraws. When nothing is left to show, it falls back to
 * getLocalData's cache. ShowViewpager builds the carousel once and later only rebuilds its dots
 * and titles, while the handler, sendChangeMsg and MyPageChangeListener keep the auto-advance
 * going through currentItem.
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

public class BestHotActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

	private PullToRefreshListView list; // 自定义的刷新控件
	private ListView lv;
	private FreshAdapter adapter; // 适配器
	/**
	 * Filled on the background thread with the page just fetched and read by the callback
	 * afterwards; load more trims from it the ids already shown.
	 */
	private ArrayList<Fresh> getDataArrayList = new ArrayList<Fresh>();
	/**
	 * Head items from the last refresh's fetch; copied into headFreshList only in the callback.
	 */
	private ArrayList<Fresh> getHeadArrayList = new ArrayList<Fresh>();
	/**
	 * The list handed to FreshAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Fresh> data; // 数据
	/**
	 * Items the carousel pages, dots and titles are built from; MyAdapter.getCount also reads its
	 * size.
	 */
	private ArrayList<Fresh> headFreshList; // 头菜单
	/**
	 * A refresh resets it to 1; load more increments it and steps it back when that page comes
	 * back empty.
	 */
	private int page = 1; // 页码
	private ImageLoader imageLoader;
	/**
	 * Carousel header; null until the first ShowViewpager, which uses that to add the header only
	 * once.
	 */
	private View view;
	private ViewPager viewPager;
	private LinearLayout ll_dots;
	private MyAdapter myAdapter;
	private TextView tv_title;
	private List<View> dots;
	ImageView freshIm;
	/**
	 * Pager position, not item index; the shown item is currentItem modulo the number of head
	 * items.
	 */
	private int currentItem = 0; // 当前广告位于第几个位置
	private List<String> titleList; // 图片标题集合
	/**
	 * Image URLs kept index for index with titleList and headFreshList.
	 */
	private List<String> headpicUrls;

	private static final int CHANGE_VIEWPAGER = 1;

	/**
	 * Each CHANGE_VIEWPAGER moves the carousel one page on; the onPageSelected that follows queues
	 * the next message, which keeps the loop going.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_VIEWPAGER:// 自动滚动页面
				if (headFreshList.size() > 0) {
					viewPager.setCurrentItem(currentItem + 1, true); // 滚动效果为true
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh);
		imageLoader = ImageLoader.getInstance();
		list = (PullToRefreshListView) findViewById(R.id.fresh_listview);
		lv = list.getRefreshableView();
		data = new ArrayList<Fresh>();
		headFreshList = new ArrayList<Fresh>();
		adapter = new FreshAdapter(data, this);
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		dots = new ArrayList<View>();
		titleList = new ArrayList<String>();
		headpicUrls = new ArrayList<String>();
		
		//判断网络是否可用
		if (NetUtil.isNetworkAvailable(BestHotActivity.this)) {
			// Type 1 is a refresh: first page plus head items.
			getData(1);
		}else{
			getLocalData();
		}
		// 设置点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 跳转到新闻详细页
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击跳转广告页
				Fresh freshAd = (Fresh)parent.getAdapter().getItem(position);
				// An item with news_adv 1 opens AdActivity; any other non-null item opens the news
				// page, and null items open nothing.
				if(freshAd != null && freshAd.getNews_adv()==1){					
					Intent adIntent = new Intent(BestHotActivity.this,AdActivity.class);
					adIntent.putExtra("newsid", freshAd.getNews_id());
					startActivity(adIntent);
					}else{
						//点击跳转新闻webview
						Intent aIntent = new Intent(BestHotActivity.this,
								FreshWebviewActivity.class);
						//头部的item
						if(parent.getAdapter().getItem(position) != null){
							//activity需要的参数
							aIntent.putExtra("newsid", ((Fresh) parent.getAdapter().getItem(position)).getNews_id() + "");
							//分享的参数
							aIntent.putExtra("news",
									(Fresh) parent.getAdapter().getItem(position));
							//分享界面的参数
							Fresh fresh = (Fresh) parent.getAdapter().getItem(position);
							// The ad page receives the id as getNews_id() returns it, the news
							// page as a String, so each must read it with the matching type.
							aIntent.putExtra("news_ftitle", fresh.getNews_ftitle());
							aIntent.putExtra("news_title", fresh.getNews_title());
							aIntent.putExtra("news_titlepic", fresh.getNews_titlepic());
							startActivity(aIntent);
						}
					}
				}
		});
	}

	/**
	 * viewpager设置数据
	 * @param headFreshList
	 */
	private void ShowViewpager(List<Fresh> headFreshList) {
		// The header is inflated and added to the list only once. Later calls rebuild the dots
		// and titles for the new head items and have the pager build its pages again.
		if (view == null) {
			view = getLayoutInflater().inflate(
					R.layout.imageview, null);
			ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
			tv_title = (TextView) view.findViewById(R.id.title_textView);
			// 头菜单
			viewPager = (ViewPager) view.findViewById(R.id.fresh_imageview);
			lv.addHeaderView(view);
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			myAdapter = new MyAdapter();
			// Starts the pager mid-range on a multiple of the item count, so it can be swiped both
			// ways and the first page shows item 0. With 5 items: half of Integer.MAX_VALUE is
			// 1073741823, modulo 5 is 3, so currentItem is 1073741820, whose remainder by 5 is 0.
			// With one item the count is 1 and currentItem is 0. The list must not be empty;
			// callers check that.
			int temp = (myAdapter.getCount() / 2) % headFreshList.size();
			currentItem = myAdapter.getCount() / 2 - temp;
			// Runs after currentItem is set, since the focused dot and title are picked from it.
			initHeadData(headFreshList);
			viewPager.setAdapter(myAdapter);
			// false jumps straight there without animating through pages.
			viewPager.setCurrentItem(currentItem, false);
			sendChangeMsg(3000);
		} else {
			initHeadData(headFreshList);
			// Because getItemPosition returns POSITION_NONE, the live pages are destroyed and
			// rebuilt from the new lists.
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化头部新闻数据
	 */
	private void initHeadData(List<Fresh> freshList) {
		// 移除原有的点视图
		ll_dots.removeAllViews();
		// 删除原有的点
		dots.clear();
		// 旧数据清空
		titleList.clear();
		headpicUrls.clear();
		// One dot, title and URL per item, in order, so all three line up by index; the modulo
		// below needs at least one item.
		for (Fresh fresh : freshList) {
			View dot = addDot(ll_dots);
			dots.add(dot);
			// 设置标题和布局
			titleList.add(fresh.getNews_title());
			headpicUrls.add(fresh.getNews_titlepic());
		}
		// 设置默认选中的点
		dots.get(currentItem % dots.size()).setBackgroundResource(
				R.drawable.dot_focused);
		// 设置默认标题
		if (titleList != null && titleList.size() > 0) {
			tv_title.setText(titleList.get(currentItem % titleList.size()));
		}
	}

	/**
	 * 添加点
	 */
	private View addDot(LinearLayout ll_dots) {
		// Builds a 6 dp square dot in the normal state, spaced 4 dp left and right, 12 dp above
		// and 14 dp below, and appends it to the row.
		View view = new View(this, null, R.style.dot_style);
		view.setBackgroundResource(R.drawable.dot_normal);
		// 设置点的规格
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(6),
				ScreenUtil.dp2px(6));
		mLayoutParams.rightMargin = ScreenUtil.dp2px(4);
		mLayoutParams.leftMargin = ScreenUtil.dp2px(4);
		mLayoutParams.topMargin = ScreenUtil.dp2px(12);
		mLayoutParams.bottomMargin = ScreenUtil.dp2px(14);
		// 添加点
		ll_dots.addView(view, mLayoutParams);
		return view;
	}

	/*
	 * 设置点击事件
	 */
	private void setOnClick4headPic(View view, final Fresh fresh) {
		// The listener captures this page's item, so a page rebuilt after a refresh opens the new
		// item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击跳转广告页
				if(fresh.getNews_adv()==1){					
				Intent adIntent = new Intent(BestHotActivity.this,AdActivity.class);
				adIntent.putExtra("newsid", fresh.getNews_id());
				startActivity(adIntent);
				}else{
				Intent aIntent = new Intent(BestHotActivity.this,
						FreshWebviewActivity.class);
				//activity需要的参数
				aIntent.putExtra("newsid", fresh.getNews_id() + "");
				//分享需要的参数
				//news
				aIntent.putExtra("news", fresh);
				//分享界面的参数
				aIntent.putExtra("news_ftitle", fresh.getNews_ftitle());
				aIntent.putExtra("news_title", fresh.getNews_title());
				aIntent.putExtra("news_titlepic", fresh.getNews_titlepic());
				startActivity(aIntent);
				}
			}
		});
	}

	/**
	 * 发送更新图片的消息
	 */
	private void sendChangeMsg(long delayedTime) {
		// Dropping any pending message first keeps at most one advance queued, so a swipe or
		// rebuild restarts the 3000 ms wait instead of adding a second timer.
		handler.removeMessages(CHANGE_VIEWPAGER);
		handler.sendEmptyMessageDelayed(CHANGE_VIEWPAGER, delayedTime);
	}

	/**
	 * 从本地获取新闻数据
	 */
	private void getLocalData() {
		// 获取新闻列表数据
		List<Fresh> mList = SerializationUtil
				.readFreshCache(getApplicationContext(), 2);
		// 获取头菜单数据
		List<Fresh> headList = SerializationUtil
				.readFreshHeadCache(getApplicationContext(), 2);
		// Cached lists replace the current ones only when non-empty, so an empty cache leaves what
		// is shown untouched.
		if (mList != null && mList.size() > 0) {
			data.clear();
			data.addAll(mList);
		}
		if (headList != null && headList.size() > 0) {
			headFreshList.clear();
			headFreshList.addAll(headList);
		}
		if (headFreshList.size() > 0) {
			ShowViewpager(headFreshList);
		}
		adapter.notifyDataSetChanged(); // 通知数据更新
		// Stops the pull indicator for both callers: offline start and the empty-result fallback.
		list.onRefreshComplete(); // 通知刷新控件
	}

	/*
	 * 从服务器获取数据
	 */

	private void getData(final int type) {
		// 回调，用于将返回结果显示到界面
		Callback call = new Callback() {
			@Override
			public void handleResult(String result) {
				// The task yields one of three strings: "true", "false" or "null".
				if (result != null && result.equals("true")) {
					// A refresh's head items replace the shown ones here, on the UI thread that the
					// pager reads them on, and only when it brought some.
					if (type == 1 && getHeadArrayList.size() > 0) {
						headFreshList.clear();
						headFreshList.addAll(getHeadArrayList);
					}
					if (headFreshList != null && headFreshList.size() > 0) {
						// 显示头菜单
						ShowViewpager(headFreshList);
					}
					// 为新闻列表加载数据
					if (type == 1) {
						// A refresh replaces the whole list.
						data.clear();
					} else if (type == 2) {
						// Load more drops fetched items whose id is already shown: if data holds
						// ids 1 to 10 and the page returns 9 to 18, ids 9 and 10 are removed and
						// 11 to 18 appended.
						List<Fresh> deleteFreshs = new ArrayList<Fresh>();
						for (Fresh fresh2 : data) {
							for (Fresh fresh : getDataArrayList) {
								if (fresh.getNews_id() == fresh2.getNews_id()) {
									deleteFreshs.add(fresh);
								}
							}
						}
						// Removal runs after the loops because removing from getDataArrayList
						// while iterating it would throw ConcurrentModificationException.
						for (Fresh fresh : deleteFreshs) {
							getDataArrayList.remove(fresh);
						}
					}
					// 判断新闻列表数据不为空
					if (getDataArrayList != null) {
						data.addAll(getDataArrayList);
					}
					// 判断新闻列表数据大于0
					if (data.size() > 0) {
						// 缓存新闻列表数据
						SerializationUtil
								.wirteFreshDataSerialization(
										getApplicationContext(), 2, data);
					} else {
						// A list still empty after merging falls back to the cache.
						getLocalData(); // 无列表数据从本地加载数据
					}
					adapter.notifyDataSetChanged(); // 通知数据更新
				} else if (result.equals("false")) {
					Toast.makeText(BestHotActivity.this, "获取数据错误",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("null")) {
					Toast.makeText(getApplication(), "已经加载全部内容",
							Toast.LENGTH_SHORT).show();
				}
				// Runs for every result so the pull indicator always stops.
				if (list != null) {
					list.onRefreshComplete();// 通知刷新控件
				}
			}
		};

		DataAsyncTask dataTask = new DataAsyncTask(call, false) {
			@Override
			protected String doInBackground(String... params) {
				String s;
				try {
					// page changes here, off the UI thread, before the request is made.
					if (type == 1) {
						// 刷新
						page = 1;
					} else if (type == 2) {
						// 更多
						page++;
					}
					// 获取数据
					NewsList news = new NewsList();
					List<Fresh> fresh = news.getNewsList(2,
							page, 10); // 新闻列表
					// Cleared and refilled so the callback sees only this fetch.
					getDataArrayList.clear();
					getDataArrayList.addAll(fresh);
					if (type == 1) {
						getHeadArrayList.clear();
						getHeadArrayList.addAll(news.getNewsTop(2,
								page, 1)); // 头菜单
						// 缓存头菜单数据
						if (getHeadArrayList.size() > 0) {
							// The head cache is written only when non-empty, so an empty refresh
							// keeps the previous cached head.
							SerializationUtil.wirteFreshHeadSerialization(
									getApplicationContext(), 2, getHeadArrayList);
						}
					}

					// An empty page, which a failed request also gives, yields "null", which the
					// callback shows as everything loaded; load more asks for it again next time.
					// Any exception yields "false".
					if (fresh.size() == 0) {
						if (type == 2) {
							// Undoes the increment so the same page is requested again.
							page--;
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
		};
		// The empty string argument is not read by doInBackground.
		dataTask.executeProxy("");
	}

	@Override
	public void onClick(View v) {
		// Every id falls through to default, so clicks do nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onRefresh(
			com.galvivan.feiyu.pullRefresh.PullToRefreshBase<ListView> refreshView) {
		// 更新刷新头部时间
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Shows the date and time of this pull, abbreviated.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 判断刷新还是加载更多
		if (refreshView.getCurrentMode()
				.equals(com.galvivan.feiyu.pullRefresh.PullToRefreshBase.Mode.PULL_FROM_START)) {
			// Pulling from the top refreshes; any other mode loads the next page.
			getData(1);
		} else {
			getData(2);
		}
	}

	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A single item gets one page so it cannot be swiped onto copies of itself; otherwise
			// the huge count lets positions wrap by modulo and the carousel seems endless.
			if (headFreshList.size() == 1) {
				return 1;
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Maps the pager position to an item, e.g. position 1073741822 with 5 items gives
			// index 2; the same index is valid in headpicUrls because the lists are parallel.
			int curretIndex = position % headFreshList.size();
			// 创建imageview
			ImageView imageView = new ImageView(BestHotActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 设置点击事件
			if (headFreshList != null
					&& headFreshList.size() > curretIndex) {
				setOnClick4headPic(imageView,
						headFreshList.get(curretIndex));
			}
			// 将View 添加到container 中
			((ViewPager) container).addView(imageView);
			// 加载图片
			imageLoader
					.displayImage(headpicUrls.get(curretIndex), imageView, GlobalParams.newsOptions);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are built again after a refresh, so they show the new head items.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Takes currentItem's value when the listener is created, before ShowViewpager computes
		 * the start item, so it is 0 on the first build. That still matches the focused dot,
		 * because the start item is a multiple of the item count.
		 */
		private int oldPosition = currentItem;

		@Override
		/**
		 * 页面切换后调用 position新的页面位置
		 */
		public void onPageSelected(int position) {
			// Stored so the next handler message advances from the page now shown.
			currentItem = position;
			tv_title.setText(titleList.get(position % titleList.size()));
			// 红点切换
			dots.get(oldPosition % dots.size()).setBackgroundResource(
					R.drawable.dot_normal);
			dots.get(position % dots.size()).setBackgroundResource(
					R.drawable.dot_focused);
			oldPosition = position;
			// Every page change, swiped or automatic, restarts the 3000 ms timer.
			sendChangeMsg(3000);
		}

		@Override
		/**
		 * 当滚动状态改变时调用
		 */
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		/**
		 * * positionOffset: 当前页面偏移量百分比 
		 * positionOffsetPixels: 当前页面偏移量像素
		 */
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	}

}
