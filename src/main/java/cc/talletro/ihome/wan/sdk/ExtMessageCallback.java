/*
 * Declares listener methods that receive entity objects already built from incoming JSON, in
 * addition to those of BasicMessageCallback. In the socket thread each handled command builds its
 * entities, copies shared header ids onto each entry of a set where needed, and calls the method
 * of the matching name.
 */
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

	/**
	 * Called for command 36 with one DeviceEPInfo per element of the data array.
	 */
	void onDeviceEndpoints(DeviceInfo deviceInfo, Set<DeviceEPInfo> devEpSet);

	void onMonitorInfo(MonitorInfo mi);

	void onDeviceEpInfo(String mode, DeviceInfo deviceInfo, DeviceEPInfo deviceEPInfo);

	void onRoomInfo(String mode, RoomInfo roomInfo);

	void onSceneInfo(String mode, SceneInfo sceneInfo);

	/**
	 * ep数据数组
	 * @param mode
	 * @param gwId
	 * @param devId
	 * @param ep
	 * @param data
	 */
	void onEpDataArray(String mode, String gwId, String devId, String ep, JSONArray data);

	void onGatewayInfoArray(String gwId, String optType, String sceneId, String sceneName, String sceneStatus,
			JSONArray data);

	/**
	 * Every task in the set carries the header values passed alongside it.
	 */
	void onTasksUpdated(final String gwId, final String devId, String devPoint, String devAttr,
		   String optType, final String ownerId, String platformType, final Set<TaskInfo> tasks);

	void onIrInfos(final String gwId, final String mode, final String devId, final String ep,
		   final String irType, final Set<DeviceIRInfo> infos);

	/**
	 * irType is filled from the message's mode field; an absent data array gives an empty set.
	 */
	void onIrInfosByEp(String gwId, String devId, String ep, String irType, Set<DeviceIRInfo> infos);

	void onTasksByDevice(String gwId, String devId, String devPoint, Set<TaskInfo> tasks);

	void onRoomsUpdated(String gwId, Set<RoomInfo> rooms);

	/**
	 * @param gwId
	 * @param data
	 */
	void onGatewayDataArray(String gwId, JSONArray data);

	/**
	 * 网关状态
	 * @param gwId
	 * @param data
	 */
	void onGatewayStatus(String gwId, String data);

	/**
	 *
	 * @param gwId
	 * @param data
	 */
	void onScenesUpdated(String gwId, Set<SceneInfo> data);

	/**
	 * @param gwId
	 * @param data
	 */
	void onSceneData(String gwId, JSONArray data);

	/**
	 *
	 * @param gwId
	 * @param data
	 */
	void onMonitorsUpdated(String gwId, Set<MonitorInfo> data);

}
