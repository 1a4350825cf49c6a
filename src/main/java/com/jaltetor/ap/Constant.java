package com.jaltetor.ap;

/**
 * This file collects all constants.
 * 
 */
public class Constant {
	/**
	 * The prefix of the WiWo access point's SSID.
	 */
	public static final String wifiPrefix = "WiWo";

	/**
	 * Fixed UDP port number; everything that uses this constant shares it.
	 */
	public static final int udpPort = 48899;
}
