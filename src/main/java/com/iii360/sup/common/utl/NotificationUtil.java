/*
 * Posts status-bar notifications through one lazily built singleton bound to
 * MyApplication.context, so the application's onCreate must have run before the first
 * getInstance(). Each notice comes from the shared builder() and is posted under the caller's id,
 * so a later post with that id replaces the earlier one.
 */
package com.iii360.sup.common.utl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.iii360.sup.common.base.MyApplication;

/**
 * The maker's in-tree base library's status-bar notifier: one channel, notifications
 * keyed by the caller's id. An icon of 0 falls back to the application icon.
 */
public class NotificationUtil {
	private static final String CHANNEL_ID = "sup_common";
	private static NotificationUtil instance;
	private final Context context;
	private final NotificationManager manager;

	private NotificationUtil(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; on older systems NotificationCompat ignores the channel
		// id given to the builder.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static synchronized NotificationUtil getInstance() {
		if (instance == null) {
			instance = new NotificationUtil(MyApplication.context);
		}
		return instance;
	}

	private NotificationCompat.Builder builder(String title, String text, int iconRes, PendingIntent pi) {
		// With iconRes 0 it tries the app icon, then a system warning icon, since a notification
		// without a valid small icon is rejected.
		if (iconRes == 0) {
			iconRes = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
					: android.R.drawable.stat_sys_warning;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconRes).setContentTitle(title).setContentText(text)
				.setWhen(System.currentTimeMillis());
		if (pi != null) {
			builder.setContentIntent(pi);
		}
		return builder;
	}

	public void showWarning(String title, String text, int notifyId, int iconRes, PendingIntent pi) {
		manager.notify(notifyId, builder(title, text, iconRes, pi).setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_ALL).build());
	}

	public void showError(String title, String text, int notifyId, int iconRes, PendingIntent pi) {
		// Like showWarning but at high priority, which before API 26 can show it as a heads-up.
		manager.notify(notifyId, builder(title, text, iconRes, pi).setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setPriority(NotificationCompat.PRIORITY_HIGH).build());
	}

	/** Ongoing until progress reaches 100; updates under the same id replace each other quietly. */
	public void showProgress(String title, String text, int iconRes, int notifyId, int progress, PendingIntent pi) {
		// E.g. progress 40 gives an ongoing bar at 40 of 100 that cannot be swiped away; 100 or
		// more makes it dismissable and cleared on tap.
		boolean done = progress >= 100;
		manager.notify(notifyId, builder(title, text, iconRes, pi).setProgress(100, progress, false)
				.setOnlyAlertOnce(true).setOngoing(!done).setAutoCancel(done).build());
	}

	public void cancelNotity(int notifyId) {
		manager.cancel(notifyId);
	}
}
