package com.jaltetor.ap.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts of the AP configuration.
 */
public class ApBroadcastUtil {

	private static final String PREFIX = "jaltetorAp";

	/**
	 * Action for a command or reply name, e.g. "+ok" gives "jaltetorAp+ok".
	 */
	public static String getAction(String command) {
		return PREFIX + command;
	}

	public static void registerReceiver(BroadcastReceiver receiver, Context context, String action) {
		if (context == null || receiver == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	/**
	 * Safe for a receiver that is not registered.
	 */
	public static void unregisterReceiver(BroadcastReceiver receiver, Context context) {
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
