package com.iii360.sup.common.utl;

/** Stands in for the missing base library's string helper. */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
