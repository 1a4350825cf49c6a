package com.renbenix.mainaplication.util;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierCommand;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends operations to a Haier device through uSDK. An operation is one attribute: a value for
 * a setting code, or, for a bare command, the command code as its own value.
 */
public class UplusUtils {
	private static final AtomicInteger cmdsn = new AtomicInteger();

	public static uSDKErrorConst sendAttribute(String name, String value, uSDKDevice device) {
		ArrayList<uSDKDeviceAttribute> cmdList = new ArrayList<uSDKDeviceAttribute>();
		cmdList.add(new uSDKDeviceAttribute(name, value));
		uSDKErrorConst result = device.execDeviceOperation(cmdList, cmdsn.incrementAndGet(), null);
		LogManager.e(device.getDeviceMac() + " " + name + "=" + value + " " + result);
		return result;
	}

	public static uSDKErrorConst sendCommand(String code, uSDKDevice device) {
		return sendAttribute(code, code, device);
	}

	/**
	 * Sends the command with its value when it carries one ("code:value"), else as a bare command.
	 */
	public static uSDKErrorConst sendCommand(HaierCommand command, uSDKDevice device) {
		String[] parts = command.toCommandString().split(":");
		return sendAttribute(parts[0], parts[parts.length - 1], device);
	}
}
