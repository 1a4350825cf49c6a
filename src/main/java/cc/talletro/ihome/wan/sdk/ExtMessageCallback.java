package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;

import java.util.Set;

/**
 * 基于BasicMessageCallback, 所有json转换后可以直接使用的Entity
 */
public interface ExtMessageCallback extends BasicMessageCallback {

	void a(DeviceInfo deviceInfo, Set<DeviceEPInfo> devEpSet); // onDeviceEndpoints

	void a(MonitorInfo mi); // onMonitorInfo

	void a(String mode, DeviceInfo deviceInfo, DeviceEPInfo deviceEPInfo); // onDeviceEpInfo

	void a(String mode, RoomInfo roomInfo); // onRoomInfo

	void a(String mode, SceneInfo sceneInfo); // onSceneInfo

	/**
	 * ep数据数组
	 * @param mode
	 * @param gwId
	 * @param devId
	 * @param ep
	 * @param data
	 */
	void a(String mode, String gwId, String devId, String ep, JSONArray data); // onEpDataArray

	void a(String gwId, String optType, String sceneId, String sceneName, String sceneStatus,
			JSONArray data); // onGatewayInfoArray

	void a(final String gwId, final String devId, String devPoint, String devAttr,
		   String optType, final String ownerId, String platformType, final Set<TaskInfo> tasks); // onTasksUpdated

	void a(final String gwId, final String mode, final String devId, final String ep,
		   final String irType, final Set<DeviceIRInfo> infos); // onIrInfos

	void a(String gwId, String devId, String ep, String irType, Set<DeviceIRInfo> infos); // onIrInfosByEp

	void a(String gwId, String devId, String devPoint, Set<TaskInfo> tasks); // onTasksByDevice

	void a(String gwId, Set<RoomInfo> rooms); // onRoomsUpdated

	/**
	 * @param gwId
	 * @param data
	 */
	void a(String gwId, JSONArray data); // onGatewayDataArray

	/**
	 * 网关状态
	 * @param gwId
	 * @param data
	 */
	void b(String gwId, String data); // onGatewayStatus

	/**
	 *
	 * @param gwId
	 * @param data
	 */
	void b(String gwId, Set<SceneInfo> data); // onScenesUpdated

	/**
	 * @param gwId
	 * @param data
	 */
	void b(String gwId, JSONArray data); // onSceneData

	/**
	 *
	 * @param gwId
	 * @param data
	 */
	void c(String gwId, Set<MonitorInfo> data); // onMonitorsUpdated

}
