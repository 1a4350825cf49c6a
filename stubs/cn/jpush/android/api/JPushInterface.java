package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for JPush's API: the broadcast actions and extras its receiver reads, and the device
 * alias, kept in the "jpush_device_info" preferences (no push server is reached).
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	/**
	 * Sets the alias ("" clears it, null keeps it). An alias of over 40 bytes, or with other
	 * characters than letters, digits, Chinese and _@!#$&*+=.|, is refused with 6003. The callback
	 * runs on the main thread.
	 */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		final int code;
		if (alias == null) {
			code = 0;
		} else if (alias.getBytes(StandardCharsets.UTF_8).length > 40
				|| !alias.matches("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]*")) {
			code = 6003;
		} else {
			context.getSharedPreferences("jpush_device_info", Context.MODE_PRIVATE).edit()
					.putString("alias", alias).apply();
			code = 0;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, alias, null);
				}
			});
		}
	}
}
