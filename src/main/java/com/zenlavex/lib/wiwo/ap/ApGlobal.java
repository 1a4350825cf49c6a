package com.zenlavex.lib.wiwo.ap;

/**
 * AP 配置的全局变量
 */
public class ApGlobal {

	/**
	 * Action of the AT command awaiting its reply; APSocketReceiver sends non-search replies to it.
	 */
	public static String currentBroadcastAction;

	/**
	 * Stops APSocketReceiver's receive loop when true.
	 */
	public static volatile boolean isExit = false;
}
