/*
 * Stores the app's settings and the logged-in user in one private SharedPreferences file. Every
 * call reaches the file through GlobalParams.context, so nothing here works before the application
 * has set it in onCreate. Writes use commit, which blocks until the file is written.
 */
package com.galvivan.feiyu.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivan.feiyu.model.User;

/**
 * 应用配置：保存在SharedPreferences中的设置和登录用户
 */
public class AppConfig {

	/**
	 * Changing this name starts a new, empty file and loses every saved setting and the saved
	 * login.
	 */
	private static final String PREF_NAME = "feiyu_config";

	private static SharedPreferences getPreferences() {
		return GlobalParams.context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	/** 是否忽略更新 */
	public static boolean getIsIgnore() {
		return getPreferences().getBoolean("isIgnore", false);
	}

	public static void setIsIgnore(boolean isIgnore) {
		// commit writes synchronously on the calling thread.
		getPreferences().edit().putBoolean("isIgnore", isIgnore).commit();
	}

	/** 是否打开弹幕，默认打开 */
	public static boolean getDan() {
		return getPreferences().getBoolean("dan", true);
	}

	public static void setDan(boolean dan) {
		getPreferences().edit().putBoolean("dan", dan).commit();
	}

	/**
	 * 读取保存的登录用户；没有保存或用户id为空（已退出登录）时返回null
	 */
	public static User getPrefUserInfo() {
		SharedPreferences preferences = getPreferences();
		String user_id = preferences.getString("user_id", null);
		// A whitespace-only id also counts as logged out, because isEmpty trims before it checks.
		if (StringUtils.isEmpty(user_id)) {
			return null;
		}
		User user = new User();
		user.setUser_id(user_id);
		user.setUser_name(preferences.getString("user_name", null));
		user.setUser_icon(preferences.getString("user_icon", null));
		return user;
	}

	/**
	 * Saving a user whose id is null or blank makes the next read return null, which acts as a
	 * logout; a null user throws.
	 */
	public static void setPrefUserInfo(User user) {
		getPreferences().edit().putString("user_id", user.getUser_id())
				.putString("user_name", user.getUser_name())
				.putString("user_icon", user.getUser_icon()).commit();
	}
}
