/*
 * Shows the logged-in user's name, avatar, money and today's share count, above a ViewPager of
 * three pages. The pages are the decor views of embedded activities that a LocalActivityManager
 * starts. The page buttons and swipes stay in sync because both end in setButton, which selects
 * the button whose index matches the page. A background task reloads GlobalParams.userInfo and
 * then rewrites the money and share labels. onClick routes the mall, task, back and logout taps.
 */
package com.galvivan.feiyu.Activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后页面
 * 
 */
public class LoginAfterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button MoneyBtn, tuiBtn;
	private TextView taskText;// 今日任务,处理
	private ViewPager pager; // 滑动页
	private ImageView Backim;
	List<View> listViews;
	/**
	 * Owns the embedded page activities; it is created in onCreate and told to destroy them in
	 * onDestroy.
	 */
	LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginafter);

		TextView nameTextView = (TextView) findViewById(R.id.loginlater_name_text);
		nameTextView.setText(GlobalParams.user.getUser_name());// 用户昵称
		ImageView head = (ImageView) findViewById(R.id.loginlater_icon_image);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(GlobalParams.user.getUser_icon(), head,
				GlobalParams.options);
		MoneyBtn = (Button) findViewById(R.id.loginlater_money_btn);// 我的钱包
		// Appending "" makes the number a string, because setText with an int would treat it as a
		// resource id.
		MoneyBtn.setText(GlobalParams.userInfo.getUser_money() + "");

		TextView sTextView = (TextView) findViewById(R.id.loginlater_task_text);
		sTextView.setText(GlobalParams.userInfo.getUser_today_share() + "");
		taskText = (TextView) findViewById(R.id.loginlater_task_text1); // 今日任务

		Backim = (ImageView) findViewById(R.id.loginafter_back);
		tuiBtn = (Button) findViewById(R.id.loginafter_tuiback);

		MoneyBtn.setOnClickListener(this);
		taskText.setOnClickListener(this);
		Backim.setOnClickListener(this);
		tuiBtn.setOnClickListener(this);

		// 添加滑动颜色切换事件
		pager = (ViewPager) findViewById(R.id.viewpager);// 绑定多界面管理view
		listViews = new ArrayList<View>();
		manager = new LocalActivityManager(this, true);
		// Hands the saved state to the manager before any embedded activity starts.
		manager.dispatchCreate(savedInstanceState);
		
		Intent i1 = new Intent(this, MyParticipationActivity.class);
		// Start order fixes page indexes 0, 1 and 2, which must match the button order in
		// setButton and the setCurrentItem calls below.
		listViews.add(manager.startActivity("A", i1).getDecorView());// 进入"我的参与"
		Intent i2 = new Intent(this, MyCollectActivity.class);
		listViews.add(manager.startActivity("B", i2).getDecorView());// 进入"我的收藏"
		Intent i3 = new Intent(this, MyShareActivity.class);
		listViews.add(manager.startActivity("C", i3).getDecorView());// 进入"我的分享"
		pager.setAdapter(new MyPageAdapter(listViews));// view添加适配器
		// Swiping to a page highlights its matching button.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setButton(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// "我的收藏"转向
		Button collect = (Button) findViewById(R.id.loginlater_collet_btn);
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setCurrentItem also fires onPageSelected, so setButton clears the other buttons.
				pager.setCurrentItem(1);
				v.setSelected(true);
			}
		});
		// "我的分享"转向
		Button shareButton = (Button) findViewById(R.id.loginlater_share_btn);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
				v.setSelected(true);
			}
		});
		// "我的参与"转向
		Button participateButton = (Button) findViewById(R.id.loginlater_join_btn);
		participateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
				v.setSelected(true);
			}
		});
		// Opens on page 0 with the participation button selected.
		participateButton.performClick();

		// 更新用户信息
		Callback call = new Callback() {
			@Override
			public void handleResult(String result) {
				// The views are looked up again and read from GlobalParams.userInfo, which the
				// task has just replaced.
				Button MoneyBtn = (Button) findViewById(R.id.loginlater_money_btn);
				MoneyBtn.setText(GlobalParams.userInfo.getUser_money() + "");
				TextView sTextView = (TextView) findViewById(R.id.loginlater_task_text);
				sTextView.setText(GlobalParams.userInfo.getUser_today_share()
						+ "");
			}
		};
		new DataAsyncTask(call, false) {
			@Override
			protected String doInBackground(String... args) {
				UserApi userApi = new UserApi();
				// Replaces the global user info on the background thread; the task returns "true"
				// in every case, so the labels are always refreshed.
				GlobalParams.userInfo = userApi
						.getUserInfo(GlobalParams.user.getUser_id());
				return "true";
			}
		}.executeProxy("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager is this screen's own, so the embedded pages end only when told to here.
		manager.dispatchDestroy(isFinishing());
	}

	// 设置按钮转换
	private void setButton(int position) {

		// Buttons are listed in page order, so exactly the one at position is selected; position 2
		// selects the share button and deselects the other two.
		List<Button> list = new ArrayList<Button>();
		Button participateButton = (Button) findViewById(R.id.loginlater_join_btn);
		list.add(participateButton);
		Button collect = (Button) findViewById(R.id.loginlater_collet_btn);
		list.add(collect);
		Button shareButton = (Button) findViewById(R.id.loginlater_share_btn);
		list.add(shareButton);
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				list.get(i).setSelected(true);
			} else {
				list.get(i).setSelected(false);
			}
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class MyPageAdapter extends PagerAdapter {

		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View view, int position, Object arg2) {

			ViewPager pViewPager = ((ViewPager) view);
			// Removing the view from the pager keeps it in the list, so instantiateItem can add it
			// back later.
			pViewPager.removeView(list.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return list.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View view, int position) {

			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.addView(list.get(position));

			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter has no state to save or restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	// 页面转跳
	@Override
	public void onClick(View v) {
		// 进入商场
		if (v.getId() == R.id.loginlater_money_btn) {
			startActivityWithSlideAnimation(ShoppingMallActivity.class);
		}
		// 今日任务
		if (v.getId() == R.id.loginlater_task_text1) {

			startActivityWithSlideAnimation(MyTAskActivity.class);
		}
		// 返回
		if (v.getId() == R.id.loginafter_back) {
			// Opens the main screen and closes this one.
			startActivityWithSlideAnimation(MainActivity.class);
			this.finishActivityWithAnim();
		}
		// 退出登录
		if (v.getId() == R.id.loginafter_tuiback) {
			GlobalParams.hasLogin = false;
			// Logging out clears the user id and the login flag, has My subscriptions load from the
			// server next time, and persists the user before returning to the login screen.
			GlobalParams.user.setUser_id("");
			GlobalParams.firstSubscribe = true;
			AppConfig.setPrefUserInfo(GlobalParams.user);
			startActivityWithSlideAnimation(LoginBeforeActivity.class);
			this.finishActivityWithAnim();
		}

	}

}
