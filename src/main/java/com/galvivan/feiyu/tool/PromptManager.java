/*
 * Shows a short toast telling the user that no network is available.
 */
package com.galvivan.feiyu.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息管理
 */
public class PromptManager {

	/**
	 * 提示用户当前没有网络
	 */
	public static void showNoNetWork(Context context) {
		Toast.makeText(context, "当前无可用网络，请检查网络设置", Toast.LENGTH_SHORT).show();
	}
}
