package com.zenlavex.lib.wiwo.infrared;

/**
 * 内置红外码 (InfraredCode 设备类型 21). No built-in code table ships with this source, so every
 * command gives null ("no code"), which the senders report as error 15.
 */
public class AppleTvCode {

	public static byte[] getCode(String command) {
		return null;
	}
}
