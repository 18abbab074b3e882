package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Umeng's push SDK (not served by any registry): enabling push gives the app a device
 * token, kept in its preferences, that UmengRegistrar hands out. No messages are ever pushed.
 */
public class PushAgent {

	private final SharedPreferences preferences;

	private PushAgent(Context context) {
		preferences = preferences(context);
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void enable() {
		SharedPreferences.Editor editor = preferences.edit().putBoolean("enabled", true);
		if (!preferences.contains("device_token")) {
			// The token exists as soon as enable() returns. Umeng's token arrives later, after its
			// server registers the device.
			editor.putString("device_token", UUID.randomUUID().toString().replace("-", ""));
		}
		editor.commit();
	}

	public boolean isEnabled() {
		return preferences.getBoolean("enabled", false);
	}
}
