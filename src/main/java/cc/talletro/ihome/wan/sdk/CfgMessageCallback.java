package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

/**
 * 请实现此回调器，以输出从各个服务器返回的命令数据
 */
public interface CfgMessageCallback extends ExtMessageCallback{
    /**
     * 列表返回
     */
	void onListReceived(String cmd, JSONArray array);
    /**
     * 设备列表返回
     */
	void onDeviceListReceived(String cmd, String gatewayId,JSONArray array);
    /**
     * 操作结果返回
     */
	void onResult(String cmd, String errorId,String info );
    /**
     * 设备数据返回
     */
	void onDeviceDataReceived(String cmd, String errorId,String gatewayId,JSONArray array);
	/**
     * 获取网关配置的返回
     */
	void onGatewayConfigReceived(String cmd,String gatewayId,String time,String data);
    /**
     * 获取网关信息命令的返回
     */
	void onGatewayInfoUpdated(String cmd,String gatewayId, String errorId, String name, String location, String path);
    /**
     * 获取绑定信息的返回
     */
	void onBindingUpdated(String cmd, String gatewayId, String len, String updateTime, String server, String ip, String port);
    /**
     * 设备数据更新的返回
     */
	void onDeviceDataUpdated(String cmd,String gatewayId,JSONArray array);
    /**
     * 设备状态的返回
     */
	void onDeviceStatus(String cmd,String gatewayId, String devId);

    /**
     * 设备数组更新的返回
     */
	void onDeviceArrayUpdated(String cmd, String gatewayId, String errorId, JSONArray array);

    /**
     * 设备信息更新的返回
     */
	void onDeviceInfoUpdated(String cmd, String gatewayId, String errorId, String downloadUrl);

    /**
     * 设备数据变化的返回
     */
	void onDeviceDataChanged(String cmd, String gatewayId, String errorId);
}
