package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

/**
 * Stand-in for Umeng's feedback SDK (no feedback server here): the feedback screen is a plain
 * dialog, and what the user sends is kept in the app's preferences.
 */
public class FeedbackAgent {

	private final Context context;
	private final SharedPreferences preferences;

	public FeedbackAgent(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	public void sync() {
		// No feedback server answers here, so there are no replies to fetch.
	}

	public void startFeedbackActivity() {
		final EditText text = new EditText(context);
		text.setId(android.R.id.edit);
		text.setHint("请输入您的意见");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String sent = preferences.getString("sent", "");
						// The text only joins a newline-separated log in local preferences.
						// Umeng's agent sends it to its server.
						preferences.edit().putString("sent", sent + text.getText() + "\n").commit();
					}
				}).setNegativeButton("取消", null).show();
	}
}
