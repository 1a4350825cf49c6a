package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

/**
 * 请实现此回调器，以输出从各个服务器返回的命令数据
 */
public interface CfgMessageCallback extends ExtMessageCallback{
    /**
     * 列表返回
     */
	void c(String cmd, JSONArray array); // onListReceived
    /**
     * 设备列表返回
     */
	void a(String cmd, String gatewayId,JSONArray array); // onDeviceListReceived
    /**
     * 操作结果返回
     */
	void a(String cmd, String errorId,String info ); // onResult
    /**
     * 设备数据返回
     */
	void a(String cmd, String errorId,String gatewayId,JSONArray array); // onDeviceDataReceived
	/**
     * 获取网关配置的返回
     */
	void a(String cmd,String gatewayId,String time,String data); // onGatewayConfigReceived
    /**
     * 获取网关信息命令的返回
     */
	void a(String cmd,String gatewayId, String errorId, String name, String location, String path); // onGatewayInfoUpdated
    /**
     * 获取绑定信息的返回
     */
	void a(String cmd, String gatewayId, String len, String updateTime, String server, String ip, String port); // onBindingUpdated
    /**
     * 设备数据更新的返回
     */
	void b(String cmd,String gatewayId,JSONArray array); // onDeviceDataUpdated
    /**
     * 设备状态的返回
     */
	void b(String cmd,String gatewayId, String devId); // onDeviceStatus

    /**
     * 设备数组更新的返回
     */
	void b(String cmd, String gatewayId, String errorId, JSONArray array); // onDeviceArrayUpdated

    /**
     * 设备信息更新的返回
     */
	void b(String cmd, String gatewayId, String errorId, String downloadUrl); // onDeviceInfoUpdated

    /**
     * 设备数据变化的返回
     */
	void c(String cmd, String gatewayId, String errorId); // onDeviceDataChanged
}
