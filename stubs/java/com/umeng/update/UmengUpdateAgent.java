package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent (no update server here): update() answers "no update" on the
 * main thread, unless a test has offered one with offerUpdate(); showUpdateDialog() is a plain
 * dialog whose two buttons report 5 (update) and 7 (ignore) to the dialog listener.
 */
public class UmengUpdateAgent {

	public static final int STATUS_YES = 0;
	public static final int STATUS_NO = 1;
	public static final int BUTTON_UPDATE = 5;
	public static final int BUTTON_IGNORE = 7;

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static UpdateResponse offered;

	/** For tests only: the update that the next checks find, or null for none. */
	public static void offerUpdate(UpdateResponse response) {
		offered = response;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// Every network counts here: the check never leaves the device.
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		final UpdateResponse response = offered;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(response != null ? STATUS_YES : STATUS_NO, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialogListener != null) {
					// Only the choice is reported. Pressing update downloads nothing, whereas
					// Umeng's own dialog starts the download.
					dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE
							? BUTTON_UPDATE : BUTTON_IGNORE);
				}
			}
		};
		new AlertDialog.Builder(context).setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog).setCancelable(false)
				.setPositiveButton("立即更新", buttons).setNegativeButton("忽略该版", buttons).show();
	}
}
