/*
 * Shows an advertisement page in a WebView for the item whose id arrives in the "newsid" extra.
 * onCreate configures the WebView, then getUrl asks AdApi for the page address in a background
 * task and loads whatever string comes back. ProgressChromeClient feeds loading progress into the
 * progress bar.
 */
package com.galvivan.feiyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.AdApi;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;

public class AdActivity extends BaseActivity {

	ProgressBar pb;
	private WebView web;
	private int newsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		TextView titleNameTextView = (TextView) findViewById(R.id.title_text);
		titleNameTextView.setText("");
		RelativeLayout backtolistRelativeLayout = (RelativeLayout) findViewById(R.id.title_back_re);
		backtolistRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
			}
		});
		web = (WebView) findViewById(R.id.ad_webview);
		pb = (ProgressBar) findViewById(R.id.ad_progress);
		// JavaScript, zoom with on-screen controls and single-column layout are set before any URL
		// is loaded, so the first page already uses them.
		web.getSettings().setJavaScriptEnabled(true);// 支持JS
		web.getSettings().setSupportZoom(true);// 支持缩放
		web.getSettings().setBuiltInZoomControls(true);// 显示缩放控件 即+-
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 用于显示加载进度
		web.setWebChromeClient(new ProgressChromeClient());

		Bundle aBundle = getIntent().getExtras();
		// Falls back to id 1 when the extra is absent; callers put it as an int, so it must be
		// read with getInt.
		newsid = aBundle.getInt("newsid", 1);
		getUrl();
	}
	
	private void getUrl(){
		Callback call=new Callback() {
			
			@Override
			public void handleResult(String result) {
				// The returned string goes straight to loadUrl, so the API result must be a
				// complete URL.
				web.loadUrl(result);
			}
		};
		new DataAsyncTask(call,true) {
			
			@Override
			protected String doInBackground(String... params) {
				AdApi adApi=new AdApi();
				String resultString=adApi.getAdUrl(newsid);
				return resultString;
			}
		}.executeProxy("");
	}

	/**
	 * Progress updates only arrive through a WebChromeClient.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Once hidden at 100 the bar stays gone, since nothing here makes it visible again.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
