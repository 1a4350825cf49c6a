/*
 * Wraps LocalBroadcastManager so that every broadcast stays inside this app's process. It
 * registers and unregisters receivers for one or more actions and sends intents carrying either an
 * int "flag" extra or a "uid" plus "receData" byte array. A null context or receiver makes each
 * call return silently, and getAction builds action names with a shared "wiwoLib" prefix.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播工具类
 * 
 */
public class BroadcastUtil {

	private static final String LIB = "wiwoLib";

	/**
	 * One receiver is registered for all given actions through a single filter.
	 */
	public static void recBroadcast(BroadcastReceiver broadcastReceiver,
			Context context, String... action) {
		if (context == null || broadcastReceiver == null) {
			return;
		}
		if (action == null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		for (String act : action) {
			intentFilter.addAction(act);
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(
				broadcastReceiver, intentFilter);
	}

	/**
	 * A call with exactly one String resolves to this overload instead of the varargs one.
	 */
	public static void recBroadcast(BroadcastReceiver broadcastReceiver,
			Context context, String action) {
		if (context == null || broadcastReceiver == null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		LocalBroadcastManager.getInstance(context).registerReceiver(
				broadcastReceiver, intentFilter);
	}

	public static void unregisterBroadcast(BroadcastReceiver broadcastReceiver,
			Context context) {
		if (context == null || broadcastReceiver == null) {
			return;
		}
		// Any exception from unregistering is swallowed, so unregistering twice returns quietly.
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					broadcastReceiver);
		} catch (Exception e) {
		}
	}

	public static void sendBroadcast(Context context, int flag, String action) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.putExtra("flag", flag);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendBroadcast(Context context, String action,
			String uid, byte[] receData) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.putExtra("uid", uid);
		intent.putExtra("receData", receData);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendBroadcast(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		if (intent == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * For example, getAction("Rec") gives "wiwoLibRec".
	 */
	public static String getAction(String action) {
		return LIB + action;
	}

	public static String getAction(String action, String extra) {
		// A null action is left out, so getAction(null, "X") gives "wiwoLibX" instead of
		// "wiwoLibnullX".
		if (action == null) {
			return LIB + extra;
		} else {
			return LIB + action + extra;
		}

	}
}
