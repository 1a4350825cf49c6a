/*
 * Signs in to a gateway service through NetSDK with a gateway id and password read from
 * preferences, and turns the devices the gateway reports into TalletroDevice objects handed to
 * ThirdPartDeviceManager. The constructor loads the credentials, runs login() on a background
 * thread and registers for bus events. login() attaches the shared callback, registers, sets the
 * server host and connects. From then on the callback drives state: a successful gateway
 * connection sets loggedIn, queries devices and posts AccountUpdated, endpoint callbacks create or
 * update entries in the devices map, and gateway data removes them. connect() pings only while
 * logged in, and onAccountUp() logs in again when the stored credentials change.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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
import cc.talletro.ihome.wan.util.AppType;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.AccountUpdated;
import com.renbenix.mainaplication.thirdpart.HaierUnKownDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroDoorIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroGasSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroIRIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroParkSpaceSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroSmokeSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroWaterValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroAirSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind1ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind2ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind3ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind4Switch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBlindsController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroCurtainController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroDevice;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroElerctronWall;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroFirstDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroGasValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroIRController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveMeasureSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition1Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition2Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPositon1RegulateCurtain;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPositon2RegulateCurtain;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion1Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion2Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion3Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion4Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroRegulaterLight;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroSecondDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroThirdDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroUrgentButton;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Set;

/**
 * Of the AbstractFinder methods, only connect() and isConnected() do work here: disconnect() is
 * empty and sendCommand() returns false for every device id and command.
 */
public class Wulianfinder extends AbstractFinder {

    /**
     * Keyed by the device id string from the gateway (deviceInfo.getDevId(), or s1 in the per-id
     * callbacks). Updates for ids not in this map are dropped, so a device must be announced
     * before its endpoint updates take effect.
     */
    final HashMap<String,TalletroDevice> devices = new HashMap<>();

    /**
     * Loaded from preferences in the constructor and replaced in onAccountUp(). login() returns
     * before any SDK call when either is empty.
     */
    String gatewayId;
    String password;
    /**
     * Overwritten from SystemUtil.getDeviceId on every run of the login thread.
     */
    String deviceId;
    /**
     * Set true only by a result of 0 in onGatewayConnected, and set false by any other result or
     * by onError(int, String). connect() requires it together with the stored
     * PKEY_TALLETRO_IS_LOGIN flag.
     */
    boolean loggedIn;
    /**
     * The credentials are loaded before login() is called because the login thread reads gatewayId
     * and password from these fields.
     */
    public Wulianfinder(Context context) {
        super(context);
        gatewayId = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
        password = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_PASSWORD");
        login();
        CustomBusProvider.register(this);
    }

    /**
     * Runs the sign-in steps on a new thread so the caller does not wait on the SDK, and every
     * call starts another thread. startClient attaches the callback before registering and
     * connecting, so the outcome of connectDefault() can reach onGatewayConnected.
     */
    private void login() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats null as empty, so missing preferences end the thread
                // here. No SDK call is made, and loggedIn keeps whatever value it had.
                if (TextUtils.isEmpty(gatewayId) || TextUtils.isEmpty(password)) {
                    return;
                }
                deviceId = SystemUtil.getDeviceId(MyApplication.context);
                RegisterInfo registerInfo = buildRegisterInfo();
                NetSDK.startClient(callback);
                // Both sign-in paths pass the password through MD5Util.encrypt, never as typed.
                // The registration variant used here is registerGateway.
                NetSDK.registerGateway(gatewayId, MD5Util.encrypt(password), registerInfo);
                // SERVER_HOSTS is replaced by a one-element array holding the talletro_server_host
                // string resource before connectDefault() runs.
                ConstUtil.SERVER_HOSTS = new String[]{MyApplication.context.getString(R.string.talletro_server_host)};
                NetSDK.connectDefault();
            }
        });
        thread.start();
    }

    /**
     * This is the one MessageCallback given to startClient. Most handlers only log their first
     * argument. The handlers that do more are onError(int, String), onStatus, onGatewayConnected,
     * onGatewayData, onEndpointUpdated, onDeviceEpInfo and the three-argument onDeviceEndpoints.
     */
    final MessageCallback callback = new MessageCallback() {
        @Override
        public void onError(int errorCode, String errorInfo) {
            LogManager.e(errorInfo + " " + errorCode + " ");
            // Any SDK error clears loggedIn, so connect() stops pinging until a later result of 0
            // in onGatewayConnected.
            loggedIn = false;
        }

        @Override
        public void onNotify(int result, String userCID) {
            LogManager.e(userCID + " " + result + " ");
        }

        @Override
        public void onStatus(int status) {
            LogManager.e("" + status);
            // A status of -1 repeats the same NetSDK.connectDefault() call that ends login().
            if (status == -1) {
                NetSDK.connectDefault();
            }
        }

        @Override
        public void onGatewayConnected(int result, String userCID, GatewayInfo info) {
            LogManager.e(userCID + " " + result + " " + info.getGwId());
            // loggedIn is cleared before the result is checked, so every non-zero result leaves it
            // false and only result 0 sets it back.
            loggedIn = false;
            if (result == 0) {//success
                loggedIn = true;
                // Devices are queried only after a successful connection. Entries in the devices
                // map then come from the onDeviceEndpoints callback.
                NetSDK.queryDevices(gatewayId, null);
                // The stored flag is set before AccountUpdated is posted. connect() then sees both
                // of its conditions true, and onAccountUp() finds the credentials unchanged.
                MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", true);
                CustomBusProvider.postAccountUpdated();
            } else if (result == 11) {// offline
                // Register info is rebuilt from the telephony state at the time of this result.
                // NetSDK.registerApp is used here, not the NetSDK.registerGateway call from
                // login().
                RegisterInfo registerInfo = buildRegisterInfo();
                NetSDK.registerApp(gatewayId, MD5Util.encrypt(password), registerInfo);
                LogManager.e("网关不在线");
            } else if (result == 12) {// wrong account id
                LogManager.e("网关账号错误");
                DialogInfo.showToast("网关账号错误，请重新登陆");
                // Clearing the stored flag makes connect() skip NetSDK.ping() until a later
                // successful result sets it again.
                MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
            } else if (result == 13) {// wrong password
                LogManager.e("网关密码错误");
                // Result 13 clears the stored flag exactly as result 12 does, and it shows the
                // same toast text.
                DialogInfo.showToast("网关账号错误，请重新登陆");
                MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
            } else if (result == 14) {// server host unavailable
                // Results 14, 15 and any other non-zero code only log. They leave the stored flag
                // as it was, and loggedIn stays false from the reset above.
                LogManager.e("服务器地址异常");
            } else if (result == 15) {// server too busy
                LogManager.e("服务器连接数已满");
            } else {
                LogManager.e("网关连接失败");
            }
        }

        @Override
        public void onUserMessage(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7) {
            LogManager.e(s);
        }

        @Override
        public void onGatewayData(String s, String s1) {
            LogManager.e(s + "  " + s1);
            // s1 is used as the device id. Its entry leaves the map and the manager is told the
            // device is lost, so a later onDeviceEndpoints for the same id builds a new device
            // object.
            devices.remove(s1);
            ThirdPartDeviceManager.getInstance().onDeviceLost(s1);
        }

        @Override
        public void onGatewayStatus(String s, String s1) {
            LogManager.e(s);
        }

        @Override
        public void onMonitorsUpdated(String s, Set<MonitorInfo> set) {
            LogManager.e(s);
        }

        @Override
        public void onGatewayConfigReceived(String s, String s1, String s2, String s3) {
            LogManager.e(s);
        }

        @Override
        public void onRoomsUpdated(String s, Set<RoomInfo> set) {
            LogManager.e(s);
        }

        @Override
        public void onScenesUpdated(String s, Set<SceneInfo> set) {
            LogManager.e(s);
        }

        @Override
        public void onResult(String s, String s1, String s2) {
            LogManager.e(s);
        }

        @Override
        public void onBindingUpdated(String s, String s1, String s2, String s3, String s4, String s5, String s6) {
            LogManager.e(s);
        }

        @Override
        public void onDeviceInfoUpdated(String s, String s1, String s2, String s3) {
            LogManager.e(s);
        }

        @Override
        public void onUserNotice(String s, String s1, String s2, String s3, String s4, String s5, String s6) {
            LogManager.e(s);
        }

        @Override
        public void onGatewayDataArray(String s, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onDeviceEndpoints(DeviceInfo deviceInfo, Set<DeviceEPInfo> set) {
            LogManager.e(deviceInfo.toString());
        }

        @Override
        public void onEndpointUpdated(String s, String s1, String s2, DeviceEPInfo deviceEPInfo) {
            LogManager.e(deviceEPInfo.getEpName() + "|" + deviceEPInfo.getEp() + "|" + deviceEPInfo.getEpName() + "|" + deviceEPInfo.getEpStatus() + "|" + deviceEPInfo.getEpData() + "|" + deviceEPInfo.getEp() + "|" + deviceEPInfo.getDevId());
            // Updates for unknown ids are ignored, and the containsKey check also keeps get() from
            // returning null. Here the id is s1; onDeviceEpInfo instead takes it from
            // deviceInfo.getDevId().
            if (devices.containsKey(s1)) {
                devices.get(s1).updateEndpoint(deviceEPInfo);
            }
        }

        @Override
        public void onDeviceStatus(String s, String s1, String s2) {
            LogManager.e(s);
        }

        @Override
        public void onDeviceEpInfo(String s, DeviceInfo deviceInfo, DeviceEPInfo deviceEPInfo) {
            LogManager.e(s + "");
            // Same lookup as onEndpointUpdated, keyed by the DeviceInfo id rather than a separate
            // string argument.
            if (devices.containsKey(deviceInfo.getDevId())) {
                devices.get(deviceInfo.getDevId()).updateEndpoint(deviceEPInfo);
            }
        }

        @Override
        public void onDeviceListReceived(String s, String s1, JSONArray jsonArray) {
            LogManager.e(s);
        }

        // Handles one device per call. A known id only gets updateDevice(deviceInfo), and its
        // endpoint set is not applied on that path. A new id is mapped from its type string to a
        // device class: for example type "54" gives TalletroBind2ISwitch, and "1702", "1703", "42"
        // and "17" all give TalletroAirSensor.
        @Override
        public void onDeviceEndpoints(DeviceInfo deviceInfo, Set<DeviceEPInfo> set, boolean b) {
            LogManager.e(deviceInfo.getDevId() + " " + deviceInfo.getType());
            if (devices.containsKey(deviceInfo.getDevId())) {
                devices.get(deviceInfo.getDevId()).updateDevice(deviceInfo);
            } else {
                TalletroDevice device = null;
                // The type is matched as an exact string, so "04" and "4" are different cases. A
                // null type makes a String switch throw NullPointerException.
                switch (deviceInfo.getType()) {
                    case "1702":
                    case "1703":
                    case "42":
                    case "17":
                         device = new TalletroAirSensor(deviceInfo);
                        break;
                    case "53":
                        device = new TalletroBind1ISwitch(deviceInfo);
                        break;
                    case "54":
                        device = new TalletroBind2ISwitch(deviceInfo);
                        break;
                    case "55":
                        device = new TalletroBind3ISwitch(deviceInfo);
                        break;
                    case "56":
                        device = new TalletroBind4Switch(deviceInfo);
                        break;
                    case "61":
                        device = new TalletroPostion1Light(deviceInfo);
                        break;
                    case "62":
                        device = new TalletroPostion2Light(deviceInfo);
                        break;
                    case "63":
                        device = new TalletroPostion3Light(deviceInfo);
                        break;
                    case "64":
                        device = new TalletroPostion4Light(deviceInfo);
                        break;
                    case "50":
                        device = new TalletroPosition1Socket(deviceInfo);
                        break;
                    case "51":
                        device = new TalletroPosition2Socket(deviceInfo);
                        break;
                    case "67":
                        device = new TalletroFirstDoorLock(deviceInfo);
                        break;
                    case "68":
                        device = new TalletroSecondDoorLock(deviceInfo);
                        break;
                    case "69":
                        device = new TalletroThirdDoorLock(deviceInfo);
                        break;
                    case "13":
                        device = new TalletroMoveMeasureSocket(deviceInfo);
                        break;
                    case "16":
                        device = new TalletroMoveSocket(deviceInfo);
                        break;
                    case "22":
                        device = new TalletroIRController(deviceInfo);
                        break;
                    case "04":
                        device = new TalletroUrgentButton(deviceInfo);
                        break;
                    case "65":
                        device = new TalletroCurtainController(deviceInfo);
                        break;
                    case "66":
                        device = new TalletroBlindsController(deviceInfo);
                        break;
                    case "80":
                        device = new TalletroPositon1RegulateCurtain(deviceInfo);
                        break;
                    case "81":
                        device = new TalletroPositon2RegulateCurtain(deviceInfo);
                        break;
                    case "02":
                        device = new TalleTroIRIndution(deviceInfo);
                        break;
                    case "03":
                        device = new TalleTroDoorIndution(deviceInfo);
                        break;
                    case "05":
                        device = new TalletroElerctronWall(deviceInfo);
                        break;
                    case "07":
                        device = new TalleTroSmokeSensor(deviceInfo);
                        break;
                    case "09":
                        device = new TalleTroGasSensor(deviceInfo);
                        break;
                    case "10":
                        device = new TalletroGasValve(deviceInfo);
                        break;
                    case "46":
                        device = new TalleTroParkSpaceSensor(deviceInfo);
                        break;
                    case "12":
                        device = new TalletroRegulaterLight(deviceInfo);
                        break;
                    case "28"://物联水阀
                        device = new TalleTroWaterValve(deviceInfo);
                        break;
                    default:
                        // Types that match no case become a HaierUnKownDevice carrying the raw
                        // type string, so every reported device still reaches the manager and the
                        // map.
                        device = new HaierUnKownDevice("物联未知设备",deviceInfo.getType());
                        break;
                }
                // Looks up the manager's stored record by device name, and when one exists copies
                // its room name onto the device. This happens before onDeviceFound so the device
                // is announced with its room already set.
                DeviceObjs deviceObj = ThirdPartDeviceManager.getInstance().getDevice(device.getDeviceName());
                if(null != deviceObj){
                    device.setRoomName(deviceObj.getRoomName());
                }
                ThirdPartDeviceManager.getInstance().onDeviceFound(device);
                // The map entry is added after the manager is notified and before the endpoints
                // are applied, so later callbacks for this id find it.
                devices.put(deviceInfo.getDevId(), device);
                // updateEndpoint runs once for each entry in set. An empty set leaves the new
                // device with no endpoint data until later endpoint callbacks.
                for (DeviceEPInfo ep : set) {
                    LogManager.e(ep.getEpName() + "|" + ep.getEp() + "|" + ep.getEpName() + "|" + ep.getEpStatus() + "|" + ep.getEpData() + "|" + ep.getEp() + "|" +ep.getDevId());
                    device.updateEndpoint(ep);
                }
            }
        }

        @Override
        public void onDeviceDataUpdated(String s, String s1, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onDeviceDataReceived(String s, String s1, String s2, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onDeviceDataChanged(String s, String s1, String s2) {
            LogManager.e(s);
        }

        @Override
        public void onSceneData(String s, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onMessage(String s) {
            LogManager.e(s);
        }

        @Override
        public void onDeviceArrayUpdated(String s, String s1, String s2, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onRecordsResult(String s, String s1, String s2, String s3) {
            LogManager.e(s);
        }

        @Override
        public void onEpDataArray(String s, String s1, String s2, String s3, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onGatewayInfoArray(String s, String s1, String s2, String s3, String s4, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onGatewayInfoUpdated(String s, String s1, String s2, String s3, String s4, String s5) {
            LogManager.e(s);
        }

        @Override
        public void onUserEvent(String s, String s1, String s2, String s3, String s4, String s5, String s6) {
            LogManager.e(s);
        }

        @Override
        public void onTasksUpdated(String s, String s1, String s2, String s3, String s4, String s5, String s6, Set<TaskInfo> set) {
            LogManager.e(s);
        }

        @Override
        public void onIrInfos(String s, String s1, String s2, String s3, String s4, Set<DeviceIRInfo> set) {
            LogManager.e(s + "");
        }

        @Override
        public void onIrInfosByEp(String s, String s1, String s2, String s3, Set<DeviceIRInfo> set) {
            LogManager.e(s);
        }

        @Override
        public void onTasksByDevice(String s, String s1, String s2, Set<TaskInfo> set) {
            LogManager.e(s);
        }

        @Override
        public void onListReceived(String s, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onMonitorInfo(MonitorInfo monitorInfo) {
            LogManager.e(monitorInfo + "");
        }

        @Override
        public void onRecordsList(String s, String s1, String s2, JSONArray jsonArray) {
            LogManager.e(s);
        }

        @Override
        public void onSceneInfo(String s, SceneInfo sceneInfo) {
            LogManager.e(s + "");
        }

        @Override
        public void onRoomInfo(String s, RoomInfo roomInfo) {
            LogManager.e(s + "");
        }

        @Override
        public void onError(String s, Exception e) {
            LogManager.e(s);
            LogManager.printStackTrace(e);
        }
    };

    /**
     * Builds the registration record from telephony values read through
     * com.iii360.sup.common.base.MyApplication's context, not the app's own MyApplication. login()
     * calls it and so does the offline branch of onGatewayConnected.
     */
    final RegisterInfo buildRegisterInfo () {
        TelephonyManager mTelephonyMgr = (TelephonyManager)com.iii360.sup.common.base.MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyMgr.getDeviceId();
        String imsi = mTelephonyMgr.getSubscriberId();
        int netType = mTelephonyMgr.getNetworkType();
        String netCountryIso = mTelephonyMgr.getNetworkCountryIso();
        String netOperator = mTelephonyMgr.getNetworkOperator();
        String netOperatorName = mTelephonyMgr.getNetworkOperatorName();
        String simSerialNo = mTelephonyMgr.getSimSerialNumber();
        String simCountryIso = mTelephonyMgr.getSimCountryIso();
        String simOperator = mTelephonyMgr.getSimOperator();
        String simOperatorName = mTelephonyMgr.getSimOperatorName();
        // When StringUtil.isEmpty(imei) holds, ANDROID_ID takes the place of the IMEI.
        if(StringUtil.isEmpty(imei))
            imei = Settings.Secure.getString(com.iii360.sup.common.base.MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The registration id is "wulainV5" followed by the IMEI or ANDROID_ID; for example an
        // IMEI of 123 gives "wulainV5123".
        RegisterInfo registerInfo = new RegisterInfo("wulainV5" + imei);
        registerInfo.setImsi(imsi);
        registerInfo.setNetType(netType);
        registerInfo.setNetCountryIso(netCountryIso);
        registerInfo.setNetOperator(netOperator);
        registerInfo.setNetOperatorName(netOperatorName);
        registerInfo.setSimSerialNo(simSerialNo);
        registerInfo.setSimCountryIso(simCountryIso);
        registerInfo.setSimOperator(simOperator);
        registerInfo.setSimOperatorName(simOperatorName);
        // The app id is copied from registerInfo.getImei() after construction, not from the local
        // imei variable.
        registerInfo.setAppId(registerInfo.getImei());
        registerInfo.setAppType(AppType.TYPE_ANDROID_PHONE);
        registerInfo.setAppKey("20050612");
        return registerInfo;
    }

    @Override
    public void connect() {
        // Both the in-memory login state and the stored flag must agree before NetSDK.ping() is
        // called.
        if (loggedIn && MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN")) {
            // Pinging is all connect() does. It never starts a login; new logins come only from
            // the constructor and onAccountUp().
            NetSDK.ping();
        }
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean sendCommand(String devId, String cmd) {
        return false;
    }

    /**
     * Returns true whatever loggedIn or the SDK state is. With an empty map it does nothing but
     * return true.
     */
    @Override
    public boolean isConnected() {
        // hand every known device to the manager again
        for (TalletroDevice device : devices.values()) {
            ThirdPartDeviceManager.getInstance().onDeviceFound(device);
        }
        return true;
    }

    @Subscribe
    public void onAccountUp (AccountUpdated updated) {
        // Each account event re-reads the credentials. Its own login posts this event too, so it
        // logs in again only when it is not signed in with these credentials.
        String storedId = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
        String storedPassword = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_PASSWORD");
        // TextUtils.equals counts two nulls as equal. A change in either stored value, or an
        // unverified session, replaces both fields and runs login() on a new thread.
        if (NetSDK.isVerified() && TextUtils.equals(storedId, gatewayId) && TextUtils.equals(storedPassword, password)) return;
        gatewayId = storedId;
        password = storedPassword;
        login();
    }
}
