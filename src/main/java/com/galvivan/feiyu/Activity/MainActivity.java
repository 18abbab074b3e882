/*
 * Sets up the main screen: three child activities (BestFresh, BestHot, Quiz) appear as swipeable
 * ViewPager pages, with a TabHost supplying the matching tab headers. The pages are started
 * through a LocalActivityManager. The tabs' own content is an EmptyActivity, so only their
 * indicators matter. Swipes and tab taps keep each other in step, and a cursor image slides under
 * the active tab with a TranslateAnimation. The title buttons lead to login or to the logged-in
 * pages depending on GlobalParams.hasLogin. Pressing Back twice within two seconds closes every
 * activity and exits.
 */
package com.galvivan.feiyu.Activity;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.tool.AppManager;
import com.galvivan.feiyu.tool.GlobalParams;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements View.OnClickListener {

	private ImageView imageView;

	/**
	 * Margin on each side of the cursor inside one tab slot, so one slot spans offSet * 2 +
	 * bmWidth pixels.
	 */
	private int offSet; // 偏移量
	private int bmWidth; // 图片宽度
	private int currentItem; // 当前页

	private Bitmap cursor; // 动画图片
	private Matrix matrix = new Matrix();
	private Animation animation;

	// 顶部icon 和文本
	TextView tvTab1;
	TextView tvTab2;
	TextView tvTab3;


	View.OnTouchListener gestureListener;

	Context context = null;
	LocalActivityManager manager = null;
	private TabHost tabHost;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so finishAllActivity on exit also closes this screen.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main);
		context = this;
		UmengRegistrar.getRegistrationId(getApplicationContext());

		// 设置左右按钮事件
		ImageButton leftBtn = (ImageButton) findViewById(R.id.title_back2);
		ImageButton RightBtn = (ImageButton) findViewById(R.id.title_cancle2);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Logged out: open login with toUserInfo false so a successful login returns here;
				// logged in: open SubscribeActivity.
				if (!GlobalParams.hasLogin) {				
					Bundle bundle = new Bundle();
					bundle.putBoolean("toUserInfo", false);
				    Intent intent = new Intent(MainActivity.this, LoginBeforeActivity.class);
				    if (bundle != null) {
						intent.putExtras(bundle);
					}
				    MainActivity.this.startActivity(intent);
				} else {
					Intent aIntent = new Intent(MainActivity.this,
							SubscribeActivity.class);
					MainActivity.this.startActivity(aIntent);
					MainActivity.this.overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
				}
				
			}
		});

		RightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GlobalParams.hasLogin) {
					Intent aIntent = new Intent(MainActivity.this,
							LoginAfterActivity.class);
					MainActivity.this.startActivity(aIntent);
					MainActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);

				} else {
					Intent aIntent = new Intent(MainActivity.this,
							LoginBeforeActivity.class);
					// True makes a successful login continue to LoginAfterActivity.
					aIntent.putExtra("toUserInfo", true);//跳转到个人中心
					MainActivity.this.startActivity(aIntent);
					MainActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});

		imageView = (ImageView) findViewById(R.id.cursor);

		// Must run after imageView is found, because it sets the cursor's matrix on that view.
		initeCursor();

		pager = (ViewPager) findViewById(R.id.viewpager);
		listViews = new ArrayList<View>();
		manager = new LocalActivityManager(this, true);
		// Passes the saved state to the manager so the child activities it starts can restore
		// theirs.
		manager.dispatchCreate(savedInstanceState);

		// Page order 0, 1, 2 matches tab tags A, B, C and the pager indices used in both
		// listeners.
		Intent i1 = new Intent(context, BestFreshActivity.class);
		listViews.add(getView("A", i1));
		Intent i2 = new Intent(context, BestHotActivity.class);
		listViews.add(getView("B", i2));
		Intent i3 = new Intent(context, QuizActivity.class);
		listViews.add(getView("C", i3));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// The second setup call gives the TabHost the activity manager it needs for tabs whose
		// content is an Intent.
		tabHost.setup(manager);

		RelativeLayout tabIndicator1 = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = (TextView) tabIndicator1.findViewById(R.id.tv_title);

		RelativeLayout tabIndicator2 = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.tabwidget1, null);
		tvTab2 = (TextView) tabIndicator2.findViewById(R.id.tv_title1);

		RelativeLayout tabIndicator3 = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.tabwidget2, null);
		tvTab3 = (TextView) tabIndicator3.findViewById(R.id.tv_title2);

		// All three tabs share this content; what the user sees comes from the pager pages.
		Intent intent = new Intent(context, EmptyActivity.class);
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator(tabIndicator1)
				.setContent(intent));
		tabHost.addTab(tabHost.newTabSpec("B").setIndicator(tabIndicator2)
				.setContent(intent));
		tabHost.addTab(tabHost.newTabSpec("C").setIndicator(tabIndicator3)
				.setContent(intent));

		pager.setAdapter(new MyPageAdapter(listViews));

		// With only three pages, every page stays attached, so destroyItem is not reached and the
		// child activity views are kept.
		pager.setOffscreenPageLimit(3); // 当前页两侧各保留3页缓存

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 页面切换事件
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {

						// Selecting a tab triggers onTabChanged, which sets the pager to the same
						// index; the loop stops there because TabHost and ViewPager both return
						// early when asked to move to the index they already show.
						tabHost.setCurrentTab(arg0); // 关联到下部数据显示

						// The start and end x are absolute slot positions: slot n sits at n *
						// (offSet * 2 + bmWidth). Example: w = 1080 and bmWidth = 300 give offSet
						// = 32 and a slot of 364, so moving from page 2 to page 0 animates from
						// 728 to 0.
						switch (arg0) {
						case 0: // 第一页
							if (currentItem == 1) {
								animation = new TranslateAnimation(offSet * 2
										+ bmWidth, 0, 0, 0);
							} else if (currentItem == 2) {
								animation = new TranslateAnimation(offSet * 4
										+ bmWidth * 2, 0, 0, 0);
							}

							break;
						case 1:
							if (currentItem == 0) {
								animation = new TranslateAnimation(0, offSet
										* 2 + bmWidth, 0, 0);
							} else if (currentItem == 2) {
								animation = new TranslateAnimation(offSet * 4
										+ bmWidth * 2, offSet * 2 + bmWidth, 0,
										0);
							}
							break;
						case 2:
							if (currentItem == 0) {
								animation = new TranslateAnimation(0, offSet
										* 4 + bmWidth * 2, 0, 0);
							} else if (currentItem == 1) {
								animation = new TranslateAnimation(offSet * 2
										+ bmWidth, offSet * 4 + bmWidth * 2, 0,
										0);
							}
							break;
						default:
							break;
						}
						// Updated here so the next selection knows which slot the cursor starts
						// from.
						currentItem = arg0;
						animation.setDuration(500);
						// Because the cursor stays shifted, each animation must start from the
						// previous page's absolute position, which the case arms supply.
						animation.setFillAfter(true); // true:图片停在动画结束位置

						imageView.startAnimation(animation);
					}
				});

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Maps each tab tag to its pager index, so taps on a header move the pager.
				if ("A".equals(tabId)) {
					pager.setCurrentItem(0);
				}
				if ("B".equals(tabId)) {
					pager.setCurrentItem(1);
				}
				if ("C".equals(tabId)) {
					pager.setCurrentItem(2);
				}
			}
		});

	}

	/**
	 * Returns the decor view of the child activity's window for use as a pager page; the activity
	 * itself stays with manager.
	 */
	private View getView(String id, Intent intent) {
		// The tab host starts each tab's content in the same manager under the tab's tag, so a page
		// takes an id of its own; under the tag it would be replaced and destroyed.
		return manager.startActivity("page" + id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {

	}

	private ViewPager pager = null;
	List<View> listViews;

	/**
	 * 内部类，ViewPager适配器
	 * 
	 */
	private class MyPageAdapter extends PagerAdapter {

		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Fixed at the three views built in onCreate.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { // 判断页面视图与对象是否为同一个
			// Each page key is the View itself, as instantiateItem returns it.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) { // 这个方法用来销毁一个页卡。第一个参数说明这个页卡所在控件，第二个参数是页卡索引编号
			ViewPager pViewPager = ((ViewPager) container);
			// Only detaches the view from the pager; it stays in list so it can be added again
			// later.
			pViewPager.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来向容器中添加一个页卡第一个参数说明添加页卡的容器，第二个参数是页卡的索引编号（其实就是当前要添加页卡的位置）
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));

			return list.get(position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 初始化动画
	 */
	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_line);
		bmWidth = cursor.getWidth();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels;

		// Splits the width left after three cursor images into six margins, two per tab, with
		// integer division. Example: w = 1080 and bmWidth = 300 give (1080 - 900 + 15) / 6 = 32.
		offSet = (w - bmWidth * 3 + 15) / 6;

		// Places the cursor at offSet inside the first slot; later animations translate relative
		// to this.
		matrix.setTranslate(offSet, 0);
		imageView.setImageMatrix(matrix);

		currentItem = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or any press more than 2000 ms after the last, only shows a toast
			// and records the time. A second press within that window finishes this screen, closes
			// every registered activity and ends the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序！", Toast.LENGTH_SHORT)
				.show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				AppManager.getAppManager().finishAllActivity();
				System.exit(0);
			}
			// Consumes the Back event so the default finish doesn't also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
