/*
 * Static helpers that each build one JSON command for a gateway: a "cmd" code, the gateway id
 * under "gwID", and the call's other fields. Each helper hands the JSON text to the inherited
 * sendMessage. Every helper here passes en=true and offline=true, so commands are encrypted
 * whenever a cipher is set and are queued while the link is down. A JSONException is only printed,
 * and the partly built object is still sent.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

public class CfgNetSDK extends ExtNetSDK {
	/**
	 * 
	 *向网关提交网关配置数据
	 */
	public static void sendGatewayConfig(String gatewayId, String sn, String mode,String data){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "50");
			obj.a("gwID", gatewayId);
			obj.a("mode", mode);
			// data is put as a string, unlike the "51" and "53" commands, which carry a JSON
			// array.
			obj.a("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("50",obj.toString(), true,true);
	}
	/**
	 * 
	 * APP向网关提交子设备数据。
	 */
	public static void sendDeviceData(String gatewayId, String sn, String devId,String nodeType, JSONArray data){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "51");
			obj.a("gwID", gatewayId);
			// The sn argument travels under the "mode" key, as it also does for commands "41",
			// "48" and "53".
			obj.a("mode", sn);
			obj.a("devID", devId);
			// type and data are left out only when null, so an empty string or an empty array is
			// still sent.
			if(nodeType!=null){
				obj.a("type", nodeType);
			}
			if(data!=null){
				obj.a("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("51",obj.toString(), true,true);
	}
	/**
	 * 
	 * APP向网关提交网关信息。
	 */
	public static void sendGatewayInfo(String gatewayId, String sn, String gateVer,String gateName,String gateLocation,String gatePath){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "41");
			obj.a("gwID", gatewayId);
			obj.a("mode", sn);
			// Each optional field is left out when StringUtil.isEmpty reports it empty. A call
			// that gives only gatewayId and sn sends just cmd, gwID and mode.
			if(!StringUtil.isEmpty(gateVer)){
				obj.a("gwVer", gateVer);
			}
			if(!StringUtil.isEmpty(gateName)){
				obj.a("gwName", gateName);
			}
			if(!StringUtil.isEmpty(gateLocation)){
				obj.a("gwLocation", gateLocation);
			}
			if(!StringUtil.isEmpty(gatePath)){
				obj.a("gwPath", gatePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("41",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关提交绑定信息。
	 */
	public static void sendBindingInfo(String gatewayId, String sn, String bindId,String bindType,String roomId,String devId1,String devId2){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "48");
			obj.a("gwID", gatewayId);
			obj.a("mode", sn);
			// The bind fields are optional in the same way, so a partial binding can be sent.
			if(!StringUtil.isEmpty(bindId)){
				obj.a("bindID", bindId);
			}
			if(!StringUtil.isEmpty(roomId)){
				obj.a("roomID", roomId);
			}
			if(!StringUtil.isEmpty(devId1)){
				obj.a("bindDevID1", devId1);
			}
			if(!StringUtil.isEmpty(devId2)){
				obj.a("bindDevID2", devId2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("48",obj.toString(), true,true);
	}

	/**
	 * 
	 * APP向网关提交设备增量命令。
	 */
	public static void sendDeviceCommand(String gatewayId, String devId, String data){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "58");
			obj.a("gwID", gatewayId);
			obj.a("devID", devId);
			// data is a plain string here. The command still goes through the offline queue like
			// the others.
			obj.a("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage(null,obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关提交子设备配置。
	 */
	public static void sendDeviceSettings(String gatewayId, String sn, String devId, String nodeType,JSONArray data){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "53");
			obj.a("gwID", gatewayId);
			obj.a("mode", sn);
			obj.a("devID", devId);
			if(nodeType!=null){
				obj.a("type", nodeType);
			}
			if(data!=null){
				obj.a("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("53",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关请求网关信息。
	 */
	public static void requestGatewayInfo(String gatewayId){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "49");
			obj.a("gwID", gatewayId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("49",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关请求子设备信息
	 */
	public static void requestDeviceInfo(String gatewayId,String devId){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "52");
			obj.a("gwID", gatewayId);
			obj.a("devID", devId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("52",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关发送命令与参数。
	 */
	public static void sendDeviceCommandWithData(String gatewayId,String devId,String data){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "59");
			obj.a("gwID", gatewayId);
			// devID is left out only when null, which lets a command address the gateway itself.
			if(devId!=null){
				obj.a("devID", devId);
			}
			obj.a("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("59",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关请求子设备状态。
	 */
	public static void requestDeviceStatus(String gatewayId,String devId){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "54");
			obj.a("gwID", gatewayId);
			// Unlike sendDeviceCommandWithData, devID is always put here, with no null check.
			obj.a("devID", devId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("54",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关删除子设备。
	 */
	public static void deleteDevice(String gatewayId,String devId){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "55");
			obj.a("gwID", gatewayId);
			obj.a("devID", devId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("55",obj.toString(), true,true);
	}
	/**
	 * 
	 *APP向网关发起复位设备命令
	 */
	public static void resetDevice(String gatewayId,String devId){
		JSONObject obj = new JSONObject();
		try {
			// This differs from deleteDevice only in the command code, "56" instead of "55".
			obj.a("cmd", "56");
			obj.a("gwID", gatewayId);
			obj.a("devID", devId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("56",obj.toString(), true,true);
	}
}
