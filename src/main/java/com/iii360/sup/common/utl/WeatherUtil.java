package com.iii360.sup.common.utl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.iii360.sup.common.utl.net.httpConnectUtil;

import java.io.IOException;

/**
 * The maker's in-tree base library's weather lookup. The service's base URL is the app
 * string resource "weather_base_url", looked up by name. getWeather does
 * GET <base>/weather?location=<urlencoded> on a worker thread and hands the body (JSON with
 * "weather" and "temperature") to the callback on the main thread; nothing on failure.
 */
public class WeatherUtil {
	public static void getWeather(String location, StringCallback cb) {
		fetch("/weather?location=" + NetDataTypeTransform.String2Utf8(location == null ? "" : location), cb);
	}

	static void fetch(final String path, final StringCallback cb) {
		Context context = MyApplication.context;
		int id = context.getResources().getIdentifier("weather_base_url", "string", context.getPackageName());
		if (id == 0) {
			LogManager.e("weather_base_url is not defined");
			return;
		}
		String base = context.getString(id);
		final String url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = httpConnectUtil.readContentFromGet(url, null);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							cb.back(body);
						}
					});
				} catch (IOException e) {
					LogManager.printStackTrace(e);
				}
			}
		}).start();
	}
}
