/*
 * Keeps every created activity in one process-wide stack so that all of them can be finished
 * together. BaseActivity adds each activity when it is created, and finishAllActivity finishes
 * them, oldest first, and then empties the stack.
 */
package com.galvivan.feiyu.tool;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Entries are removed only by finishAllActivity, so a page that closes on its own stays listed
	 * until then.
	 */
	private Stack<Activity> activityStack = new Stack<Activity>();
	/**
	 * Created eagerly when the class loads, so getAppManager never returns null.
	 */
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			// Skips activities that are already finishing so finish is not called on them a second
			// time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, because removing entries while iterating would break the
		// iteration.
		activityStack.clear();
	}
}
