package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.sdk.UserMessageCallback;

import java.util.Set;

/**
 * Callbacks from the WAN connection for errors, gateway login, device endpoints, raw messages and
 * notifications, added to those of UserMessageCallback.
 */
public interface MessageCallback extends UserMessageCallback {
	
	void a(int type, String message); // onError
	
	void a(int type, String message, GatewayInfo mMyGwInfo); // onGatewayConnected
	
	void a(DeviceInfo device, Set<DeviceEPInfo> endpoints, boolean notifyNow); // onDeviceEndpoints
	
	void a(String message); // onMessage

	void a(String gwID, String data); // onGatewayData

	void a(String gwID, String devID, String ep, DeviceEPInfo epInfo); // onEndpointUpdated

	void b(int type, String message); // onNotify
}
