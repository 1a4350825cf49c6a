package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;

import com.videogo.openapi.bean.resp.AlarmInfo;

/**
 * Stand-in for the Ezviz SDK's push service. Once started, each alarm that EzvizAPI records is
 * delivered to the app as the push broadcast, with "NOTIFICATION_EXT" = "1,<alarm time>,<device
 * serial>" (1 being the alarm notification type), which AnalyzeMsgUtils reads back.
 */
public class AndroidpnUtils {
	private static Context context;

	public static synchronized void startPushServer(Context context) {
		AndroidpnUtils.context = context.getApplicationContext();
	}

	/** Stand-in only: pushes an alarm if the push service runs. */
	public static synchronized void pushAlarm(AlarmInfo alarm) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
		intent.setPackage(context.getPackageName());
		intent.putExtra("NOTIFICATION_MESSAGE", alarm.getAlarmName());
		intent.putExtra("NOTIFICATION_EXT", "1," + alarm.getAlarmStart() + "," + alarm.getDeviceSerial());
		context.sendBroadcast(intent);
	}
}
