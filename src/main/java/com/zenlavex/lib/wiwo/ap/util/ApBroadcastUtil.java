package com.zenlavex.lib.wiwo.ap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * AP 配置的进程内广播
 */
public class ApBroadcastUtil {

	private static final String PREFIX = "wiwoAp";

	/**
	 * Action for a command or reply name, e.g. "+ok" gives "wiwoAp+ok".
	 */
	public static String getAction(String command) {
		return PREFIX + command;
	}

	public static void recBroadcast(BroadcastReceiver receiver, Context context, String action) {
		if (context == null || receiver == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	/**
	 * Safe for a receiver that is not registered.
	 */
	public static void unregisterBroadcast(BroadcastReceiver receiver, Context context) {
		if (context == null || receiver == null) {
			return;
		}
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}

	public static void sendBroadcast(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
