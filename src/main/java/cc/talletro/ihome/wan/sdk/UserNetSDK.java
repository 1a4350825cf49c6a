package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

public class UserNetSDK extends OptNetSDK {
	

	/**
	 * APP之间用户消息交互
	 * 
	 * @param appID
	 *            用户ID
	 * @param userType
	 *            可选，用户类型
	 * @param userID
	 *            可选，对方用户ID
	 * @param from
	 *            App登陆的用户名
	 * @param alias
	 *            对方帐号昵称
	 * @param to
	 *            此次消息发往的用户
	 * @param time
	 *            时间
	 * @param data
	 *            最新的数据字符串
	 */
	public static void sendUserMessage(String appID, String userType, String userID, String from, String alias,
			String to, String time, String data) {

		JSONObject object = new JSONObject();
		try {
			object.a("cmd", "91");
			object.a("gwID", appID);
			if (userType != null)
				object.a("userType", userType);
			if (userID != null)
				object.a("userID", userID);
			object.a("from", from);
			object.a("alias", alias);
			object.a("to", to);
			object.a("time", time);
			object.a("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("91", object.toString(), true, true);

	}

	/**
	 * 最新实时数据
	 * 
	 * @param appID
	 *            用户ID
	 * @param userType
	 *            可选，用户类型
	 * @param userID
	 *            可选，对方用户ID
	 * @param from
	 *            App登陆的用户名
	 * @param alias
	 *            对方帐号昵称
	 * @param time
	 *            时间
	 * @param data
	 *            最新的数据字符串
	 */
	public static void sendUserNotice(String appID, String userType, String userID, String from, String alias,
			String time, String data) {
		JSONObject object = new JSONObject();
		try {
			object.a("cmd", "90");
			object.a("gwID", appID);
			if (userType != null)
				object.a("userType", userType);
			if (userID != null)
				object.a("userID", userID);
			object.a("from", from);
			object.a("alias", alias);
			object.a("time", time);
			object.a("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("90", object.toString(), true, true);
	}

}
