/*
 * Keeps a reconnect state for each uid in the preferences file "wiwo2", under "reconnect" followed
 * by the uid, and reads FREE when no state is stored. Each method is static synchronized on the
 * class, so reads and writes through this class never interleave. clearReconnectStatus empties the
 * whole file, not just these keys.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.lib.wiwo.util.LibLog;

public class ReconnectCache {
    /**
     * The tag is taken from SocketModelCahce, so this class logs under that name.
     */
    private static final String TAG = SocketModelCahce.class.getSimpleName();

    private static final String KEY = "reconnect";

    public static final int FREE = -1;
    public static final int RECONNECTING_UDP = 0;
    public static final int RECONNECTING_TCP = 1;

    /**
     * context must not be null. Returns the stored state for the uid, or FREE if there is none.
     */
    public synchronized static int getModel(Context context, String uid) {
        return context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE).getInt(KEY + uid, FREE);
    }

    /**
     * @return true if host is reconnecting
     */
    public synchronized static boolean isReconnecting(Context context, String uid) {
        // Only RECONNECTING_TCP counts as reconnecting; RECONNECTING_UDP and FREE both return
        // false.
        return getModel(context, uid) == RECONNECTING_TCP;
    }

    public synchronized static void setReconnectStatus(Context context, String uid, int status) {
        LibLog.d(TAG, "setReconnectStatus()-uid=" + uid + ",status=" + status);
        SharedPreferences preferences = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY + uid, status);
        // commit writes the value before the method returns.
        editor.commit();
    }

    /**
     * Clears the entire "wiwo2" file, OnlineCache entries included, on a new thread. The method
     * waits for the clear to finish before it returns.
     */
    public synchronized static void clearReconnectStatus(final Context context) {
        LibLog.d(TAG, "clearReconnectStatus()");
        if (context != null) {
            Thread clearThread = new Thread() {
                @Override
                public void run() {
                    SharedPreferences preferences = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();

                }
            };
            clearThread.start();
            try {
                clearThread.join();
            } catch (InterruptedException e) {
                // An interrupt during join restores the thread's interrupt flag, and the method
                // can then return before the clear has finished.
                Thread.currentThread().interrupt();
            }


        }
    }
}
