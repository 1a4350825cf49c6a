/*
 * Stores one online-status int per uid in the private preferences file "wiwo2". Reads return -1
 * when no value has been saved or the context is null. ReconnectCache.clearReconnectStatus clears
 * this same file, which also wipes these statuses.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

public class OnlineCache {
    private static final String KEY = "onLine";


    /**
     * The prefix comes first: uid "A1" with KEY gives "onLine_A1".
     */
    private static String getKey(String uid, String prefix) {
        return prefix + "_" + uid;
    }

    public static int getOnLineStatus(Context context, String uid) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
            String key = getKey(uid, KEY);
            int status = preferences.getInt(key, -1);
            return status;
        }
        return -1;
    }

    public static void setOnLineStatus(Context context, int status, String uid) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String key = getKey(uid, KEY);
            editor.putInt(key, status);
            // commit writes to disk before it returns.
            editor.commit();
        }
    }
}
