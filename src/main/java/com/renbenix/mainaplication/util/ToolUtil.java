package com.renbenix.mainaplication.util;

import com.renbenix.mainaplication.MyApplication;

import java.util.regex.Pattern;

/**
 * Input checks and unit conversion.
 */
public class ToolUtil {

	/**
	 * Mainland mobile numbers: 11 digits, starting with 13 to 19.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 6 to 16 characters, none of them whitespace.
	 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	/**
	 * True for null, "" and text made only of whitespace.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE.matcher(text.trim()).matches();
	}

	public static boolean isValidPassword(String text) {
		return text != null && PASSWORD.matcher(text).matches();
	}

	/**
	 * Converts dp to pixels with the density of MyApplication.context, rounding to nearest.
	 */
	public static int dip2px(float dp) {
		float density = MyApplication.context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
