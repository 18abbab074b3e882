package social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ, WeChat and Weibo sign-in and share platforms, whose SDKs can't be had here.
 * Sign-in asks in a plain dialog for the name to sign in with and answers with the keys that
 * platform's sign-in gives; the account id is derived from platform and name, so the same name is
 * the same account. Nothing answers when the dialog is cancelled or the name is empty. Share
 * reports success.
 */
public class SocialPlatform {

	public static final String QQ = "QQ";
	public static final String QZONE = "QZone";
	public static final String WEIXIN = "WeiXin";
	public static final String WEIXIN_CIRCLE = "WeiXinCircle";
	public static final String SINA = "Sina";

	public interface SignInListener {
		void onSignedIn(Map<String, Object> info);
	}

	public interface ShareListener {
		void onShared(String platform);
	}

	public static void signIn(Activity activity, final String platform,
			final SignInListener listener) {
		final EditText name = new EditText(activity);
		name.setId(android.R.id.edit);
		name.setHint("用户名");
		new AlertDialog.Builder(activity).setTitle(platform + " 登录").setView(name)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String user = name.getText().toString().trim();
						if (user.length() > 0) {
							listener.onSignedIn(account(platform, user));
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private static Map<String, Object> account(String platform, String name) {
		String id = platform.toLowerCase() + Integer.toHexString((platform + "/" + name).hashCode());
		String icon = "http://news.example/icon/" + id + ".png";
		String token = "token-" + id;
		Map<String, Object> info = new HashMap<String, Object>();
		if (WEIXIN.equals(platform)) {
			info.put("nickname", name);
			info.put("headimgurl", icon);
			info.put("openid", id);
			info.put("unionid", token);
		} else {
			info.put("screen_name", name);
			info.put("profile_image_url", icon);
			info.put(SINA.equals(platform) ? "uid" : "openid", id);
			info.put("access_token", token);
		}
		return info;
	}

	public static void share(Activity activity, String platform, String title, String text,
			String imageUrl, String link, ShareListener listener) {
		// Text, image and link are ignored and nothing is posted to any platform. The SDKs would
		// publish them, but this only shows the title in a toast.
		Toast.makeText(activity, "已分享：" + title, Toast.LENGTH_SHORT).show();
		listener.onShared(platform);
	}
}
