/*
 * Declares the callbacks an implementer receives. Errors and notifications come as a type code
 * plus a message, a connected gateway comes with its GatewayInfo, raw messages and gateway data
 * come as strings, and endpoints come either as a set per device or one at a time.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.sdk.UserMessageCallback;

import java.util.Set;

public interface MessageCallback extends UserMessageCallback {
	
	void onError(int type, String message);
	
	void onGatewayConnected(int type, String message, GatewayInfo mMyGwInfo);
	
	void onDeviceEndpoints(DeviceInfo device, Set<DeviceEPInfo> endpoints, boolean notifyNow);
	
	void onMessage(String message);

	void onGatewayData(String gwID, String data);

	void onEndpointUpdated(String gwID, String devID, String ep, DeviceEPInfo epInfo);

	void onNotify(int type, String message);
}
