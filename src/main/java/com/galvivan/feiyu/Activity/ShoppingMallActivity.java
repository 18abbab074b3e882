/*
 * Shows the shop pages in a WebView and sets the current user's id as a session_id cookie on each
 * shop page before it loads. onCreate turns on JavaScript and zoom, creates the cookie manager,
 * sets the cookie for the start page and loads it. After that the WebViewClient loads every link
 * itself, setting the cookie first when isMallUrl accepts the link. A progress bar tracks loading
 * and is hidden once a page reaches 100.
 */
package com.galvivan.feiyu.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.GlobalParams;

/**
 * 商城activity
 */
public class ShoppingMallActivity extends BaseActivity {

	private static final String MALL_URL = "http://mall.example/index.php?s=/Home/Shop/index.html";

	private WebView web;
	ProgressBar pb ;
	private CookieManager cookieManager;
	String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingmall);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("金币商城");
		RelativeLayout backRe = (RelativeLayout) this
				.findViewById(R.id.title_back_re);
		backRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
			}
		});
		
		web = (WebView) findViewById(R.id.shop_webview);
		pb = (ProgressBar) findViewById(R.id.shop_progress);
		
		
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.setWebChromeClient(new ProgressChromeClient());
		// Returning true after loading the link in this same view keeps navigation here, so each
		// link passes through the host check first.
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isMallUrl(url)) {
					setCookie(url);
				}
				view.loadUrl(url);
				return true;
			}
		});
		
		// GlobalParams.user must be set before this screen opens, and cookieManager must exist
		// before the start page's cookie is set.
		user_id = GlobalParams.user.getUser_id();
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		cookieManager = CookieManager.getInstance();
		setCookie(MALL_URL);
		web.loadUrl(MALL_URL);
	}

	/**
	 * Accepts only http or https links whose host matches the start page's host, ignoring case. A
	 * null link, or one with no host such as a mailto link, gives false.
	 */
	private boolean isMallUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		Uri mall = Uri.parse(MALL_URL);
		String host = uri.getHost();
		String scheme = uri.getScheme();
		return host != null && scheme != null
				&& host.equalsIgnoreCase(mall.getHost())
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}
		
	private void setCookie(String url){
		cookieManager.setCookie(url, "session_id=" + user_id);
		CookieSyncManager.getInstance().sync();
	}
	
	private class ProgressChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Nothing here shows the bar again, so it stays hidden during later page loads.
			if(newProgress==100){
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
