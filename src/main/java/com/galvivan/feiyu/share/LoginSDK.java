/*
 * Starts a sign-in on a chosen platform through SocialPlatform and forwards the returned user
 * details to the caller. Each public login method only selects the platform constant; the shared
 * login method hands the result on. Neither init nor onActivityResult does any work.
 */
package com.galvivan.feiyu.share;

import android.app.Activity;
import android.content.Intent;

import com.galvivan.feiyu.Activity.LoginBeforeActivity;

import java.util.Map;

import social.SocialPlatform;

/**
 * 第三方登录：QQ、微信、新浪微博，登录成功后把该平台的用户信息交给回调
 */
public class LoginSDK {

	/**
	 * 登录初始化：登录平台（见stubs/下的替身）无需注册应用
	 */
	public static void init() {
	}

	public static void loginQQ(Activity activity, LoginBeforeActivity.mCallback callback) {
		login(activity, SocialPlatform.QQ, callback);
	}

	public static void loginWeiXin(Activity activity, LoginBeforeActivity.mCallback callback) {
		login(activity, SocialPlatform.WEIXIN, callback);
	}

	public static void loginSina(Activity activity, LoginBeforeActivity.mCallback callback) {
		login(activity, SocialPlatform.SINA, callback);
	}

	/**
	 * The platform constant is passed to the callback along with the user map, so a single
	 * callback can tell the three logins apart.
	 */
	private static void login(Activity activity, final String type,
			final LoginBeforeActivity.mCallback callback) {
		SocialPlatform.signIn(activity, type, new SocialPlatform.SignInListener() {
			@Override
			public void onSignedIn(Map<String, Object> info) {
				// Called only on success; no failure or cancel path reaches the caller here.
				callback.callback(info, type);
			}
		});
	}

	/**
	 * 登录平台在对话框中完成登录，不经由Activity返回结果，这里没有要转交的内容
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
