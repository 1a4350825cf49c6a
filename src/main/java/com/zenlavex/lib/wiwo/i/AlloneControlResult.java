package com.zenlavex.lib.wiwo.i;

/**
 * 红外主机控制结果
 */
public interface AlloneControlResult {

	void onSuccess(String uid);

	void onFailure(String uid, int errorCode);
}
