package cc.talletro.ihome.wan.util;

import android.util.Log;

/**
 * Debug log of the gateway SDK.
 */
public class Logger {

	private static final String TAG = "TalletroSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
