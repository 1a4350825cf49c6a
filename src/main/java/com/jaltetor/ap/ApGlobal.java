package com.jaltetor.ap;

/**
 * This file collects all global vars.
 * 
 */
public class ApGlobal {
	/**
	 * The ssid value.
	 */
	public static String ssid;

	/**
	 * Static, so one value holds for the whole process; it starts false.
	 */
	public static boolean debugMode = false;

}
