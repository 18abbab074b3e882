/*
 * Shows the third-party login screen for Sina, QQ and WeiXin, plus a feedback entry. Each button
 * hands the shared mCallback to LoginSDK. When the SDK reports a profile map and provider type,
 * the callback signs into the app backend and loads the user's info into GlobalParams on a
 * background task. Back on the UI thread, it saves the user to preferences and sets hasLogin. The
 * toUserInfo extra then decides whether to open LoginAfterActivity or just close, and
 * onActivityResult passes activity results on to LoginSDK.
 */
package com.galvivan.feiyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.share.LoginSDK;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.umeng.fb.FeedbackAgent;

import java.util.Map;

/*
 * 登录前信息页面
 */
public class LoginBeforeActivity extends BaseActivity {

	private Button SinaBtn, QQbtn,weiXinBtn; // 第三方登录按钮
	private mCallback callback;
	private ImageView BackIm;// 返回按钮
	FeedbackAgent fb;
	private RelativeLayout feedBack;// 意见反馈
	/**
	 * Defaults to true, so a launch without extras goes on to LoginAfterActivity after login;
	 * MainActivity's left title button passes false so a login simply returns there.
	 */
	private boolean toUserInfo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loginbefore);
		
		//接收各个页面是否需要跳转
		if (getIntent().getExtras() != null){
			// getBoolean falls back to true when the key is absent from the extras.
			toUserInfo = getIntent().getExtras().getBoolean("toUserInfo",true);
		}

		// 友盟反馈
		fb = new FeedbackAgent(this);
		fb.sync();

		// 登录sdk初始化
		LoginSDK.init();
		
		//回调函数
		callback = new mCallback() {

			// Runs once per SDK login; type is matched as "QQ", "WeiXin" or "Sina" below.
			@Override
			public void callback(final Map<String, Object> info, final String type) {
				Callback call = new Callback(){
					@Override
					public void handleResult(String result) {
						// doInBackground returns "true" on every path, so the null check on
						// GlobalParams.user's id is what decides whether the login counts;
						// otherwise nothing happens and this screen stays open.
						if (result!=null&&result.equals("true") &&GlobalParams.user.getUser_id()!=null) {
							// Saved to preferences because LogoActivity restores the user from
							// there on the next launch.
							AppConfig.setPrefUserInfo(GlobalParams.user);
							GlobalParams.hasLogin = true;

							if (toUserInfo) {
								startActivityWithSlideAnimation(LoginAfterActivity.class);
								finishActivityWithAnim();
							} else {
								finishActivityWithAnim();
							}
						}
					}
				};
				new DataAsyncTask(call,false){
					@Override
					protected String doInBackground(String... params) {
						UserApi userApi = new UserApi();
						// Each provider fills the same login arguments from different keys: WeiXin
						// sends unionid in the last slot and Sina sends uid as its id. Every key
						// used must be present, since toString is called on the map value
						// directly.
						if (type.equals("QQ")) {
							userApi.login("QQ", info.get("screen_name").toString(), 
									info.get("profile_image_url").toString(), info.get("openid").toString(), info.get("access_token").toString());
						}else if (type.equals("WeiXin")) {
							userApi.login("WeiXin", info.get("nickname").toString(), 
									info.get("headimgurl").toString(), info.get("openid").toString(), info.get("unionid").toString());
						}else if (type.equals("Sina")) {
							userApi.login("Sina",info.get("screen_name").toString(),  
									info.get("profile_image_url").toString(),info.get("uid").toString(),  info.get("access_token").toString());
						}
						// Runs after whichever branch matched, reading the id from
						// GlobalParams.user.
						GlobalParams.userInfo =  userApi.getUserInfo(GlobalParams.user.getUser_id());
						
						return "true";
					}
				}.executeProxy("");
			}

		};

		// 登录按钮
		SinaBtn = (Button) findViewById(R.id.loginbefore_webo_loginBtn);
		QQbtn = (Button) findViewById(R.id.loginbefore_QQ_loginBtn);
		weiXinBtn = (Button) findViewById(R.id.loginbefore_weixin_loginBtn);

		// 点击事件
		SinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginSDK.loginSina(LoginBeforeActivity.this, callback);
			}
		});

		QQbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 第三方直接登录
				LoginSDK.loginQQ(LoginBeforeActivity.this, callback);
			}
		});

		weiXinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 第三方直接登录
				LoginSDK.loginWeiXin(LoginBeforeActivity.this, callback);
			}
		});

		BackIm = (ImageView) findViewById(R.id.loginbefore_back);
		BackIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
			}
		});

		feedBack = (RelativeLayout) findViewById(R.id.loginbefore_re);
		feedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fb.startFeedbackActivity();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so LoginSDK receives results from the provider screens it launched.
		LoginSDK.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 登录回调函数
	 * 
	 */
	public interface mCallback {
		/**
		 * info carries the provider's profile fields and type names the provider.
		 */
		public void callback(Map<String, Object> info, String type);
	}

}
