/*
 * Keeps a client connection to a gateway server alive, walks a list of server addresses, registers
 * the app, and turns each received line into a callback. The run loop opens the socket to
 * currentIp and, when a cipher exists, sends login and registration while arming a
 * CheckTimeoutThread. processMessage decrypts each line, parses it as JSON and dispatches on its
 * cmd code to MessageCallback. The state counter is a retry budget spent once per loop pass: it is
 * refilled on success or by connect(), and when it reaches zero retries stop until connect() is
 * called again. Replies can change the target address through switchHost.
 */
package cc.talletro.ihome.wan.socket;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Fields such as state, hosts, ipList, cipher and reader, used throughout, are inherited from
 * BaseSocketThread.
 */
public class ClientSocketThread extends BaseSocketThread {

    /**
     * 等待应答的超时时间（毫秒）
     */
	public static final long CHECK_TIMEOUT_MS = 6000;
	
    public String gatewayToken;
    /**
     * Checked only at the top of each outer loop pass, so clearing it ends run() after the current
     * connection finishes.
     */
    public boolean running = false; // 整个线程运行的标识
    /**
     * Controls the inner read loop; setting it false makes run() leave the read loop after the
     * current line.
     */
    public boolean connected = false; // 网关连接，处于socket数据获取的标识
    /**
     * Becomes true only after a cmd "03" reply with result 0, and is cleared on any disconnect.
     */
    public boolean registered = false; // 网关认证
    /**
     * Decides which status the run loop reports when the retry budget runs out: 11 if a connection
     * was made since the last report, -1 if not.
     */
    public boolean wasConnected = false; // 上一次是否已连接
    public boolean reconnecting = false; // 是否处于重连中
    /**
     * When false, the run loop keeps waiting on the lock after the budget is spent; only connect()
     * sets it true, and resetState() clears it.
     */
    public boolean canReconnect = false;//是否允许重连
    /**
     * Chooses the decryption path in processMessage: true means every line carries its own
     * 8-character key prefix.
     */
    public boolean encrypted = true; // 是否加密

    /**
     * Holds at most one armed reply timer; startTimeoutCheck replaces it and stopTimeoutCheck
     * disarms and clears it.
     */
    private CheckTimeoutThread timeoutChecker;
    public String gatewayId;
    public RegisterInfo registerInfo;

    //公共DNS服务器地址
    public static String[] DNS_SERVERS = {"223.5.5.5", "223.6.6.6", "8.8.8.8"};

    public MessageCallback callback;

    public String currentIp; // 当前连接的服务器地址
    /**
     * Reset to 0 by connect() and switchHost, so the failing address removed by switchHost is
     * always taken from this position.
     */
    public int ipIndex; // currentIp 在 ipList 中的位置
    /**
     * A negative port makes the run loop wait instead of connecting.
     */
    public int port = -1;
    public boolean heartbeatEnabled = true;

    public ClientSocketThread(MessageCallback callback){
        super("ClientSocketThread");
        this.callback  = callback;
        this.server = false;
    }

    /**
     * Returns a new array without the entry at index, or null when nothing is left. For example,
     * {A,B,C} with index 1 gives {A,C}, and {A} with index 0 gives null, which switchHost treats
     * as "no addresses left". An index outside the array gives a copy of all entries.
     */
    private String[] removeIpAt(String[] array, int index) {
        List<String> ips = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            if (i != index) {
                ips.add(array[i]);
            }
        }
        String[] result;
        if(ips.size() == 0){
            result = null;
        }else{
            result = ips.toArray(new String[0]);
        }
        return result;
    }

    /**
     * Resolves host on a helper thread so the caller waits a bounded time, up to about 3 seconds
     * on the latch monitor, and then returns a copy of the addresses collected so far. Because all
     * addresses are added inside one synchronized block, the copy holds either none or all of
     * them. It is empty if resolution fails or is still running.
     */
    public static List<String> resolveHost(final String host){
        final ArrayList<String> list = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        Thread resolve = new Thread(){
            @Override
            public void run() {
                try {
                    InetAddress[] ips = InetAddress.getAllByName(host);
                    if(ips != null){
                        // Guards the list against the caller copying it at the same time.
                        synchronized (list) {
                            for(InetAddress addr : ips){
                                list.add(addr.getHostAddress());
                            }
                        }
                    }
                    synchronized (latch) {
                        latch.countDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        resolve.start();
        try {
            synchronized (latch) {
                latch.wait(3000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns a snapshot copy, so a late write by the resolver thread cannot change what the
        // caller received.
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * Decodes one received line and routes it by its cmd code. Any exception, including a bad key
     * prefix, a decryption failure or malformed JSON, is caught at the bottom and reported through
     * callback.onError, so the read loop goes on with the next line.
     */
    private void processMessage(String recvObject) {
        if (recvObject == null) {
            return;
        }
        try {
            // Without per-message encryption the line is used as-is, or decrypted with the
            // connection cipher when one was set up.
            if(!encrypted){
                String recvData = recvObject;
                if (cipher != null) {
                    recvData = cipher.decrypt(recvData);
                }
                recvObject = recvData;
            }else{
                // 前8位为密钥
                String key = recvObject.substring(0, 8);
                DesUtil des = new DesUtil();
                des.setKey(key);
                recvObject = des.decrypt(recvObject.substring(8));
            }

            Logger.d("read<--" + recvObject);
            JSONObject recvjson = new JSONObject(recvObject);
            String cmd = recvjson.o("cmd");
            // Each branch below compares cmd with a two-digit code string; codes with no branch
            // are silently ignored.
            if ("00".equals(cmd)) {
                //忽略
            } else if("01".equals(cmd)){
                // Any value other than "0" rejects the token and closes the socket.
                if (!StringUtil.equals(recvjson.o("data"), "0")) {
                    closeSocket("wrong token");
                }
            }else if ("03".equals(cmd)) {
                // Disarms the reply timer first so the 6-second check does not close a connection
                // that did answer.
                stopTimeoutCheck();
                GatewayInfo info = new GatewayInfo(recvjson);
                int result = StringUtil.toInt(info.getData());
                if (result == 0) {
                    // Success refills the retry budget, so later drops get a full set of attempts
                    // again.
                    this.state = getCapacity();
                    info.setGwSerIp(currentIp);
                    callback.onGatewayConnected(result, info.getGwId(), info);
                    registered = true;
                    this.reconnecting = false;
                    // Called only after registered has been set true.
                    handleUnSendMsg();
                } else if (14 == result) {
                    //改用返回的服务器地址
                    currentIp = recvjson.o("gwSerIP");
                    state = 2;
                    this.connected = false;
                } else if (11 == result) {
                	// Drops the current address and moves to the next one. If none remain, state
                	// becomes 0 and the finally block in run() reports the status and resets.
                	switchHost();
                    this.connected = false;
                } else {
                	// Any other result is final: flags are cleared and retries stop until
                	// connect() is called, then the caller is told the result.
                	resetState();
                    callback.onGatewayConnected(result, info.getGwId(), info);
                }
                
            } else if ("04".equals(cmd)) {
                GatewayInfo info = new GatewayInfo(recvjson);
                int result = StringUtil.toInt(info.getData());
                callback.onError(result, info.getGwId());
                // onError is sent for every result, but only result 0 clears the registered flag.
                if (result == 0) {
                    registered = false;
                }
            } else if ("05".equals(cmd)) {
                GatewayInfo info = new GatewayInfo(recvjson);
                callback.onNotify(StringUtil.toInt(info.getData()),info.getGwId());
            } else if ("13".equals(cmd)) {
                String gwId = recvjson.a("gwID", null);
                String devInfo = recvjson.a("devID", null);
                String type = recvjson.a("type", null);
                DeviceEPInfo devData = new DeviceEPInfo(recvjson);
                callback.onEndpointUpdated(gwId,devInfo,type,devData);
            } else if ("15".equals(cmd)) {
                GatewayInfo info = new GatewayInfo(recvjson);
                callback.onMessage(info.getGwId());
                registered = false;
            } else if ("16".equals(cmd)) {
                // The "new" value of "1" is passed to the callback as true; any other value,
                // including absence, gives false.
                String isNew = recvjson.p("new");
                DeviceInfo devInfo = new DeviceInfo(recvjson);
                JSONArray array = devInfo.getData();
                int len = array.a();
                Set<DeviceEPInfo> set = new HashSet<DeviceEPInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject tmp = array.r(i);
                    DeviceEPInfo epInfo = new DeviceEPInfo(tmp);
                    set.add(epInfo);
                }
                callback.onDeviceEndpoints(devInfo,set,StringUtil.equals(isNew, "1"));
            } else if ("17".equals(cmd)) {
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onGatewayData(info.getGwId(), info.getDevId());
            } else if ("20".equals(cmd)) {
                String gwId = recvjson.a("gwID", null);
                String add = recvjson.a("mode", null);
                String devId = recvjson.a("devID", null);
                String ep = recvjson.a("ep", null);
                String name = recvjson.a("irType", null);
                JSONArray array = recvjson.r("data");
                // A missing data array gives a count of 0, so an empty set is delivered instead of
                // failing.
                int len = array == null ? 0 : array.a();
                Set<DeviceIRInfo> set = new HashSet<DeviceIRInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    DeviceIRInfo irInfo = new DeviceIRInfo(object);
                    // Each IR entry is stamped with the envelope's device, gateway and endpoint
                    // ids.
                    irInfo.setDevId(devId);
                    irInfo.setGwId(gwId);
                    irInfo.setEp(ep);
                    set.add(irInfo);
                }
                callback.onIrInfos(gwId,add,devId,ep,name,set);
            } else if("21".equals(cmd)){
                String mode = recvjson.a("mode",null);
                DeviceInfo info = new DeviceInfo(recvjson);
                DeviceEPInfo ep = new DeviceEPInfo(recvjson);
                callback.onDeviceEpInfo(mode,info,ep);
            } else if("22".equals(cmd)){
                String mode = recvjson.a("mode",null);
                RoomInfo info = new RoomInfo(recvjson);
                callback.onRoomInfo(mode,info);
            } else if("23".equals(cmd)){
                String mode = recvjson.a("mode",null);
                SceneInfo info = new SceneInfo(recvjson);
                callback.onSceneInfo(mode,info);
            } else if("24".equals(cmd)){
                TaskInfo task = new TaskInfo(recvjson);
                // Envelope fields are read once and copied into every task built from the data
                // array, so each set element carries full context.
                String back = task.getBack();
                String mode = task.getMode();
                String gwId = task.getGwId();
                String time = task.getTime();
                String ieee = task.getIeee();
                String ep = task.getEp();
                String cid = task.getCid();
                JSONArray array = task.getData();
                int len = array.a();
                Set<TaskInfo> set = new HashSet<TaskInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    TaskInfo info = new TaskInfo(object);
                    info.setBack(back);
                    info.setMode(mode);
                    info.setGwId(gwId);
                    info.setTime(time);
                    info.setIeee(ieee);
                    info.setEp(ep);
                    info.setCid(cid);
                    set.add(info);
                }
                callback.onTasksUpdated(back, mode, gwId, time, ieee, ep, cid, set);
            } else if("25".equals(cmd)){
                MonitorInfo monitor = new MonitorInfo(recvjson);
                callback.onMonitorInfo(monitor);
            } else if("26".equals(cmd)){
                RoomInfo info = new RoomInfo(recvjson);
                // The gateway id of the envelope is copied into each room; the same pattern is
                // used for scenes and monitors below.
                String back = info.getGwId();
                JSONArray array = info.getData();
                int len = array.a();
                Set<RoomInfo> set = new HashSet<RoomInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    RoomInfo r = new RoomInfo(object);
                    r.setGwId(back);
                    set.add(r);
                }
                callback.onRoomsUpdated(back,set);
            } else if("27".equals(cmd)){
                SceneInfo info = new SceneInfo(recvjson);
                String back = info.getGwId();
                JSONArray array = info.getData();
                int len = array.a();
                Set<SceneInfo> set = new HashSet<SceneInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    SceneInfo r = new SceneInfo(object);
                    r.setGwId(back);
                    set.add(r);
                }
                callback.onScenesUpdated(back,set);
            } else if("28".equals(cmd)){
                TaskInfo task = new TaskInfo(recvjson);
                String back = task.getBack();
                String mode = task.getMode();
                String gwId = task.getGwId();
                JSONArray array = task.getData();
                int len = array.a();
                Set<TaskInfo> set = new HashSet<TaskInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    TaskInfo info = new TaskInfo(object);
                    // Unlike cmd "24", only back and mode are stamped on each task; the gateway id
                    // is passed to the callback separately.
                    info.setBack(back);
                    info.setMode(mode);
                    set.add(info);
                }
                callback.onTasksByDevice(back,mode, gwId,set);
            } else if("29".equals(cmd)){
                MonitorInfo info = new MonitorInfo(recvjson);
                String back = info.getGwId();
                JSONArray array = info.getData();
                int len = array.a();
                Set<MonitorInfo> set = new HashSet<MonitorInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    MonitorInfo monitor = new MonitorInfo(object);
                    monitor.setGwId(back);
                    set.add(monitor);
                }
                callback.onMonitorsUpdated(back,set);
            } else if("30".equals(cmd)){
                String gwId = recvjson.a("gwID",null);
                String devId = recvjson.a("devID",null);
                String ep = recvjson.a("ep",null);
                String mode = recvjson.a("mode",null);
                JSONArray array = recvjson.r("data");
                // Same missing-data guard as cmd "20".
                int len = array == null ? 0 : array.a();
                Set<DeviceIRInfo> set = new HashSet<DeviceIRInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject object = array.q(i);
                    DeviceIRInfo irInfo = new DeviceIRInfo(object);
                    irInfo.setGwId(gwId);
                    irInfo.setEp(ep);
                    irInfo.setDevId(devId);
                    set.add(irInfo);
                }
                callback.onIrInfosByEp(gwId,devId,ep,mode,set);
            } else if("31".equals(cmd)){
                String mode = recvjson.a("mode",null);
                SceneInfo info = new SceneInfo(recvjson);
                callback.onGatewayInfoArray(
                        info.getGwId(),mode,info.getSceneId(),info.getName(),info.getIcon(),info.getData());
            } else if ("32".equals(cmd)) {
                String gwId = recvjson.a("gwID", null);
                JSONArray array = recvjson.r("data");
                callback.onGatewayDataArray(gwId,array);
            } else if ("33".equals(cmd)) {
                SceneInfo info = new SceneInfo(recvjson);
                callback.onSceneData(info.getGwId(), info.getData());
            } else if ("34".equals(cmd)) {
                String mode = recvjson.p("mode");
                String gwID = recvjson.p("gwID");
                String ieee = recvjson.p("devID");
                String ep = recvjson.p("ep");
                JSONArray array = recvjson.q("data");
                callback.onEpDataArray(mode,gwID,ieee,ep,array);
            } else if("35".equals(cmd)){
                String gwID = recvjson.p("gwID");
                String gwStatus = recvjson.p("status");
                callback.onGatewayStatus(gwID,gwStatus);
            } else if("36".equals(cmd)){
                DeviceInfo devInfo = new DeviceInfo(recvjson);
                JSONArray array = devInfo.getData();
                int len = array.a();
                Set<DeviceEPInfo> set = new HashSet<DeviceEPInfo>();
                for(int i = 0;i<len;i++){
                    JSONObject tmp = array.r(i);
                    DeviceEPInfo epInfo = new DeviceEPInfo(tmp);
                    set.add(epInfo);
                }
                callback.onDeviceEndpoints(devInfo,set);
            }else if ("41".equals(cmd)) {
                String mode = recvjson.p("mode");
                String gwId = recvjson.p("gwID");
                String ver = recvjson.p("gwVer");
                String name = recvjson.p("gwName");
                String location = recvjson.p("gwLocation");
                String path = recvjson.p("gwPath");
                callback.onGatewayInfoUpdated(gwId,mode,ver,name,location,path);
            } else if("48".equals(cmd)) {
                String gwId = recvjson.p("gwID");
                String mode = recvjson.p("mode");
                String devId = recvjson.p("bindID");
                String name = recvjson.p("name");
                String areaId = recvjson.p("roomID");
                String devId1 = recvjson.p("bindDevID1");
                String devId2 = recvjson.p("bindDevID2");
                callback.onBindingUpdated(gwId,mode,devId,name,areaId,devId1,devId2);
            } else if("49".equals(cmd)){
                String gwId = recvjson.p("gwID");
                JSONArray array = recvjson.r("data");
                callback.onListReceived(gwId,array);
            } else if("50".equals(cmd)){
                String gwId = recvjson.p("gwID");
                String mode = recvjson.p("mode");
                String group = recvjson.p("group");
                String data = recvjson.p("data");
                recvjson.a("data",(Object) data);
                callback.onGatewayConfigReceived(gwId,group,mode,data);
            } else if("51".equals(cmd)){
                String mode = recvjson.a("mode",null);
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceDataReceived(info.getGwId(),mode,info.getDevId(),info.getData());
            } else if("52".equals(cmd)){
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceListReceived(info.getGwId(),info.getDevId(),info.getData());
            } else if ("53".equals(cmd)) {
                String mode = recvjson.a("mode", null);
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceArrayUpdated(info.getGwId(),mode, info.getDevId(), info.getData());
            } else if ("54".equals(cmd)) {
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceDataUpdated(info.getGwId(), info.getDevId(), info.getData());
            } else if ("55".equals(cmd)) {
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onResult(info.getGwId(),info.getDevId(),info.getData().m(0));
            } else if ("56".equals(cmd)) {
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceStatus(info.getGwId(),info.getDevId(),info.getData().m(0));
            } else if ("57".equals(cmd)) {
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceInfoUpdated(info.getGwId(),info.getDevId(),info.getType(),info.getData().m(0));
            } else if ("59".equals(cmd)) {
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onDeviceDataChanged(info.getGwId(),info.getDevId(),info.getData().m(0));
            } else if ("61".equals(cmd)) {
                String from = recvjson.a("userID", null);
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onRecordsResult(info.getGwId(),from,info.getDevId(),info.getData().m(0));
            } else if ("62".equals(cmd)) {
                String mode = recvjson.a("mode", null);
                String count = recvjson.a("count", null);
                DeviceInfo info = new DeviceInfo(recvjson);
                callback.onRecordsList(info.getGwId(),mode,count,info.getData());
            } else if ("90".equals(cmd)
                    || "91".equals(cmd)
                    || "92".equals(cmd)) {
                // The three user codes share the same envelope fields; only "91" also passes the
                // "to" recipient.
                String gwId = recvjson.a("gwID", null);
                String userType = recvjson.a("userType", null);
                String userId = recvjson.a("userID", null);
                String from = recvjson.a("from", null);
                String alias = recvjson.a("alias", null);
                String to = recvjson.a("to", null);
                String time = recvjson.a("time", null);
                String msg = recvjson.a("data", null);
                if("90".equals(cmd)){
                    callback.onUserNotice(gwId,userType,userId,from,alias,time,msg);
                }else if("91".equals(cmd)){
                    callback.onUserMessage(gwId,userType,userId,from,alias,to,time,msg);
                }else if("92".equals(cmd)){
                    callback.onUserEvent(gwId,userType,userId,from,alias,time,msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reported with the gateway id this thread was set up for.
            callback.onError(gatewayId,e);
        }
    }

    /**
     * Replaces any armed timer, so only one timer is tracked at a time. The old one is released
     * through notifyResponse and exits without closing the socket.
     */
    private void startTimeoutCheck() {
        stopTimeoutCheck();
        if (timeoutChecker == null) {
            timeoutChecker = new CheckTimeoutThread();
            timeoutChecker.start();
        }
    }

    /**
     * Posting a response makes the timer's poll return non-null, so it ends without closing the
     * socket.
     */
    private void stopTimeoutCheck() {
        if (timeoutChecker != null) {
            timeoutChecker.notifyResponse();
            timeoutChecker = null;
        }
    }

    /**
     * Removes the current address from ipList and restarts at the first remaining one with a full
     * budget. For example, {A,B,C} at index 0 becomes {B,C} with currentIp B. If the list is
     * emptied, state becomes 0 so the run loop's finally block reports the status and resets. It
     * does nothing while ipList is null.
     */
    private void switchHost() {
        if (ipList != null) {
            // 去掉当前地址，从剩余地址的第一个重新开始
            ipList = removeIpAt(ipList,ipIndex);
            this.ipIndex = 0;
            if(ipList == null){
                state = 0;
            }else{
                currentIp = ipList[ipIndex];
                state = getCapacity();
            }
        }
    }

    /**
     * 允许重连，从 hosts 重新开始尝试，并唤醒等待中的线程
     */
    public void connect() {
        this.canReconnect = true;
        // Restarts from the full host list, undoing earlier switchHost removals.
        this.ipList = this.hosts;
        // With no hosts, currentIp keeps its earlier value.
        if (this.hosts != null && this.hosts.length > 0) {
            this.ipIndex = 0;
            this.currentIp = this.hosts[0];
        }
        this.state = getCapacity();
        // Wakes the run loop if it is blocked in waitLock, so it reconnects without waiting out
        // the 30-second timeout.
        notifyLock();
    }

    /**
     * 已连接时发送心跳（除非已禁用），否则发起重连
     */
    public void ping() {
        if (isConnected()) {
            if (heartbeatEnabled) {
                NetSDK.sendHeartbeat();
            }
        } else {
            // When not connected, a ping turns into a reconnect request.
            connect();
        }
    }

    /**
     * 已连接时立即注册；未连接时由 run() 在连上后注册
     */
    public void register() {
        if (isConnected() && registerInfo != null) {
            // The timer is armed before sending, so a missing "03" reply closes the connection
            // after CHECK_TIMEOUT_MS.
            startTimeoutCheck();
            NetSDK.registerApp(gatewayId, gatewayToken, registerInfo);
        }
    }

    public void resetState(){
		this.registered = false;
        this.connected = false;
        this.canReconnect = false;
        // A state of -1 makes the next loop pass wait on the lock, and canReconnect false keeps it
        // waiting until connect().
        this.state = -1;
        this.reconnecting = false;
	}

    @Override
    public void run() {
        while (running) {
            try {
                // Paces each pass so failed connects are retried at most about every 200 ms.
                sleep(200);
                // state-- is a post-decrement, so each pass spends one attempt: a budget of 3
                // allows passes at 3, 2 and 1. At 0 the loop waits up to 30 seconds, then either
                // skips the pass or, if reconnects are allowed, restores the host list and refills
                // the budget.
                if (currentIp == null || port < 0 || state-- <= 0) {
                    waitLock(30000);
                    if(!canReconnect){
                        continue;
                    }else {
                        this.ipList = this.hosts;
                        state = getCapacity();
                    }
                }
                this.reconnecting = true;
                Logger.d("reconnectTimes=" + state + ";ip Array:" + Arrays.toString(ipList) + ";ipIndex:" + ipIndex);
                // If this throws IOException, the catch drops the address through switchHost.
                initSocket(currentIp, port);
                if(this.cipher != null){
                    // Reads registerInfo, so it must be set whenever a cipher exists.
                    NetSDK.sendLogin(this.registerInfo.getImei(), this.registerInfo.getAppKey());
                    // The login is sent first, then the timer is armed just before registration so
                    // the "03" reply can disarm it.
                    startTimeoutCheck();
                    NetSDK.registerApp(gatewayId,gatewayToken,registerInfo);
                }
                if(callback != null) {
                    callback.onStatus(0);
                    this.wasConnected = true;
                }
                this.connected = true;
                String recvObject;
                while (connected && reader != null) {
                    // A null line means the server closed the stream, which ends the read loop.
                    recvObject = reader.readLine();
                    if(recvObject != null){
                        processMessage(recvObject);
                    } else {
                        this.connected = false;
                    }
                }
            }catch(IOException ie){
                Logger.d("exception:" + ie.getMessage());
                // Only I/O failures switch to another address; other exceptions are printed and
                // the same address is retried while the budget lasts.
                switchHost();
            } catch (Exception e) {
                e.printStackTrace();
            }  finally {
                // Runs after every pass, whether it succeeded or failed, so flags are cleared and
                // the socket is closed before the next attempt.
                this.connected = false;
                this.registered = false;
                closeSocket("runfinally");
                // Only when the budget is exactly spent is the outcome reported and retries
                // stopped through resetState.
                if(state == 0 && callback != null){
                	this.reconnecting = false;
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
        // Reached only after running is cleared.
        interrupt();
    }

    /**
     * One-shot timer for a registration reply. The socket is closed unless notifyResponse is
     * called within CHECK_TIMEOUT_MS.
     */
    public class CheckTimeoutThread extends Thread {
        /**
         * Any posted string counts as a response; its content is never checked.
         */
        private BlockingQueue<String> responses = new LinkedBlockingQueue<String>();

        public void notifyResponse() {
            this.responses.add("ok");
        }

        @Override
        public void run() {
            try {
                // Blocks for up to 6000 ms and returns null if no response was posted in that
                // time.
                String response = responses.poll(CHECK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                Logger.d(" check timeout");
                if (response == null) {
                    // 超时未收到应答则关闭连接
                    Logger.d(" timeout changer host");
                    // Closing the socket ends the run loop's read, which then goes through its
                    // finally block and retry logic.
                    closeSocket("no response");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
