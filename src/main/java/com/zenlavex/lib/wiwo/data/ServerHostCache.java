package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerHostCache {
   
    private static final String SERVER_HOST = "serverHost";

    /**
     * Reads from the "WiWo" file, which is separate from "wiwo2". The fallback host, when the key
     * is absent, is the setting wiwo_server_host; null without a context.
     */
    public static String getServerHost(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("WiWo",
                    Context.MODE_PRIVATE);
            String serverHost = preferences.getString(SERVER_HOST, WiwoGlobal.setting(context, "wiwo_server_host"));
            return serverHost;
        }
        return null;
    }

    public static void saveServerHost(Context context, String serverHost) {
        if (context != null) {
        	SharedPreferences preferences = context.getSharedPreferences("WiWo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SERVER_HOST, serverHost);
            // commit writes synchronously. A null context silently skips the save.
            editor.commit();
        }
    }
}
