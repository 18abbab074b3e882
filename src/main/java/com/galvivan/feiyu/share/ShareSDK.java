/*
 * Shows a share panel at the bottom of the page and shares the current news to whichever platform
 * button is pressed. The title, picture and content come from the static fields, which callers
 * must set before a button is pressed. The three arrays are matched by index: button i shares to
 * PLATFORMS[i], using the link at newsInfo[LINKS[i]]. A successful share reports i+1, and closing
 * the panel always restores the share icon.
 */
package com.galvivan.feiyu.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.R;

import social.SocialPlatform;

/**
 * 分享弹窗：QQ、QQ空间、新浪微博、微信、微信朋友圈
 */
public class ShareSDK {

	/**
	 * Read when a button is pressed, not when the panel is shown, so the latest values set by any
	 * page are the ones shared.
	 */
	public static String titleString;
	public static String picString;
	public static String contentString;

	/**
	 * Its order must match PLATFORMS and LINKS position for position.
	 */
	private static final int[] BUTTONS = { R.id.share_QQ, R.id.share_QQspace,
			R.id.share_sina, R.id.share_weixin, R.id.share_winxinquan };
	private static final String[] PLATFORMS = { SocialPlatform.QQ, SocialPlatform.QZONE,
			SocialPlatform.SINA, SocialPlatform.WEIXIN, SocialPlatform.WEIXIN_CIRCLE };
	/** 各平台的分享链接在新闻信息中的位置：3 QQ空间，4 微信，5 网页 */
	private static final int[] LINKS = { 5, 3, 5, 4, 4 };

	/**
	 * 在页面底部、工具栏之上弹出分享窗；选择平台后分享，成功时以平台编号(1-5)回调
	 */
	public static void showShare(final Activity activity, View v, int x, int y,
			final ImageView shareIm, final FreshWebviewActivity.shareCallback callback,
			final String[] newsInfo) {
		// The layout is inflated without a parent, so the window's own MATCH_PARENT width and
		// WRAP_CONTENT height decide its size.
		View view = activity.getLayoutInflater().inflate(R.layout.sharepop, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A transparent background is set so that, with outside touches enabled, a tap outside the
		// panel dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		for (int i = 0; i < BUTTONS.length; i++) {
			// Copied into a final local so each listener keeps its own index rather than the loop
			// variable.
			final int index = i;
			view.findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// For the third button, index 2, the link is newsInfo[5]; when newsInfo is not
					// null it must have at least six entries.
					String link = newsInfo == null ? null : newsInfo[LINKS[index]];
					SocialPlatform.share(activity, PLATFORMS[index], titleString,
							contentString, picString, link, new SocialPlatform.ShareListener() {
								@Override
								public void onShared(String platform) {
									// The callback runs only when the platform reports success;
									// for example, pressing the fourth button reports 4.
									callback.callback(index + 1);
								}
							});
					// The panel closes as soon as the share starts, without waiting for its
					// result, which also resets the share icon.
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				shareIm.setBackgroundResource(R.drawable.share_default);
			}
		});
		// x and y are offsets from the bottom-centre position given by the gravity.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, x, y);
	}
}
