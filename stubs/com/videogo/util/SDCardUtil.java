package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Stand-in for the Ezviz SDK's external storage checks.
 */
public class SDCardUtil {

	public static boolean isSDCardUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on external storage. */
	public static long getSDCardRemainSize() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}
}
