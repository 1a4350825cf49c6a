/*
 * Stores one Wi-Fi SSID and its network id in the SharedPreferences file "ap_wifi" and reads them
 * back; -1 and null mean nothing has been saved.
 */
package com.zenlavex.lib.wiwo.ap.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link WifiInfoCache}wifi信息缓存<br>
 */
public class WifiInfoCache {

    private static final String KEY = "ap_wifi";
    private static final String KEY_NETWORKID = "networkId";
    private static final String KEY_SSID = "ssid";

    public static int getNetworkId(Context context) {
        int networkId = -1;
        // Mode 0 is MODE_PRIVATE, so the file is private to this app.
        SharedPreferences preferences = context.getSharedPreferences(KEY, 0);
        if (preferences != null) {
            networkId = preferences.getInt(KEY_NETWORKID, -1);
        }
        return networkId;
    }

    public static String getSSID(Context context) {
        String ssid = null;
        SharedPreferences preferences = context.getSharedPreferences(KEY, 0);
        if (preferences != null) {
            ssid = preferences.getString(KEY_SSID, null);
        }
        return ssid;
    }

    /**
     * Writes both values together with a synchronous commit; a null context or SSID writes nothing
     * and leaves earlier values in place.
     */
    public static void save(Context context, String ssid, int networkId) {
        if (context == null || ssid == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(KEY, 0).edit();
        if (edit != null) {
            edit.putString(KEY_SSID, ssid);
            edit.putInt(KEY_NETWORKID, networkId);
            edit.commit();
        }
    }
}
