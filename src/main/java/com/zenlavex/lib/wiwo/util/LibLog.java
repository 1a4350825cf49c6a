/*
 * Sends log calls to android.util.Log when showLog is true, and also passes "tag --> msg" to one
 * listener held in a static field, so the listener sees the same lines as logcat.
 */
package com.zenlavex.lib.wiwo.util;

import android.util.Log;

public class LibLog {
	public static boolean showLog = true;
	private static LogListener mLogListener;

	public static void d(String tag, String msg) {
		if (showLog) {
			callBack(tag + " --> " + msg);
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (showLog) {
			callBack(tag + " --> " + msg);
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (showLog) {
			callBack(tag + " --> " + msg);
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (showLog) {
			callBack(tag + " --> " + msg);
			Log.e(tag, msg);
		}
	}

	private static void callBack(String msg) {
		if (mLogListener != null) {
			mLogListener.onLog(msg);
		}
	}

	public void registerLogListener(LogListener logListener) {
		// Although this is an instance method, it replaces the single static listener that all log
		// calls use.
		mLogListener = logListener;
	}

	public interface LogListener {
		public void onLog(String msg);
	}
}
