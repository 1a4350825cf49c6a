/*
 * Builds JSON command objects for gateway operations and hands each one, as a string, to the
 * inherited sendMessage, always passing true for its last two arguments. Each method sets a cmd
 * field plus the gateway identifiers it needs. If a JSONException occurs, it is printed and the
 * partly filled object is still sent. logoutGateway also turns off heartbeats once its request has
 * been handed over.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.sdk.UserNetSDK;
import cc.talletro.ihome.wan.util.StringUtil;

public class NetSDK extends UserNetSDK {
	
	/** 注销网关
	 * @param gwId 网关ID
	 */
	public static void logoutGateway(String gwId) {
		JSONObject json = new JSONObject();
		try {
			json.a("cmd", (Object) "04");
			json.a("gwID", (Object) gwId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sending comes first, and heartbeats are disabled only after the logout request has been
		// passed to sendMessage.
		sendMessage("04", json.toString(), true, true);
		// 禁用心跳发送
		disableHeartbeat();
	}
	
	/** 查询网关下指定的设备
	 * @param gwId 网关ID，必需
	 * @param devId 设备ID，可为null/空字符串
	 */
	public static void queryDevices(String gwId, String devId) {
		JSONObject json = new JSONObject();
		try {
			json.a("cmd", (Object) "11");
			json.a("gwID", (Object) gwId);
			// devID is left out when StringUtil.isEmpty reports devId as empty, so the request
			// then carries only cmd and gwID.
			if (!StringUtil.isEmpty(devId)) {
				json.a("devID", (Object) devId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first argument passed here is 16, not the body's cmd value 11.
		sendMessage("16", json.toString(), true, true);
	}
	
	/** 注册应用
	 * @param gwId 网关ID
	 * @param gwPwd 网关密码
	 * @param info 注册信息
	 */
	public static void registerApp(String gwId, String gwPwd, RegisterInfo info) {
		// A null info returns at once and nothing is sent.
		if (info == null)
			return;
		JSONObject json = new JSONObject();
		try {
			JSONObject gw = new JSONObject();
			gw.a("gwID", (Object) gwId);
			gw.a("gwPwd", (Object) gwPwd);
			// The gateway credentials go inside an array under the data key rather than at the top
			// level, unlike in sendGatewayData.
			JSONArray ja = new JSONArray();
			ja.a(gw);
			json.a("data", ja);
			json.a("cmd", (Object) "03");
			json.a("appID", (Object) info.getAppId());
			// appType and netType are passed without the Object cast, so they go through whichever
			// overload of a matches AppType and int. appKey is not put into this request.
			json.a("appType", info.getAppType());
			json.a("imeiId", (Object) info.getImei());
			json.a("imsiId", (Object) info.getImsi());
			json.a("netType", info.getNetType());
			json.a("netCountryIso", (Object) info.getNetCountryIso());
			json.a("netOperator", (Object) info.getNetOperator());
			json.a("netOperatorName", (Object) info.getNetOperatorName());
			json.a("simSerialNo", (Object) info.getSimSerialNo());
			json.a("simCountryIso", (Object) info.getSimCountryIso());
			json.a("simOperator", (Object) info.getSimOperator());
			json.a("simOperatorName", (Object) info.getSimOperatorName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("03", json.toString(), true, true);
	}
	
	/** 发送网关指令
	 * @param gwId 网关ID
	 * @param gwPwd 网关密码
	 * @param data 命令数据
	 */
	public static void sendGatewayData(String gwId, String gwPwd, String data) {
		JSONObject json = new JSONObject();
		try {
			json.a("cmd", (Object) "05");
			json.a("gwID", (Object) gwId);
			json.a("gwPwd", (Object) gwPwd);
			json.a("data", (Object) data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("05", json.toString(), true, true);
	}
	
	/** 控制设备Endpoint
	 * @param gwId 网关ID
	 * @param devId 设备ID
	 * @param ep 设备EP
	 * @param epType 设备EP类型
	 * @param epData 设备EP状态 (int型)
	 */
	@Deprecated
	public static void controlEndpointInt(String gwId, String devId, String ep, String epType, int epData) {
		JSONObject json = new JSONObject();
		try {
			json.a("cmd", (Object) "18");
			json.a("gwID", (Object) gwId);
			json.a("devID", (Object) devId);
			json.a("ep", (Object) ep);
			json.a("epType", (Object) epType);
			// The int state is turned into its decimal string, so epData 5 is sent as "5", the
			// same string form that controlEndpoint receives directly.
			json.a("epData", (Object) String.valueOf(epData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the other commands, null is passed as the first argument to sendMessage.
		sendMessage(null, json.toString(), true, true);
	}
	
	/** 控制设备Endpoint
	 * @param gwId 网关ID
	 * @param devId 设备ID
	 * @param ep 设备EP
	 * @param epType 设备EP类型
	 * @param epData 设备EP状态
	 */
	public static void controlEndpoint(String gwId, String devId, String ep, String epType, String epData) {
		JSONObject json = new JSONObject();
		try {
			json.a("cmd", (Object) "12");
			json.a("gwID", (Object) gwId);
			json.a("devID", (Object) devId);
			json.a("ep", (Object) ep);
			json.a("epType", (Object) epType);
			json.a("epData", (Object) epData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The first argument is 13, while the body's cmd is 12.
		sendMessage("13", json.toString(), true, true);
	}
}
