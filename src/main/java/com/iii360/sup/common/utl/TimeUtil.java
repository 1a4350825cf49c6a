package com.iii360.sup.common.utl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The maker's in-tree base library's time formatting and parsing (default time zone). */
public class TimeUtil {
	public static String formatTime(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Epoch milliseconds of time read with pattern, or 0 when it does not parse. */
	public static long getTimemile(String time, String pattern) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			LogManager.printStackTrace(e);
			return 0;
		}
	}
}
