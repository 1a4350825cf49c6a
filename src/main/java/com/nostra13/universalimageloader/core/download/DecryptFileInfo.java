/*
 * Holds two strings, each returned by its own final getter.
 */
package com.nostra13.universalimageloader.core.download;

public class DecryptFileInfo {
	
	private String a;
	private String b;
	
	public final String a() {
		return a;
	}
	
	public final String b() {
		return b;
	}

}
