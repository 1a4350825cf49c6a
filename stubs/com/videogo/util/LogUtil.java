package com.videogo.util;

/**
 * Stand-in for the Ezviz SDK's log switch.
 */
public class LogUtil {
	public static boolean DEBUG = false;
}
