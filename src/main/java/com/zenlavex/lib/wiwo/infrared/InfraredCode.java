/*
 * Turns a command string into raw infrared bytes. CommandUtil supplies the device type, and the
 * matching code table is asked for the bytes. Other types, a null command or any exception give
 * null.
 */
package com.zenlavex.lib.wiwo.infrared;

import com.zenlavex.lib.wiwo.util.CommandUtil;

public class InfraredCode {

	public static byte[] getCode(String command) {
		byte[] infrareds = null;
		if (command != null) {
			try {
				int deviceType = CommandUtil.getDeviceTypeByCommand(command);
				// 20: Mi remote, 21: Apple TV
				if (deviceType == 20) {
					infrareds = MiRemoteCode.getCode(command);
				} else if (deviceType == 21) {
					infrareds = AppleTvCode.getCode(command);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return infrareds;
	}
}
