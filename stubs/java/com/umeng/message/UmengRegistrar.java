package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng's push registrar: the device token that PushAgent.enable() gave the app, or
 * null while push has never been enabled.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return PushAgent.preferences(context).getString("device_token", null);
	}
}
