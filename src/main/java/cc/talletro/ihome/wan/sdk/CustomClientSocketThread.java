/*
 * Keeps one client connection to a remote server alive and turns each received line into a typed
 * callback. The run loop picks the current host, opens the socket, logs in and registers when a
 * cipher is set, then reads lines until the stream ends. handleRcvMsg decrypts each line, parses
 * it as JSON and dispatches on its "cmd" field. The inherited field state counts the connect
 * attempts left: run decrements it, changeHost and a successful registration refill it, and
 * reaching zero makes the finally block report a disconnect. A timeout thread is started at
 * registration and stopped when the registration reply arrives.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.socket.ClientSocketThread;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import com.iii360.sup.common.utl.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CustomClientSocketThread extends ClientSocketThread {
	
	/**
	 * Set by executeDelayTask and stopped and cleared by cancelDelayTask, so it is non-null only
	 * while a registration reply is awaited.
	 */
	private CheckTimeoutThread checkTimeoutThread;

	public CustomClientSocketThread(MessageCallback callback) {
		super(callback);
	}

	@Override
	public void run() {
		while (running) {
			try {
				sleep(200);
				// state-- is a post-decrement: with state 1 the test sees 1, lets the attempt run
				// and leaves 0, so the finally block of that same pass reports the outcome. A pass
				// that finds 0 or less waits up to 30 s and refills the count only if canReconnect
				// allows it; otherwise it loops back without connecting.
				if (currentIp == null || port < 0 || state-- <= 0) {
					waitLock(30000);
					if (canReconnect) {
						ipList = this.hosts;
						state = getCapacity();
					} else {
						continue;
					}
				}
				reconnecting = true;
				LogManager.e("reconnectTimes=" + state + ";ip Array:" + Arrays.toString(ipList) + ";ipIndex:" + ipIndex);
				initSocket(currentIp, port);
				// Login, the timeout thread and registration happen only when cipher is set after
				// initSocket; without it the loop still reports status 0 and reads.
				if (cipher != null) {
					NetSDK.sendLogin(registerInfo.getImei(), registerInfo.getAppKey());
					executeDelayTask();
					NetSDK.registerApp(this.gatewayId, this.gatewayToken, registerInfo);
				}
				// current network is connected
				if (callback != null) {
					// wasConnected records this successful connect, so a later exhausted attempt
					// count reports 11 instead of -1.
					callback.onStatus(0);
					wasConnected = true;
				}
				this.connected = true;
				// Reads until readLine returns null or a handler clears connected, as the
				// switch-server and switch-host replies of command 03 do.
				while (this.connected && this.reader != null) {
					LogManager.e("run once");
					String line = this.reader.readLine();
					if (line != null) {
						handleRcvMsg(line);
					} else {
						this.connected = false;
					}
				}
			} catch (IOException e) {
				LogManager.e("exception:" + e.getMessage());
				// An I/O failure drops the current host from ipList and moves on to the next one.
				changeHost();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after every pass: the socket is closed and registration cleared. The
				// listener hears of a disconnect only once attempts are used up (state 0), with -1
				// if this cycle never connected and 11 if it did.
				this.connected = false;
				registered = false;
				closeSocket("runfinally");
				if (state == 0) {
					// current network is disconnected
					if (callback != null) {
						reconnecting = false;
						if (!wasConnected) {
							callback.onStatus(-1);
						} else {
							callback.onStatus(11);
							wasConnected = false;
						}
						resetState();
					}
				}
			}
		}
		this.interrupt();
	}

	@interface DelayTaskAnnotation {

	}

	@DelayTaskAnnotation
	private void executeDelayTask() throws IOException {
		// cancelDelayTask signals and clears any running timeout thread first, so the null check
		// below passes and each call starts a fresh one.
		cancelDelayTask();
		if (checkTimeoutThread == null) {
			checkTimeoutThread = new CheckTimeoutThread();
			checkTimeoutThread.start();
		}
	}

	@interface deleteAnnotation {

	}

	@deleteAnnotation

	private String[] deleteIp(String[] hostArr, int hostIndex) {

		// Copies every host except the one at hostIndex, e.g. {a,b,c} with index 1 gives {a,c}. An
		// index outside the array removes nothing, and an empty result is returned as null so
		// callers can test for no hosts left.
		ArrayList<String> hostList = new ArrayList<>();
		String[] arr = null;
		for (int i = 0; i < hostArr.length; i++) {
			if (i != hostIndex) {
				hostList.add(hostArr[i]);
			}
		}
		if (hostList.size() == 0) {
			return null;
		} else {
			arr = hostList.toArray(new String[0]);
		}
		return arr;
	}

	@interface CancelDelayTask {

	}

	@CancelDelayTask
	private void cancelDelayTask() {
		// notifyResponse signals the waiting thread before the reference is dropped; the null lets
		// executeDelayTask create a new one.
		if (checkTimeoutThread != null) {
			checkTimeoutThread.notifyResponse();
			checkTimeoutThread = null;
		}
	}

	@interface ChangeHost {

	}

	@ChangeHost
	private void changeHost() {
		// With {a,b,c} and ipIndex 1 the list becomes {a,c}, currentIp becomes a and the attempt
		// count is refilled. Removing the last host sets state to 0, so run's finally block
		// reports the disconnect. A null ipList leaves everything unchanged.
		if (ipList != null) {
			ipList = deleteIp(ipList, ipIndex);
			ipIndex = 0;
			if (ipList == null) {
				state = 0;
			} else {
				currentIp = ipList[ipIndex];
				state = getCapacity();
			}
		}
	}

	@interface handleRcvMsgAnnotation {
	}

	@handleRcvMsgAnnotation
	private void handleRcvMsg(String inputMsg) {
		if (inputMsg != null) {
			try {
				// The encrypted flag selects the scheme: when false the session cipher is applied
				// if one exists and plain text passes through otherwise; when true the first 8
				// characters are the DES key and the rest is the ciphertext.
				if (!encrypted) {
					// cycle decrypt
					if (cipher != null) {
						inputMsg = cipher.decrypt(inputMsg);
					}
				} else {
					// DES decrypt, the first 8 characters are the key
					String ivString = inputMsg.substring(0, 8);
					DesUtil des = new DesUtil();
					des.setKey(ivString);
					String recv = inputMsg.substring(8);
					inputMsg = des.decrypt(recv);
				}
				Logger.d("read<--" + inputMsg);
				JSONObject rcvJo = new JSONObject(inputMsg);
				String cmd = rcvJo.o("cmd");
				// 00 网关终端设备数据接收合并上报
				if ("00".equals(cmd)) {
				}
				// 01 网关登录状态推送
				else if ("01".equals(cmd)) {
					// Any value other than "0" closes the socket.
					if (!StringUtil.isEqual(rcvJo.o("data"), "0")) {
						closeSocket("wrong token");
					}
					// 03 AppServer注册网关响应
				} else if ("03".equals(cmd)) {
					// The reply ends the wait, so the timeout thread is stopped before the status
					// is examined.
					cancelDelayTask();
					GatewayInfo gInfo = new GatewayInfo(rcvJo);
					int statusCode = StringUtil.toInt(gInfo.getData());
					// Status 0 refills the attempt count, records the server address, notifies the
					// listener and marks the session registered, and only then flushes unsent
					// messages.
					if (statusCode == 0) {
						// registered successfully
						state = getCapacity();
						gInfo.setGwSerIp(currentIp);
						callback.onGatewayConnected(statusCode, gInfo.getGwId(), gInfo);
						registered = true;
						reconnecting = false;
						handleUnSendMsg();
					} else if (14 == statusCode) {
						// switch remote server
						currentIp = rcvJo.o("gwSerIP");
						// Clearing connected ends the read loop. State 2 is not 0, so finally
						// stays silent, and the next pass decrements it to 1 and connects to the
						// new address.
						state = 2;
						connected = false;
					} else if (11 == statusCode) {
						// switch host
						changeHost();
						// changeHost moves to the next host; clearing connected makes run
						// reconnect to it.
						connected = false;
					} else {
						// Register failed
						resetState();
						callback.onGatewayConnected(statusCode, gInfo.getGwId(), gInfo);
					}
					// 04 网关下线通知
				} else if ("04".equals(cmd)) {

					GatewayInfo gInfo = new GatewayInfo(rcvJo);
					int status = StringUtil.toInt(gInfo.getData());
					// 网关在线
					callback.onError(status, gInfo.getGwId());
					// Only status 0 clears registered; every status still reaches onError.
					if (status == 0) {
						registered = false;
					}
				} else if ("05".equals(cmd)) {
					GatewayInfo gInfo = new GatewayInfo(rcvJo);
					int status = StringUtil.toInt(gInfo.getData());
					callback.onNotify(status, gInfo.getGwId());
					// 13 APP更改终端设备的状态推送
				} else if ("13".equals(cmd)) {
					// {"cmd":"13","gwID":"","devID":"","type":"","data":{}}
					String gwId = rcvJo.optString("gwID", null);
					String devId = rcvJo.optString("devID", null);
					String type = rcvJo.optString("type", null);
					// json data
					DeviceEPInfo devEp = new DeviceEPInfo(rcvJo);
					callback.onEndpointUpdated(gwId, devId, type, devEp);
					// 15 网关下线
				} else if ("15".equals(cmd)) {
					GatewayInfo gInfo = new GatewayInfo(rcvJo);
					callback.onMessage(gInfo.getGwId());
					// Command 15 clears registered after the listener is notified.
					registered = false;
					// 16 APP获取网关下所有设备返回
				} else if ("16".equals(cmd)) {
					// The third callback argument is true only when isNew equals "1"; each element
					// of the data array becomes one DeviceEPInfo in the set.
					String isNew = rcvJo.p("new");
					DeviceInfo di = new DeviceInfo(rcvJo);
					JSONArray data = di.getData();
					int epCount = data.length();
					Set<DeviceEPInfo> devEpSet = new HashSet<>();
					for (int i = 0; i < epCount; i++) {
						JSONObject devEpJo = data.r(i);
						devEpSet.add(new DeviceEPInfo(devEpJo));
					}
					callback.onDeviceEndpoints(di, devEpSet, StringUtil.isEqual(isNew, "1"));

					// 17 App获取网关下所有的终端设备的状态返回
				} else if ("17".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onGatewayData(di.getGwId(), di.getDevId());

					// 20 设备获取IR红外学习数据
				} else if ("20".equals(cmd)) {
					String gwId = rcvJo.optString("gwID", null);
					String mode = rcvJo.optString("mode", null);
					String devId = rcvJo.optString("devID", null);
					String ep = rcvJo.optString("ep", null);
					String type = rcvJo.optString("irType", null);
					JSONArray dArray = rcvJo.r("data");
					// A missing data array gives length 0, so the listener gets an empty set. The
					// message's gateway, device and endpoint ids are copied onto each entry.
					int len = dArray == null ? 0 : dArray.length();
					Set<DeviceIRInfo> diSet = new HashSet<>();
					for (int i = 0; i < len; i++) {
						JSONObject jo = dArray.q(i);
						DeviceIRInfo dii = new DeviceIRInfo(jo);
						dii.setDevId(devId);
						dii.setGwId(gwId);
						dii.setEp(ep);
						diSet.add(dii);
					}
					callback.onIrInfos(gwId, mode, devId, ep, type, diSet);

					// 21 设备获取设备信息
				} else if ("21".equals(cmd)) {
					String mode = rcvJo.optString("mode", null);
					DeviceInfo di = new DeviceInfo(rcvJo);
					DeviceEPInfo dei = new DeviceEPInfo(rcvJo);
					callback.onDeviceEpInfo(mode, di, dei);
					// 22 设备获取网关下设备房间信息
				} else if ("22".equals(cmd)) {
					String mode = rcvJo.optString("mode", null);
					RoomInfo roomInfo = new RoomInfo(rcvJo);
					callback.onRoomInfo(mode, roomInfo);
					// 23 设备获取网关下设备场景信息
				} else if ("23".equals(cmd)) {
					String mode = rcvJo.optString("mode", null);
					SceneInfo sceneInfo = new SceneInfo(rcvJo);
					callback.onSceneInfo(mode, sceneInfo);
					// 24 设备获取网关下设备任务信息
				} else if ("24".equals(cmd)) {
					TaskInfo taskInfo = new TaskInfo(rcvJo);
					String gwId = taskInfo.getGwId();
					String devId = taskInfo.getDevId();
					String devPoint = taskInfo.getDevPoint();
					String devAtr = taskInfo.getDevAttr();
					String optType = taskInfo.getOptType();
					String ownerId = taskInfo.getOwnerId();
					String platformType = taskInfo.getPlatformType();
					JSONArray dataArray = taskInfo.getData();
					// The message's header fields are copied onto every task built from the data
					// array, so each TaskInfo in the set carries them itself.
					int len = dataArray.length();
					Set<TaskInfo> tiSet = new HashSet<>();
					for (int i = 0; i < len; i++) {
						JSONObject jo = dataArray.q(i);
						TaskInfo aInfo = new TaskInfo(jo);
						aInfo.setGwId(gwId);
						aInfo.setDevId(devId);
						aInfo.setDevPoint(devPoint);
						aInfo.setDevAttr(devAtr);
						aInfo.setOptType(optType);
						aInfo.setOwnerId(ownerId);
						aInfo.setPlatformType(platformType);
						tiSet.add(aInfo);
					}
					callback.onTasksUpdated(gwId, devId, devPoint, devAtr, optType, ownerId, platformType, tiSet);
					// 25 设备获取下级联监控的信息
				} else if ("25".equals(cmd)) {
					MonitorInfo monitorInfo = new MonitorInfo(rcvJo);
					callback.onMonitorInfo(monitorInfo);
					// 26 更新房间列表信息
				} else if ("26".equals(cmd)) {
					RoomInfo ri = new RoomInfo(rcvJo);
					String gwId = ri.getGwId();
					// Each room built from the array inherits the message's gateway id; commands
					// 27 and 29 do the same for scenes and monitors.
					JSONArray roomArray = ri.getData();
					int roomCount = roomArray.length();
					Set<RoomInfo> rooms = new HashSet<>();
					RoomInfo rii;
					for (int i = 0; i < roomCount; i++) {
						rii = new RoomInfo(roomArray.q(i));
						rii.setGwId(gwId);
						rooms.add(rii);
					}
					callback.onRoomsUpdated(gwId, rooms);
					// 27 更新场景列表信息:
				} else if ("27".equals(cmd)) {
					SceneInfo sci = new SceneInfo(rcvJo);
					String gwId = sci.getGwId();
					JSONArray sceneArray = sci.getData();
					int sceneCount = sceneArray.length();
					Set<SceneInfo> scenes = new HashSet<>();
					SceneInfo sInfo;
					for (int i = 0; i < sceneCount; i++) {
						sInfo = new SceneInfo(sceneArray.q(i));
						sInfo.setGwId(gwId);
						scenes.add(sInfo);
					}
					callback.onScenesUpdated(gwId, scenes);
					// 28 更新任务列表信息
				} else if ("28".equals(cmd)) {
					TaskInfo taskInfo = new TaskInfo(rcvJo);
					String gwId = taskInfo.getGwId();
					String devId = taskInfo.getDevId();
					String devPoint = taskInfo.getDevPoint();
					JSONArray taskArray = taskInfo.getData();
					int taskCount = taskArray.length();
					TaskInfo tInfo;
					Set<TaskInfo> tasks = new HashSet<>();
					for (int i = 0; i < taskCount; i++) {
						tInfo = new TaskInfo(taskArray.q(i));
						tInfo.setGwId(gwId);
						tInfo.setDevId(devId);
						tasks.add(tInfo);
					}
					callback.onTasksByDevice(gwId, devId, devPoint, tasks);
				} else if ("29".equals(cmd)) {
					MonitorInfo mi = new MonitorInfo(rcvJo);
					String gwId = mi.getGwId();
					JSONArray monitorArray = mi.getData();
					int monitorCount = monitorArray.length();
					Set<MonitorInfo> monitors = new HashSet<>();
					MonitorInfo mii;
					for (int i = 0; i < monitorCount; i++) {
						mii = new MonitorInfo(monitorArray.q(i));
						mii.setGwId(gwId);
						monitors.add(mii);
					}
					callback.onMonitorsUpdated(gwId, monitors);
				} else if ("30".equals(cmd)) {
					// gwID: 网关ID
					// devID: 设备ID
					// ep：EP号
					// data: 红外列表
					String gwId = rcvJo.optString("gwID", null);
					String devId = rcvJo.optString("devID", null);
					String ep = rcvJo.optString("ep", null);
					// The listener's irType argument is taken from the mode field here, not from
					// irType as in command 20.
					String irType = rcvJo.optString("mode", null);
					JSONArray diList = rcvJo.r("data");
					// As in command 20, a missing data array yields an empty set.
					int len = diList == null ? 0 : diList.length();
					DeviceIRInfo diir;
					Set<DeviceIRInfo> irSet = new HashSet<>();
					for (int i = 0; i < len; i++) {
						JSONObject jo = diList.q(i);
						diir = new DeviceIRInfo(jo);
						diir.setGwId(gwId);
						diir.setEp(ep);
						diir.setDevId(devId);
						irSet.add(diir);
					}
					callback.onIrInfosByEp(gwId, devId, ep, irType, irSet);
				} else if ("31".equals(cmd)) {
					String optType = rcvJo.optString("mode", null);
					SceneInfo si = new SceneInfo(rcvJo);
					// Scene fields are passed one by one together with the raw data array.
					callback.onGatewayInfoArray(si.getGwId(), optType, si.getSceneId(), si.getName(), si.getStatus(), si.getData());
				} else if ("32".equals(cmd)) {
					String gwId = rcvJo.optString("gwID", null);
					JSONArray data = rcvJo.r("data");
					callback.onGatewayDataArray(gwId, data);
				} else if ("33".equals(cmd)) {
					SceneInfo si = new SceneInfo(rcvJo);
					callback.onSceneData(si.getGwId(), si.getData());
				} else if ("34".equals(cmd)) {
					String mode = rcvJo.p("mode");
					String gwId = rcvJo.p("gwID");
					String devId = rcvJo.p("devID");
					String devEp = rcvJo.p("ep");
					JSONArray data = rcvJo.q("data");
					callback.onEpDataArray(mode, gwId, devId, devEp, data);
				} else if ("35".equals(cmd)) {
					String gwId = rcvJo.p("gwID");
					String status = rcvJo.p("status");
					callback.onGatewayStatus(gwId, status);
				} else if ("36".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					JSONArray data = di.getData();
					int epCount = data.length();
					Set<DeviceEPInfo> devEpSet = new HashSet<>();
					for (int i = 0; i < epCount; i++) {
						JSONObject devEpJo = data.r(i);
						devEpSet.add(new DeviceEPInfo(devEpJo));
					}
					// Same endpoint parsing as command 16, but without the new flag.
					callback.onDeviceEndpoints(di, devEpSet);
				} else if ("41".equals(cmd)) {
					String mode = rcvJo.p("mode");
					String gwId = rcvJo.p("gwID");
					String gwVer = rcvJo.p("gwVer");
					String gwName = rcvJo.p("gwName");
					String gwLocation = rcvJo.p("gwLocation");
					String gwPath = rcvJo.p("gwPath");
					callback.onGatewayInfoUpdated(gwId, mode, gwVer, gwName, gwLocation, gwPath);
				} else if ("48".equals(cmd)) {
					String gwId = rcvJo.p("gwID");
					// mode: S-普通开关，D-调光，H-色光，P-情景模式，F-风扇，C-窗帘，A-空调，B-地暖，T-触摸
					String mode = rcvJo.p("mode");
					String bindId = rcvJo.p("bindID");
					String name = rcvJo.p("name");
					String roomId = rcvJo.p("roomID");
					String bindDevId1 = rcvJo.p("bindDevID1");
					String bindDevId2 = rcvJo.p("bindDevID2");
					callback.onBindingUpdated(gwId, mode, bindId, name, roomId, bindDevId1, bindDevId2);
				} else if ("49".equals(cmd)) {
					String gwId = rcvJo.p("gwID");
					JSONArray data = rcvJo.r("data");
					callback.onListReceived(gwId, data);
				} else if ("50".equals(cmd)) {
					String gwId = rcvJo.p("gwID");
					String mode = rcvJo.p("mode");
					String groupId = rcvJo.p("group");
					String groupName = rcvJo.p("data");

					rcvJo.a("data", (Object) groupName);
					callback.onGatewayConfigReceived(gwId, groupId, mode, groupName);
				} else if ("51".equals(cmd)) {
					String mode = rcvJo.optString("mode", null);
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceDataReceived(di.getGwId(), mode, di.getDevId(), di.getData());
				} else if ("52".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceListReceived(di.getGwId(), di.getDevId(), di.getData());
				} else if ("53".equals(cmd)) {
					String mode = rcvJo.optString("mode", null);
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceArrayUpdated(di.getGwId(), mode, di.getDevId(), di.getData());
				} else if ("54".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceDataUpdated(di.getGwId(), di.getDevId(), di.getData());
				} else if ("55".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onResult(di.getGwId(), di.getDevId(), di.getData().m(0));
				} else if ("56".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceStatus(di.getGwId(), di.getDevId(), di.getData().m(0));
				} else if ("57".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceInfoUpdated(di.getGwId(), di.getDevId(), di.getType(), di.getData().m(0));
				} else if ("59".equals(cmd)) {
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onDeviceDataChanged(di.getGwId(), di.getDevId(), di.getData().m(0));
				} else if ("61".equals(cmd)) {
					String userId = rcvJo.optString("userID", null);
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onRecordsResult(di.getGwId(), userId, di.getDevId(), di.getData().m(0));
				} else if ("62".equals(cmd)) {
					String mode = rcvJo.optString("mode", null);
					String count = rcvJo.optString("count", null);
					DeviceInfo di = new DeviceInfo(rcvJo);
					callback.onRecordsList(di.getGwId(), mode, count, di.getData());
				} else if ("90".equals(cmd) || "91".equals(cmd) || "92".equals(cmd)) {
					String gwId = rcvJo.optString("gwID", null);
					String userType = rcvJo.optString("userType", null);
					String userId = rcvJo.optString("userID", null);
					String type = rcvJo.optString("from", null);
					String subType = rcvJo.optString("alias", null);
					String title = rcvJo.optString("to", null);
					String time = rcvJo.optString("time", null);
					String content = rcvJo.optString("data", null);

					if ("90".equals(cmd)) {
						callback.onUserNotice(gwId, userType, userId, type, subType, time, content);
					} else if ("91".equals(cmd)) {
						callback.onUserMessage(gwId, userType, userId, type, subType, title, time, content);
					} else if ("92".equals(cmd)) {
						callback.onUserEvent(gwId, userType, userId, type, subType, time, content);
					}
				}
			}
			catch (Exception e)
			{
				// A failure to decrypt, parse or handle one line is reported to the listener with
				// the gateway id, and the read loop goes on.
				e.printStackTrace();
				callback.onError(gatewayId, e);
			}
		}
	}
}
