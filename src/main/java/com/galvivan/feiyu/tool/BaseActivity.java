/*
 * Base for every page: it registers the page with AppManager, wraps navigation with slide
 * animations and runs background work through DataAsyncTask. A task may show one shared loading
 * dialog, owned by the activity, in onPreExecute and hides it in onPostExecute before handing the
 * result to the callback.
 */
package com.galvivan.feiyu.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.galvivan.feiyu.R;

/**
 * 所有页面的基类：登记到AppManager，提供带动画的跳转和后台任务
 */
public class BaseActivity extends Activity {

	/** 后台任务是否可以显示加载对话框 */
	protected boolean canShowWebDialog = true;
	/**
	 * Created on first use and then reused, so tasks running at the same time share one dialog.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that AppManager.finishAllActivity can close this page as well.
		AppManager.getAppManager().addActivity(this);
	}

	public void startActivityWithSlideAnimation(Class<?> cls) {
		startActivityWithSlideAnimation(cls, null);
	}

	public void startActivityWithSlideAnimation(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Must follow startActivity directly for the slide transition to apply to this navigation.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void finishActivityWithAnim() {
		finish();
		// Called after finish so the reverse slide is used for the closing transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(R.layout.dialog_loading);
		}
		loadingDialog.show();
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 后台任务：doInBackground的结果在UI线程交给callback；isShowDialog为真且页面允许时显示加载对话框
	 */
	protected abstract class DataAsyncTask extends
			AsyncTask<String, String, String> {

		/**
		 * May be null; the result is then dropped.
		 */
		protected Callback callback;
		private boolean isShowDialog;

		public DataAsyncTask(Callback callback, boolean isShowDialog) {
			this.callback = callback;
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The page-wide switch is read only when the task starts, so setting it later does not
			// hide a dialog that is already showing.
			if (isShowDialog && canShowWebDialog) {
				showLoadingDialog();
			}
		}

		/**
		 * Lets callers start the task through a method that subclasses cannot override; it runs
		 * the normal execute.
		 */
		public final AsyncTask<String, String, String> executeProxy(
				String... params) {
			return super.execute(params);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses whenever this task asked for a dialog, even if canShowWebDialog stopped it
			// from being shown, which is harmless because dismissal checks isShowing.
			if (isShowDialog) {
				dismissLoadingDialog();
			}
			// A null result, such as one from a failed HttpClientUtil call, is passed on as null,
			// so handlers must check for it.
			if (callback != null) {
				callback.handleResult(result);
			}
		}

		@Override
		protected abstract String doInBackground(String... params);
	}
}
