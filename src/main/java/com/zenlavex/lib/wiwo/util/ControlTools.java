/*
 * Two stateless helpers for building device commands. One draws a random sequence number, and the
 * other copies a command buffer with its session id field overwritten by the current session id
 * from WiwoGlobal.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;

import com.zenlavex.lib.wiwo.data.WiwoGlobal;

/***
 *
 *1随机序号获得 getRandomId<br>
 *2更换wifi设备sessionId updateSessionId();<br>
 *
 */
public class ControlTools {

	private static final String TAG = "ControlTools";

	/**
	 * 1随机序号获得.<br>
	 * random取值1~65534.<br>
	 */
	public static int getRandomId() {

		int random;
		// Math.random() lies in [0, 1). Scaling by 65534, adding 1 and truncating gives 1 to
		// 65534, so 0 and 65535 never occur.
		random = (int) (Math.random() * 65534 + 1);

		LibLog.d(TAG, "getRandomId()-random[" + random + "]");
		return random;
	}

	/**
	 * 2更换wifi设备sessionId.<br>
	 * 
	 * @param ctx
	 * @param buff
	 * @return byte[]
	 */
	public static byte[] updateSessionId(Context ctx, byte[] buff) {

		// Buffers shorter than 22 bytes return null because the session id field spans bytes 18 to
		// 21.
		if (buff == null || buff.length <= 0 || buff.length < 22) {

			return null;
		}

		byte[] revBuff = new byte[buff.length];
		int sessionId = WiwoGlobal.getSessionId(ctx);
		if (sessionId < 0) {
			// A negative session id returns the new array without copying anything from buff.
			return revBuff;
		}
		byte[] sessionIdByte = Tools.itoReverseb(sessionId, 4);

		for (int i = 0; i < buff.length; i++) {

			// Bytes 18 to 21 are taken in order from the 4-byte conversion of the session id.
			// Every other byte is copied unchanged, and the input buffer is never modified.
			if (i >= 18 && i <= 21) {
				revBuff[i] = sessionIdByte[i - 18];
			} else {
				revBuff[i] = buff[i];
			}
		}

		return revBuff;
	}
}
