package com.iii360.sup.common.utl;

import android.util.Log;

import com.iii360.sup.common.base.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The maker's in-tree base library's logger over android.util.Log. DEBUG_MODE also picks
 * staging instead of production URLs in the app, so it is off by default; d and i log only when
 * it is on. f also appends the line to files/log.txt.
 */
public class LogManager {
	public static boolean DEBUG_MODE = false;
	private static final String TAG = "LogManager";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String msg) {
		if (DEBUG_MODE) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (DEBUG_MODE) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static synchronized void f(String msg) {
		Log.w(TAG, String.valueOf(msg));
		if (MyApplication.context == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(MyApplication.context.getFilesDir(), "log.txt"), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
		} catch (IOException e) {
			Log.e(TAG, "log file", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	/** Logs the current call stack, to show which caller got here. */
	public static void printStackTrace() {
		Log.e(TAG, "stack", new Throwable());
	}
}
