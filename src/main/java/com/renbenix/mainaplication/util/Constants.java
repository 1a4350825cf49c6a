/*
 * Shared values: the key names state, msg and data, the UTF-8 charset name, true and false
 * strings, a -1 invalid marker, storage paths, the app name and two timeouts in milliseconds.
 */
package com.renbenix.mainaplication.util;

public class Constants {
	public static final int one = 1;
	public static final  String stateKey = "state";
	public static final  String msgKey = "msg";
	public static final String  charsetName = "utf-8";
	/**
	 * Fields without final can be reassigned at run time, which changes the value for every
	 * reader.
	 */
	public static int defaultZero = 0;
	public static String falseString = "false";
	public static String trueString = "true";
	public static int invalidValue = -1; // 无效值的象征数值
	public static String dataKey = "data";
	/**
	 * Both paths have no leading slash, so they are relative unless a caller prefixes one.
	 */
	public static String appFilesDir = "data/data/com.renbenix.mainaplication/files/";
	public static String appCacheDir = "sdcard/Android/data/com.renbenix.mainaplication/cache/";
	public static String appName = "renbenix";

	/**
	 * 3000 ms is 3 seconds.
	 */
	public static int shortTimeout = 3000;
	//超时时间,30s
	public static int longTimeout = 30000;
	public static String showDialogKey = "isshowdialog";
	public static int defaultIndex = 0;
	
}
