/*
 * Runs the splash screen, which races an optional update check against a 2-second timer before
 * opening MainActivity. It enables push and logs the device token. Unless the user once chose to
 * ignore updates, it asks the update service and waits for a reply. The first of the two to finish
 * wins: the update reply sets isUpdate, and the timer sets GlobalParams.TimeOut. Every path ends
 * by restoring the user from preferences, fetching the user's info, pausing one second, then
 * opening MainActivity and finishing this screen.
 */
package com.galvivan.feiyu.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.User;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class LogoActivity extends BaseActivity {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the update check is set up; it becomes true once the user picks "ignore" in
		// the update dialog.
		isIgnore = AppConfig.getIsIgnore();

		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		mPushAgent.isEnabled();

		setContentView(R.layout.activity_logo);

		String device_token = UmengRegistrar
				.getRegistrationId(getApplicationContext());
		if (device_token != null) {
			Logger.e("aaaa", device_token);
		}

		if (!isIgnore) {
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Once the timer has fired, a late update reply is dropped so the timer path
					// and this path don't both navigate.
					if (GlobalParams.TimeOut) {
						return;
					}
					// Tells the timer callback not to load the user itself.
					isUpdate = true;
					switch (updateStatus) {
					// With an update available, navigation waits for a button in the update dialog
					// instead.
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(
								getApplicationContext(), updateInfo);
						break;

					default:
						Callback callback = new Callback() {
							@Override
							public void handleResult(String result) {
								Intent intent = new Intent(
										getApplicationContext(),
										MainActivity.class);
								startActivity(intent);
								finish();
							}

						};
						new LogoDataAsyncTask(callback, false) {

							@Override
							protected String doInBackground(String... params) {
								// Stored user: mark logged in and refresh its info from the
								// server; no stored user: start from an empty User.
								if (AppConfig.getPrefUserInfo() != null) {
									GlobalParams.user = AppConfig
											.getPrefUserInfo();
									GlobalParams.hasLogin = true;
									UserApi userApi = new UserApi();
									GlobalParams.userInfo = userApi
											.getUserInfo(GlobalParams.user
													.getUser_id());
								} else {
									GlobalParams.user = new User(); // 缓存中无该用户信息，显示初始用户信息
									GlobalParams.hasLogin = false;
								}
								// Keeps the splash on screen at least another second.
								SystemClock.sleep(1000);

								return "false";
							}

						}.executeProxy("");

						break;
					
					}
				}
			});
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
				@Override
				public void onClick(int status) {
					switch (status) {
					// Whichever button is pressed, the code after this switch still loads the user
					// and opens MainActivity.
					case 5: // 更新
						Toast.makeText(getApplicationContext(), "开始更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 7: // 忽略更新
						// Persisted so later launches skip the update check entirely.
						AppConfig.setIsIgnore(true); // 设置忽略更新为真
						break;
					default:
						break;
					}
					Callback callback = new Callback() {
						@Override
						public void handleResult(String result) {
							Intent intent = new Intent(getApplicationContext(),
									MainActivity.class);
							startActivity(intent);
							finish();
						}

					};
					new DataAsyncTask(callback, false) {
						@Override
						protected String doInBackground(String... params) {
							if (AppConfig.getPrefUserInfo() != null) {
								GlobalParams.user = AppConfig.getPrefUserInfo();
								GlobalParams.hasLogin = true;
								UserApi userApi = new UserApi();
								GlobalParams.userInfo = userApi
										.getUserInfo(GlobalParams.user
												.getUser_id());
							} else {
								GlobalParams.user = new User(); // 缓存中无该用户信息，显示初始用户信息
								GlobalParams.hasLogin = false;
							}
							SystemClock.sleep(1000);

							return "false";
						}

					}.executeProxy("");
				}
			});
		}

		// Timer callback: marks the timeout and proceeds only if no update reply has arrived.
		Callback callback = new Callback() {
			@Override
			public void handleResult(String result) {
				GlobalParams.TimeOut = true;
				if (!isUpdate) {
					getUserInfo();
				}
			}

		};
		new LogoDataAsyncTask(callback, false) {

			@Override
			protected String doInBackground(String... params) {
				// The 2-second window the update reply has to arrive in.
				SystemClock.sleep(2000);
				return "false";
			}

		}.executeProxy("");
	}

	/**
	 * Written by the update listener, read by the timer callback.
	 */
	private boolean isUpdate = false;
	private boolean isIgnore = false;
	private AlertDialog updateDialog;
	private String urlString;

	@SuppressLint("NewApi")
	private void showUpdateDialog() {

	}

	
	/**
	 * Same restore as the update paths: load the stored user or a blank one, fetch info when
	 * logged in, wait one second, then start MainActivity and finish so Back doesn't return to the
	 * splash.
	 */
	private void getUserInfo() {
		Callback callback = new Callback() {
			@Override
			public void handleResult(String result) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		};
		new DataAsyncTask(callback, false) {
			@Override
			protected String doInBackground(String... params) {
				if (AppConfig.getPrefUserInfo() != null) {
					GlobalParams.user = AppConfig.getPrefUserInfo();
					GlobalParams.hasLogin = true;
					UserApi userApi = new UserApi();
					GlobalParams.userInfo = userApi.getUserInfo(GlobalParams.user.getUser_id());
				} else {
					GlobalParams.user = new User(); // 缓存中无该用户信息，显示初始用户信息
					GlobalParams.hasLogin = false;
				}
				SystemClock.sleep(1000);
				return "false";
			}

		}.executeProxy("");

	}
	
	/**
	 * AsyncTask whose doInBackground result reaches callback.handleResult on the UI thread through
	 * onPostExecute.
	 */
	protected abstract class LogoDataAsyncTask extends
	AsyncTask<String, String, String> {
		
		protected Callback callback;

		private boolean isShowDialog;

		public LogoDataAsyncTask(Callback callback, boolean isShowDialog) {
			this.callback = callback;
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		public final AsyncTask<String, String, String> executeProxy(
				String... params) {
			// execute() uses AsyncTask's default executor, which runs tasks one at a time on newer
			// platform versions, so a task started here can wait behind an earlier one that is
			// still sleeping.
			return super.execute(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// With a null callback the result is dropped.
			if (callback != null) {
				callback.handleResult(result);
			}
		}

		@Override
		protected abstract String doInBackground(String... params);
	}

}
