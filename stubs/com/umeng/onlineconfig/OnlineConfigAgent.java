package com.umeng.onlineconfig;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for Umeng's OnlineConfigAgent. The online parameters are read from the app's default
 * SharedPreferences, parameter KEY under "umeng_online_KEY"; nothing is fetched from a server.
 */
public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/**
	 * The parameters are local, so there is nothing to fetch.
	 */
	public void updateOnlineConfig(Context context) {
	}

	/**
	 * The parameter's value, or "" when it is not set.
	 */
	public String getConfigParams(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("umeng_online_" + key, "");
	}
}
