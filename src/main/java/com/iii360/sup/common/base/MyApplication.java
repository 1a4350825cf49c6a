/*
 * Sets up app-wide state in onCreate: it stores the application context, builds the preference
 * wrapper and one Volley queue in public statics, and listens for Wi-Fi and connectivity
 * broadcasts.
 */
package com.iii360.sup.common.base;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.net.WTBroadcast;

/**
 * The maker's in-tree base library's Application: it holds the app-wide context, the
 * preference wrapper and the Volley queue, and registers the Wi-Fi/connectivity receiver.
 */
public class MyApplication extends Application {
	public static Context context;
	public static BaseContext mBaseContext;
	public static RequestQueue mQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Other classes read these statics, so they stay null until this has run.
		context = this;
		mBaseContext = new BaseContext(this);
		mQueue = Volley.newRequestQueue(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// RECEIVER_NOT_EXPORTED exists from API 33; it keeps other apps' broadcasts out, while
		// system broadcasts like these still arrive.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(new WTBroadcast(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new WTBroadcast(), filter);
		}
	}
}
