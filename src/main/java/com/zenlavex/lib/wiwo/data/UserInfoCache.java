/*
 * Stores login details (name, password, auto-login flag and login status) in the private
 * "UserInfoCache" preferences and rebuilds a UserInfo from them. exit() leaves the stored name and
 * password in place. It only sets both flags to 1, which is also the value getUser uses when a
 * flag was never saved.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.lib.wiwo.bo.UserInfo;
import com.zenlavex.lib.wiwo.util.LibLog;

public class UserInfoCache {

	private static final String TAG = "UserInfoCache";
	private static final String KEY = "UserInfoCache";

	private static final String NAME = "name";
	private static final String PWD = "pwd";
	private static final String AUTO_LOGIN = "auto";
	private static final String LOGIN_STATUS = "loginStatus";

	public static void exit(Context context) {
		LibLog.d(TAG, "exit()");
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
			if (preferences != null) {
				SharedPreferences.Editor e = preferences.edit();
				e.putInt(AUTO_LOGIN, 1);
				e.putInt(LOGIN_STATUS, 1);
				e.commit();
			}
		}
	}

	public static UserInfo getUser(Context context) {
		// Null only for a null context. Otherwise a UserInfo is always returned, with a null name
		// and password if none were stored.
		UserInfo userInfo = null;
		if (context != null) {
			SharedPreferences s = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
			if (s != null) {
				String name = s.getString(NAME, null);
				String pwd = s.getString(PWD, null);
				int auto = s.getInt(AUTO_LOGIN, 1);
				int loginStatus = s.getInt(LOGIN_STATUS, 1);
				userInfo = new UserInfo();
				userInfo.setName(name);
				userInfo.setPassword(pwd);
				userInfo.setAutoLogin(auto);
				userInfo.setLoginStatus(loginStatus);
			}
		}
		return userInfo;
	}

	public static void saveUser(Context context, UserInfo userInfo) {
		LibLog.d(TAG, "saveSessionId()-userInfo=" + userInfo);
		if (context != null) {
			if (userInfo != null) {
				String name = userInfo.getName();
				// A null or empty name skips the whole save, so the previously stored user stays
				// as it was.
				if (name != null && name.length() > 0) {
					SharedPreferences.Editor e = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
					if (e != null) {
						e.putString(NAME, name);
						// The password is written as given. Under the SharedPreferences contract,
						// a null value removes the stored key.
						e.putString(PWD, userInfo.getPassword());
						e.putInt(AUTO_LOGIN, userInfo.getAutoLogin());
						e.putInt(LOGIN_STATUS, userInfo.getLoginStatus());
						e.commit();
					}
				}
			}
		}
	}
}
