package com.zenlavex.lib.wiwo.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WiwoGlobal {

	public static int sessionId;

	/**
	 * 保存uid对应的udp协议下通讯的IP Key:uid Value:gatewayIP
	 */
	public static Map<String, String> ipsMap = new HashMap<String, String>();
	/**
	 * 保存uid对应的TCP连接中断次数
	 */
	public static Map<String, Integer> timeMap = new HashMap<String, Integer>();
	/**
	 * 退出应用程序
	 */
	public static volatile boolean isExitApp = false;
	
	/**
	 * An address from the app's settings (res/values/settings.xml), looked up by its name: the
	 * library has no R of the app.
	 */
	public static String setting(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/** The port the devices listen on (setting wiwo_udp_port). */
	public static int devicePort(Context context) {
		return Integer.parseInt(setting(context, "wiwo_udp_port"));
	}

	public static int getSessionId(Context context) {
		int sid = sessionId;
		if (sid <= 0) {
			sid = SessionIdCache.getSessionId(context);
		}
		return sid;
	}

	/**
	 * <p>
	 * Title: setSessinoId
	 * </p>
	 * <p>
	 * Description: 更新sessionId,并且持久化.
	 * </p>
	 * 
	 * @param context
	 * @param sessionId
	 */
	public static void setSessinoId(Context context, int sessionId) {
		WiwoGlobal.sessionId = sessionId;
		SessionIdCache.saveSessionId(context, sessionId);
	}
}
