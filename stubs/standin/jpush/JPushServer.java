package standin.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

/**
 * Stand-in for JPush's push server and the SDK part that shows what it pushes: a notification
 * reaches this device when it is for everyone (alias null) or for the alias the app set through
 * JPushInterface.setAlias. The SDK's broadcasts go to the app as JPush sends them: NOTIFICATION_RECEIVED
 * at once, NOTIFICATION_OPENED when the notification is opened, each with the extras JSON.
 */
public final class JPushServer {
	private static int nextId = 1;

	private JPushServer() {
	}

	/** Pushes a notification; false when this device has another alias. */
	public static synchronized boolean push(Context context, String alias, String title, String alert, String extras) {
		String deviceAlias = context.getSharedPreferences("jpush_device_info", Context.MODE_PRIVATE).getString("alias", null);
		if (alias != null && !alias.equals(deviceAlias)) {
			return false;
		}
		int id = nextId++;
		context.sendBroadcast(broadcast(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, id, extras));
		PendingIntent open = PendingIntent.getBroadcast(context, id,
				broadcast(context, JPushInterface.ACTION_NOTIFICATION_OPENED, id, extras),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "jpush");
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		manager.notify(id, builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(alert).setContentIntent(open).setAutoCancel(true).build());
		return true;
	}

	private static Intent broadcast(Context context, String action, int id, String extras) {
		return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extras);
	}
}
