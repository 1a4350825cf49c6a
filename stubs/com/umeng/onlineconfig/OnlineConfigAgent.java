package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Stand-in for Umeng's OnlineConfigAgent. updateOnlineConfig fetches the online parameters from
 * the online-parameter service at the app's setting online_config_url (a JSON object of names and
 * values) and keeps them in the app's default SharedPreferences, parameter KEY under
 * "umeng_online_KEY", where getConfigParams reads them, also before the next start's fetch.
 */
public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/**
	 * Fetches the parameters on a thread of its own; a failed fetch keeps those fetched before.
	 */
	public void updateOnlineConfig(Context context) {
		final Context app = context.getApplicationContext();
		final String url = app.getString(app.getResources().getIdentifier("online_config_url", "string", app.getPackageName()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					JSONObject params = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
					for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
						String key = keys.next();
						editor.putString("umeng_online_" + key, params.getString(key));
					}
					editor.commit();
				} catch (Exception e) {
					Log.w("OnlineConfigAgent", "online parameters not fetched from " + url, e);
				}
			}
		}).start();
	}

	/**
	 * The parameter's value, or "" when it is not set.
	 */
	public String getConfigParams(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("umeng_online_" + key, "");
	}
}
