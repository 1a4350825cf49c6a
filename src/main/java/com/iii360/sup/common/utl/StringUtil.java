package com.iii360.sup.common.utl;

/** The maker's in-tree base library's string helper. */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
