package com.zenlavex.lib.wiwo.i;

/**
 * 智能插座控制结果
 */
public interface WifiSocketControlResult {

	/**
	 * @param onOff 1 开，0 关
	 */
	void onSuccess(String uid, int onOff);

	void onFailure(String uid, int errorCode);
}
