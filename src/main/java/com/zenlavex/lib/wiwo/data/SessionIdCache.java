/*
 * Stores a single integer session id in the private "wiwo2" preferences file and reads it back.
 * The result is 0 when no context is given or nothing has been saved.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.lib.wiwo.util.LibLog;

public class SessionIdCache {
	private static final String TAG = SessionIdCache.class.getSimpleName();

	private static final String SESSIONID = "sessionId";

	public static int getSessionId(Context context) {
		if (context != null) {
			SharedPreferences s = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
			// 0 also comes back when no session id has been saved yet.
			return s.getInt(SESSIONID, 0);
		}
		return 0;
	}

	public static void saveSessionId(Context context, int sessionId) {
		LibLog.d(TAG, "saveSessionId()-sessionId=" + sessionId);
		if (context != null) {
			SharedPreferences s = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = s.edit();
			e.putInt(SESSIONID, sessionId);
			e.commit();
		}
	}
}
