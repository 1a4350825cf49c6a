package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

public interface OptMessageCallback extends CfgMessageCallback {
	/**
	 * @param requestID 请求包序列号
	 * @param gwID 网关ID
	 * @param returnCode 返回码
	 * @param errorMessage 错误信息
	 */
	public void onRecordsResult(String requestID, String gwID, String returnCode, String errorMessage);
	
	/**
	 * @param requestID 请求包序列号
	 * @param gwID 网关ID
	 * @param more 后续是否有更多数据
	 * @param records 记录列表
	 */
	public void onRecordsList(String requestID, String gwID, String more, JSONArray records);
}
