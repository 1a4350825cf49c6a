package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

public class OptNetSDK extends CfgNetSDK {
	
/////////////////数据管理 start/////////////////
	/**
	 * 请求异常记录
	 * 
	 * @param gwID 网关ID
	 * @param userID 可选，异常发生的用户ID
	 * @param devID 可选，异常发生的设备ID
	 * @param startTime 搜索的开始时间
	 * @param endTime 搜索的结束时间
	 */
	public static void requestRecords(String gwID, String userID, String devID,
			String startTime, String endTime) {
		JSONObject object = new JSONObject();
		try {
			object.a("cmd", "61");
			object.a("gwID", gwID);
			if(userID != null)
				object.a("userID", userID);
			if(devID != null)
				object.a("devID", devID);
			object.a("startTime", startTime);
			object.a("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("61", object.toString(), true, true);
	}

	/**
	 * 请求异常记录分页
	 * 
	 * @param gwID 网关ID
	 * @param mode 请求方式
	 * @param userID 可选，异常发生的用户ID
	 * @param devID 可选，异常发生的设备ID
	 * @param startTime 搜索的开始时间
	 * @param endTime 搜索的结束时间
	 */
	public static void requestRecordsByMode(String gwID, String mode, String userID, String devID, String startTime, String endTime) {
		JSONObject object = new JSONObject();
		try {
			object.a("cmd", "62");
			object.a("gwID", gwID);
			object.a("mode", mode);
			if(userID != null)
				object.a("userID", userID);
			if(devID != null)
				object.a("devID", devID);
			object.a("startTime", startTime);
			object.a("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("62", object.toString(), true, true);
	}
	
/////////////////数据管理 end/////////////////
	
}
