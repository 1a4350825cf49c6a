package com.iii360.sup.common.utl;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The maker's in-tree base library's device id: ANDROID_ID, or else a random id kept in
 * its own preferences file (not the default one, which logout clears).
 */
public class SystemUtil {
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!StringUtil.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("sup_device_id", Context.MODE_PRIVATE);
		synchronized (SystemUtil.class) {
			id = prefs.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("id", id).commit();
			}
		}
		return id;
	}
}
