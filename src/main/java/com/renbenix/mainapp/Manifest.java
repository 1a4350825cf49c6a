/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.renbenix.mainapp;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.renbenix.mainapp.permission.JPUSH_MESSAGE";
	}
}
