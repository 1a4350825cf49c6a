package com.renbenix.mainapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.renbenix.mainapp";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "prod";
	public static final int VERSION_CODE = 1324;
	public static final String VERSION_NAME = "1.3.24";
}
