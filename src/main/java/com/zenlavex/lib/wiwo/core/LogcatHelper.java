package com.zenlavex.lib.wiwo.core;

import android.content.Context;

/**
 * 日志抓取. No capture is ever started in this build, so stop() has nothing to end.
 */
public class LogcatHelper {

	private static LogcatHelper sInstance;

	public static synchronized LogcatHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogcatHelper();
		}
		return sInstance;
	}

	public void stop() {
	}
}
