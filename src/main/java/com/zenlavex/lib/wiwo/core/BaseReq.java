package com.zenlavex.lib.wiwo.core;

import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.Tools;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 请求包头. Layout (22 bytes): "hd", total length (2 bytes, high byte first), command (2 chars),
 * uid (12 bytes), session id (4 bytes, low byte first), as the receivers read it back.
 */
public class BaseReq implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 包头长度 */
	public static final int HEAD_LEN = 22;

	private int len;
	private String cmd;
	private String uid;
	private int sessionId;

	public int getDefaultLen() {
		return HEAD_LEN;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return 包头 (HEAD_LEN 字节)
	 */
	public byte[] getReq() {
		ByteBuffer bb = ByteBuffer.allocate(HEAD_LEN);
		bb.put((byte) 'h').put((byte) 'd');
		bb.put(Tools.itob(len, 2));
		bb.put((byte) cmd.charAt(0)).put((byte) cmd.charAt(1));
		bb.put(hex12(uid));
		bb.put(Tools.itoReverseb(sessionId, 4));
		return bb.array();
	}

	/** 12-byte field from hex text (uid, local password), padded with spaces 0x20; null gives 12 spaces */
	static byte[] hex12(String uid) {
		byte[] out = StringUtil.spaceByteArr(12);
		if (uid != null && uid.length() > 0) {
			byte[] b = StringUtil.hexStringToBytes(uid, 24);
			System.arraycopy(b, 0, out, 0, Math.min(b.length, 12));
		}
		return out;
	}
}
