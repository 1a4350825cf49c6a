package com.zenlavex.lib.wiwo.core;

import android.content.Context;

import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.ControlTools;
import com.zenlavex.lib.wiwo.util.Tools;

import java.nio.ByteBuffer;

/**
 * 命令包生成. Every packet but qa/qg starts with the 22-byte header of {@link BaseReq}; the
 * payload follows in the order the replies carry it back (result byte at 22, then values, numbers
 * low byte first).
 */
public class CmdManage {

	/** 局域网广播查询: "hd" 00 06 "qa" */
	public static byte[] getQaCmd() {
		return new byte[] {'h', 'd', 0, 6, 'q', 'a'};
	}

	/** 查询单个设备: "hd" 00 18 "qg" uid */
	public static byte[] getQgCmd(String uid) {
		ByteBuffer bb = ByteBuffer.allocate(18);
		bb.put(new byte[] {'h', 'd', 0, 18, 'q', 'g'});
		bb.put(BaseReq.hex12(uid));
		return bb.array();
	}

	/** 局域网登录: uid + 本地密码 (12 字节，十六进制) */
	public static byte[] getUdpLoginCmd(String uid, String localPassword) {
		ByteBuffer bb = ByteBuffer.allocate(30);
		bb.put(new byte[] {'h', 'd', 0, 30, 'c', 'l'});
		bb.put(BaseReq.hex12(uid));
		bb.put(BaseReq.hex12(localPassword));
		return bb.array();
	}

	/** 服务器登录: uid + 远程密码 (12 字节文本) */
	public static byte[] getTcpLoginCmd(String uid, String remotePassword) {
		ByteBuffer bb = ByteBuffer.allocate(30);
		bb.put(new byte[] {'h', 'd', 0, 30, 'c', 'l'});
		bb.put(BaseReq.hex12(uid));
		bb.put(Tools.StringToBytes(remotePassword == null ? "" : remotePassword, 12));
		return bb.array();
	}

	/** 局域网注销 */
	public static byte[] getUdpLogoutCmd(String uid) {
		return packet("lo", uid, 0, new byte[0]);
	}

	/** 服务器注销 (只带 sessionId) */
	public static byte[] getTcpLogoutCmd(int sessionId) {
		return packet("lo", null, sessionId, new byte[0]);
	}

	/** 心跳: seq 放在 sessionId 位置 */
	public static byte[] getHeartBeetCmd(String uid, int seq) {
		return packet("hb", uid, seq, new byte[0]);
	}

	/** 插座开关: 1 开，0 关 */
	public static byte[] getSocketCtrlCmd(String uid, int onOff, int sessionId) {
		return packet("dc", uid, sessionId, new byte[] {(byte) onOff});
	}

	/**
	 * 倒计时: type 0 设置、1 查询; onOff 为到时的动作 (-1 无); second 时长
	 */
	public static byte[] getCoutdownCmd(String uid, int type, int onOff, int second, int sessionId) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.put((byte) type).put((byte) onOff).put(Tools.itoReverseb(second, 2));
		return packet("cd", uid, sessionId, bb.array());
	}

	/** 时钟同步: time 为 1900 年起的秒数 */
	public static byte[] getClockSynchronizationCmd(String uid, int sessionId, long time) {
		return packet("cs", uid, sessionId, Tools.itoReverseB(time, 4));
	}

	/**
	 * 读表: flag 0 读整表、1 只读 packetNo 包; version 为本地表版本
	 */
	public static byte[] getReadTableCmd(String uid, int sessionId, int tableNo, int version, int flag, int packetNo) {
		ByteBuffer bb = ByteBuffer.allocate(7);
		bb.put(Tools.itoReverseb(tableNo, 2)).put(Tools.itoReverseb(version, 2));
		bb.put((byte) flag).put(Tools.itoReverseb(packetNo, 2));
		return packet("rt", uid, sessionId, bb.array());
	}

	/** 修改远程密码 (各 12 字节文本) */
	public static byte[] getModifyRemotePasswordCmd(String uid, String oldPassword, String newPassword, int sessionId) {
		ByteBuffer bb = ByteBuffer.allocate(24);
		bb.put(Tools.StringToBytes(oldPassword == null ? "" : oldPassword, 12));
		bb.put(Tools.StringToBytes(newPassword == null ? "" : newPassword, 12));
		return packet("mp", uid, sessionId, bb.array());
	}

	/** 红外发射: 随机序号 (2) + 码长 (2) + 红外码 */
	public static byte[] getIrCtrlCmd(Context context, String uid, byte[] ir) {
		ByteBuffer bb = ByteBuffer.allocate(4 + ir.length);
		bb.put(Tools.itoReverseb(ControlTools.getRandomId(), 2)).put(Tools.itoReverseb(ir.length, 2)).put(ir);
		return packet("ic", uid, WiwoGlobal.getSessionId(context), bb.array());
	}

	/** 红外学习: action 0 进入学习、1 退出学习 (回复的 23 字节同义) */
	public static byte[] getIrLearnCmd(Context context, String uid, int action) {
		return packet("ls", uid, WiwoGlobal.getSessionId(context), new byte[] {0, (byte) action});
	}

	/** 射频控制: action + 键号 + rfid (字节序同定时表) */
	public static byte[] getRfCtrlCmd(String uid, int sessionId, int action, int rfKey, int rfid) {
		byte[] id = Tools.itoReverseb(rfid, 4);
		byte[] data = {(byte) action, (byte) rfKey, id[3], id[0], id[1], id[2]};
		return packet("rf", uid, sessionId, data);
	}

	private static byte[] packet(String cmd, String uid, int sessionId, byte[] data) {
		BaseReq req = new BaseReq();
		req.setLen(req.getDefaultLen() + data.length);
		req.setCmd(cmd);
		req.setUid(uid);
		req.setSessionId(sessionId);
		ByteBuffer bb = ByteBuffer.allocate(req.getLen());
		bb.put(req.getReq()).put(data);
		return bb.array();
	}
}
