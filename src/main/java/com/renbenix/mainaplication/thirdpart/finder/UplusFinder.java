/*
 * Discovers appliances through the uSDK library, wraps each supported one in a device object, and
 * reports it to ThirdPartDeviceManager as found, lost or unconfigured. The constructor starts the
 * SDK on a background thread and subscribes the shared handler to list changes. SDK notifications
 * arrive at that handler, which forwards per-device messages and alarms to receivers registered by
 * MAC and rescans the device list on list and online changes. isConnected also logs in remotely
 * when a saved login flag is set, and connect is polled so that it rescans only on some calls.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAlarm;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.haier.uhome.usdk.api.uSDKDeviceTypeConst;
import com.haier.uhome.usdk.api.uSDKLogLevelConst;
import com.haier.uhome.usdk.api.uSDKManager;
import com.haier.uhome.usdk.api.uSDKNotificationCenter;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.HaierUnKownDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierAC;
import com.renbenix.mainaplication.thirdpart.haier.HaierDevice;
import com.renbenix.mainaplication.thirdpart.haier.HaierFrige;
import com.renbenix.mainaplication.thirdpart.haier.HaierKQHZ;
import com.renbenix.mainaplication.thirdpart.haier.HaierNetUtil;
import com.renbenix.mainaplication.thirdpart.haier.HaierOven;
import com.renbenix.mainaplication.thirdpart.haier.HaierRSQ;
import com.renbenix.mainaplication.thirdpart.haier.HaierWashMachine;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UplusFinder extends AbstractFinder {
    private Context context;

    /**
     * Keyed by device MAC; registerReceiver overwrites any earlier receiver for the same MAC, so
     * each device has at most one receiver.
     */
    final HashMap<String, IOnDataReciver> receivers = new HashMap<String, IOnDataReciver>();

    /**
     * Callback a device object registers to get notifications for its own MAC; the int argument is
     * the notification code the handler received.
     */
    public interface IOnDataReciver {
        void onMessage(int what, uSDKTransparentMessage msg);

        void onAlarm(int what, String desc);
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs this finder; every SDK subscription in this class posts to it.
     */
    final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // This anonymous Handler overrides neither handleMessage nor a callback, so the super
            // call does nothing useful and all routing happens below.
            super.dispatchMessage(msg);
            try {
                // A transparent message is routed by its MAC whatever the code is, so a code 106
                // message reaches onMessage here before the switch logs it again.
                if (msg.obj instanceof uSDKTransparentMessage) {
                    uSDKTransparentMessage rec = (uSDKTransparentMessage) msg.obj;
                    // If no receiver is registered for the MAC, the null lookup throws and the
                    // catch below only logs it, so the switch still runs.
                    receivers.get(rec.getDeviceMac()).onMessage(msg.what, rec);
                } else if (msg.obj instanceof HashMap) {
                    LogManager.e(msg.what + "|" + msg.obj.toString());
                }
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }

            // notification codes delivered by uSDKNotificationCenter
            switch (msg.what) {
                // 101, 102, 120, 123 and 124 all lead to a full rescan through processDevices.
                case 101:
                    LogManager.e("DEVICE_LIST_CHANGED_NOTIFY");
                    processDevices();
                    break;
                case 102:
                    LogManager.e("DEVICE_ONLINE_CHANGED_NOTIFY");
                    processDevices();
                    break;
                // Assumes msg.obj is a HashMap; when it holds one entry, its key is taken as the
                // MAC and that receiver gets onMessage with a null message.
                case 103:
                case 104:
                    LogManager.e(msg.obj.toString());
                    if (((HashMap) msg.obj).size() == 1) {
                        String key = String.valueOf(((HashMap) msg.obj).keySet().toArray()[0]);
                        if(receivers.get(key) != null){
                            receivers.get(key).onMessage(msg.what, null);
                        }
                    }
                    // Runs for both codes whatever the map size, including when no receiver
                    // matched.
                    CustomBusProvider.scheduleDevicesStatus();
                    break;
                case 105:
                    // device alarm notify
                    if (msg.obj instanceof HashMap) {
                        LogManager.e(msg.what + "|" + msg.obj.toString());
                        if (((HashMap) msg.obj).size() == 1) {
                            String key = String.valueOf(((HashMap) msg.obj).keySet().toArray()[0]);
                            for (uSDKDeviceAlarm uSDKDeviceAlarm : (ArrayList<uSDKDeviceAlarm>) ((HashMap) msg.obj).get(key)) {
                                LogManager.e(key + "|" + uSDKDeviceAlarm.getAlarmMessage());
                                if (receivers.get(key) != null) {
                                    receivers.get(key).onAlarm(msg.what, uSDKDeviceAlarm.getAlarmMessage());
                                }
                            }
                        }

                    }
                    break;
                case 106:
                    LogManager.e("DEVICE_INFRARED_INFO_NOTIFY");
                    // A null obj is tolerated here, but any other non-message type would throw a
                    // ClassCastException outside the try block above.
                    uSDKTransparentMessage messagesss = (uSDKTransparentMessage) msg.obj;
                    if (messagesss != null) {
                        LogManager.e(messagesss.getMessageContent());
                    }
                    break;
                case 120:
                    processDevices();
                    break;
                case 122:
                    LogManager.e("SUB_DEVICE_ALARM_NOTIFY");
                    break;
                case 123:
                case 124:
                    processDevices();
                    break;
            }
        }
    };

    /**
     * Returns immediately; SDK startup, logging setup, the list-change subscription and the first
     * isConnected call all run on a new thread.
     */
    public UplusFinder(Context ctx) {
        super(ctx);
        this.context = ctx;
        new Thread(new Runnable() {
            @Override
            public void run() {
                uSDKManager manager = uSDKManager.getSingleInstance();
                // startSDK's return value is only logged, so startup continues whether or not the
                // SDK started.
                LogManager.e(manager.startSDK(context) + " error");
                manager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, true);
                uSDKNotificationCenter.defaultCenter().subscribeDeviceListChanged(handler, uSDKDeviceTypeConst.ALL_TYPE);
                // Called only after the subscription above so that list changes during the first
                // scan are not missed.
                isConnected();
            }
        }).start();
    }

    /**
     * Scans the SDK's current device list and builds a wrapper only for MACs that
     * ThirdPartDeviceManager has not already found; already-found devices leave deviceItem null
     * and are skipped.
     */
    final void processDevices() {
        ArrayList<uSDKDevice> devices = uSDKDeviceManager.getSingleInstance().getDeviceList();
        LogManager.e(devices.size() + "");
        for (uSDKDevice device : devices) {
            LogManager.i(device.getStatus().name() + "  " + device.getTypeIdentifier() + "  " + device.getDeviceMac() + "   " + device.getIp() + "  " + device.getType());
            LogManager.i(device.getTypeIdentifier());
            DeviceObjs deviceItem = null;
            if (!ThirdPartDeviceManager.getInstance().isFound(device.getDeviceMac())) {
                // Matches the full type identifier string exactly; several identifiers can map to
                // the same wrapper class.
                switch (device.getTypeIdentifier()) {
                    case "101c120024000810140d00118003940000000000000000000000000000000000":
                        deviceItem = new HaierKQHZ(device, this);
                        break;
                    case "111c120024000810060500418001840000000000000000000000000000000000": //热水器
                    case "111c120024000810060400418002540000000000000000000000000000000000": //热水器
                        deviceItem = new HaierRSQ(device, this);
                        break;
                    case "111c120024000810010400618002760000000000000000000000000000000000":  //冰箱
                    case "111c1200240008100101006180026148494c0000000000000000000000000000":
                    case "111c1200240008100103006180026148494c0000000000000000000000000000":
                    case "101c120024000810010200618000674200000500000000000000000000000000":  // 冰箱
                    case "111c120024000810010100618001800000000000000061800178410000000000":    //冰箱
                    case "111c120024000810010100618001800000000001000061800178000000000000"://冰箱
                    case "111c120024000810010100618001800000000002000061800178410000000000"://冰箱
                    case "111c120024000810010100618002454100000000000061800246000000000000"://冰箱
                    case "111c120024000810010100618002454300000000000061800246000000000000"://冰箱
                    case "111c120024000810010100618002454400000000000000000000000000000000"://冰箱
                    case "111c120024000810010100618002454400000001000000000000000000000000"://冰箱
                    case "111c120024000810010100618002454700000000000000000000000000000000"://冰箱
                    case "111c120024000810010300618002450000000000000061800138410000000000"://冰箱
                        deviceItem = new HaierFrige(device, this);
                        break;
                    case "101c1200240008101e0202918000170000000000000000000000000000000000":
                        deviceItem = new HaierOven(device, this);
                        break;
                    case "101c120024000810040100318000690000000000000000000000000000000000":
                        deviceItem = new HaierWashMachine(device, this);
                        break;
                    case "00000000000000008080000000041410":
                        deviceItem = new HaierAC(device, this);
                        break;
                    // Unmatched identifiers still become an unknown-device entry, and the
                    // identifier is sent as an analytics event under the key uplusTypeIdentifier.
                    default:
                        LogManager.e(device.getTypeIdentifier());
                        deviceItem = new HaierUnKownDevice("海尔未知设备" , device.getTypeIdentifier());
                        MobclickAgent.onEvent(context, "uplusTypeIdentifier", device.getTypeIdentifier());
                        break;
                }
            }
            // The branch taken depends on the SDK status: ready devices are reported found, online
            // ones are subscribed, and every other status is reported lost.
            if (deviceItem != null) {
                if (device.getStatus().equals(uSDKDeviceStatusConst.STATUS_READY)) {
                    // A stored device with the same name lends its room name to the new wrapper,
                    // so a room set earlier survives rediscovery.
                    DeviceObjs devicess = ThirdPartDeviceManager.getInstance().getDevice(deviceItem.getDeviceName());
                    if (devicess != null) {
                        deviceItem.setRoomName(devicess.getRoomName());
                    }
                    // Only HaierDevice subclasses get a status refresh; the unknown-device wrapper
                    // does not.
                    if (deviceItem instanceof HaierDevice){
                        ((HaierDevice)deviceItem).refreshStatus();
                    }
                    ThirdPartDeviceManager.getInstance().onDeviceFound(deviceItem);
                } else if (device.getStatus().equals(uSDKDeviceStatusConst.STATUS_ONLINE)) {
                    // Subscribes the handler to this single MAC so its notifications reach the
                    // handler before it becomes ready.
                    ArrayList<String> deviceMacs = new ArrayList<String>();
                    deviceMacs.add(device.getDeviceMac());
                    LogManager.e("register");
                    uSDKNotificationCenter.defaultCenter().subscribeDevice(handler, deviceMacs);
                    // Listed as unconfigured only when no stored device with this name exists, so
                    // a configured device is not added twice.
                    if (ThirdPartDeviceManager.getInstance().getDevice(deviceItem.getDeviceName()) == null) {
                        ThirdPartDeviceManager.getInstance().addUnconfigured(deviceItem);
                    }
                } else {
                    // Lost is reported before the unconfigured check, so a device not in storage
                    // ends up in the unconfigured list while offline.
                    ThirdPartDeviceManager.getInstance().onDeviceLost(deviceItem.getDeviceName());
                    if (ThirdPartDeviceManager.getInstance().getDevice(deviceItem.getDeviceName()) == null) {
                        ThirdPartDeviceManager.getInstance().addUnconfigured(deviceItem);
                    }
                }
            }


        }
    }

    @Override
    public void connect() {
        pollCount++;
        if (pollCount % 40 == 0) {
            pollCount = 1;
            processDevices();
        }
    }

    @Override
    public void disconnect() {
    }

    public void registerReceiver(IOnDataReciver rev, String deviceMac) {
        receivers.put(deviceMac, rev);
    }

    @Override
    public boolean sendCommand(String deviceId, String command) {
        return false;
    }

    @Override
    public boolean isConnected() {
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN")) {
            HaierNetUtil.fetchDevices(new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject result2) {
                    if (isSuccess) {

                        LogManager.e(result.toString());
                        try {
                            // Each entry of the devices array must have mac, type.typeIdentifier,
                            // status.online and version.smartlink fields; a missing one throws
                            // JSONException and drops the whole batch.
                            JSONArray vals = result.getJSONArray("devices");
                            final List<uSDKDevice> deviceList = new ArrayList<>();
                            for (int i = 0; i < vals.length(); i++) {
                                JSONObject remote = vals.getJSONObject(i);
                                LogManager.e(remote.toString());
                                // The boolean online flag maps to STATUS_ONLINE or STATUS_OFFLINE
                                // only, so remote devices never start as ready here.
                                uSDKDevice device = uSDKDevice.newRemoteDeviceInstance(remote.getString("mac"),
                                        remote.getJSONObject("type").getString("typeIdentifier"),
                                        remote.getJSONObject("status").getBoolean("online") ? uSDKDeviceStatusConst.STATUS_ONLINE : uSDKDeviceStatusConst.STATUS_OFFLINE,
                                        remote.getJSONObject("version").getJSONObject("smartlink").getString("smartLinkSoftwareVersion"),
                                        remote.getJSONObject("version").getJSONObject("smartlink").getString("smartLinkPlatform")
                                );
                                LogManager.e(device.toString());
                                deviceList.add(device);
                            }
                            // Nested inside the device fetch so the adapter request is made only
                            // after the remote device list has been built.
                            HaierNetUtil.requestAssignAdapter(new IOnRequsetDone<JSONObject>() {
                                @Override
                                public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject result2) {
                                    if (isSuccess) {

                                        LogManager.e(result.toString());
                                        try {
                                            String appAdapter = result.getJSONObject("appAdapter").getString("uri");
                                            String[] vals = appAdapter.split(":");
                                            LogManager.e(vals.length + "");
                                            if (vals.length == 3) {
                                                String host = vals[1].substring(2);
                                                // A non-numeric port throws NumberFormatException,
                                                // which the JSONException catch does not handle.
                                                int port = Integer.valueOf(vals[2]);
                                                LogManager.e("ip " + host + "   ,port " + port);
                                                // Logs in with the saved token, passing the remote
                                                // devices built above, then rescans so they are
                                                // processed with their new status.
                                                uSDKDeviceManager.getSingleInstance().remoteUserLogin(MyApplication.mBaseContext.getPrefString("PKEY_HAIER_TOKEN"), host, port,
                                                        deviceList);
                                                processDevices();
                                            }
                                        } catch (JSONException e) {
                                            LogManager.printStackTrace(e);
                                        }

                                    } else {
                                        LogManager.e("get pms info fail" + result2.toString());
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            LogManager.printStackTrace(e);
                        }

                    } else {
                        LogManager.e("get remote device fail");
                    }
                }
            });
        }
        // Collects every MAC currently in the SDK list so the handler receives notifications for
        // all of them in one subscription.
        ArrayList<uSDKDevice> devices = uSDKDeviceManager.getSingleInstance().getDeviceList();
        LogManager.e(devices.size() + "size ");
        ArrayList<String> deviceMacs = new ArrayList<String>();
        for (uSDKDevice d : devices) {
            deviceMacs.add(d.getDeviceMac());
        }
        uSDKNotificationCenter.defaultCenter().subscribeDevice(handler, deviceMacs);
        processDevices();
        // The result comes from the parent class; the remote login above does not change it.
        return super.isConnected();
    }

    /**
     * Call counter for connect; only connect reads or changes it.
     */
    private int pollCount = 0;
}
