/*
 * Discovers devices through the wiwo library and reports them to ThirdPartDeviceManager as
 * OriboISwitch wrappers (device type -1) or OriboAllOne wrappers (type 255); other types are
 * skipped. The constructor starts WiwoService, installs the search-result listener and logs in,
 * and a time sync runs once login finishes. isConnected() installs an online/offline listener,
 * posts one search and registers every device DeviceManage already holds. connect() is then called
 * repeatedly and only posts a new search once every thirty or so calls. Searches run through
 * MyApplication.mHandler, not on the caller's thread.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.content.Intent;

import com.dexafree.materialList.events.BusProvider;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.OriboAllOne;
import com.renbenix.mainaplication.thirdpart.OriboISwitch;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.core.LogcatHelper;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.i.IDeviceStatusChanged;
import com.zenlavex.lib.wiwo.model.DeviceManage;
import com.zenlavex.lib.wiwo.model.DeviceStatusChanged;
import com.zenlavex.lib.wiwo.model.Login;
import com.zenlavex.lib.wiwo.model.SearchDevice;
import com.zenlavex.lib.wiwo.model.TimeSynchronization;

import java.util.List;

public class OriboFinder extends AbstractFinder {

    /**
     * Shared by the constructor, connect() and isConnected(); the single listener set on it
     * handles the results of every search.
     */
    final SearchDevice searchDevice;
    final Context context;
    /**
     * Reassigned on every isConnected() call; its listener refreshes the list on on/off changes
     * and reports devices that go offline.
     */
    private DeviceStatusChanged statusListener;
    /**
     * Call counter for connect(); it starts at 1, so the first search fires on the thirtieth call.
     */
    private int searchTick = 1;

    public OriboFinder(final Context context) {
        super(context);
        context.startService(new Intent(context, WiwoService.class));
        this.context = context;
        LogcatHelper.getInstance(context).stop();
        searchDevice = new SearchDevice();
        searchDevice.setOnSearchDeviceListener(new SearchDevice.SearchDeviceListener() {

            @Override
            public void onSearchError(int arg0) {
                LogManager.d("onSearchError()-errorCode:" + arg0);
            }

            @Override
            public void onSearchFinish(List<Device> devices) {
                // Wrappers are built from DeviceManage.getAllDevices() rather than from the
                // devices argument, so the whole list is reported again after each search.
                DeviceManage deviceManage = new DeviceManage(OriboFinder.this.context);

                List<Device> alldevcices = deviceManage.getAllDevices();
                if (alldevcices != null) {
                    for (Device device : alldevcices) {
                        LogManager.d("onSearchFinish()-devices:" + device + "|||| " + device.getDeviceType());
                        // Looked up first so the existing entry's room name can be copied onto the
                        // new wrapper; it is null when the manager has no entry for this uid.
                        DeviceObjs thirdPart = ThirdPartDeviceManager.getInstance().getDevice(device.getUid());
                        DeviceObjs oriboObj = null;
                        // Type -1 maps to OriboISwitch and 255 to OriboAllOne; for any other type
                        // oriboObj stays null and the device is not reported.
                        if (device.getDeviceType() == -1) {
                            LogManager.d("new switch device ");
                            oriboObj = new OriboISwitch(device, OriboFinder.this.context);
                        } else if (device.getDeviceType() == 255) {
                            oriboObj = new OriboAllOne(device, OriboFinder.this.context);
                        }
                        if (oriboObj != null) {
                            if (thirdPart != null) {
                                oriboObj.setRoomName(thirdPart.getRoomName());
                            }
                            ThirdPartDeviceManager.getInstance().onDeviceFound(oriboObj);
                        }
                    }
                }
            }

            @Override
            public void onSearch(String arg0) {
                LogManager.d("onSearch()-uid:" + arg0);
            }

        });

        // The login result is only logged; the finish callback is what starts the time sync.
        Login login = new Login(context);
        login.setLoginDataListener(new Login.LoginListener() {

            @Override
            public void onLoginResult(String uid, int result) {
                LogManager.d("onLoginResult()-uid:" + uid + "result:" + result);
            }

            @Override
            public void onLoginFinish() {
                LogManager.d("onLoginFinish()-status:" + WiwoService.DEVICE_STATUS_MAP);
                // Each sync callback below only logs, and the device-list callback also stops
                // LogcatHelper.
                TimeSynchronization timeSynchronization = new TimeSynchronization(context);
                // 时区设置为 UTC+8
                timeSynchronization.timeSync(8.0F, false, new TimeSynchronization.TimeSynchronizationListener() {

                    @Override
                    public void onTimeSyncFinish(int result) {
                        LogManager.d("onTimeSyncFinish()-result:" + result);
                    }

                    @Override
                    public void onTimeSyncDevices(List<Device> controlDevices) {
                        LogManager.d("onTimeSyncDevices()-devices:" + controlDevices);
                        LogcatHelper.getInstance(context).stop();
                    }

                    @Override
                    public void onTimeSync(String uid, int result) {
                        LogManager.d("onTimeSync()-uid:" + uid + ",result:" + result);
                    }
                });
            }

        });
        // login() is called only after both listeners are set, so the finish callback is in place
        // before any result can arrive.
        login.login();
        LogcatHelper.getInstance(context).stop();
    }

    @Override
    public void connect() {
        // The counter is tested and then incremented. Calls that test ticks 1 to 29 do nothing,
        // and the call that tests 30 searches. The counter is then reset to 1 and bumped to 2, so
        // the next search comes 29 calls later (ticks 2 to 30).
        if (searchTick++ % 30 == 0) {
            searchTick = 1;
            searchTick++;
            try {
                // The search runs later on the handler's thread. The catch only logs, so a throw
                // from posting skips this round without stopping later ticks.
                MyApplication.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchDevice.search(context);
                    }
                });
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean sendCommand(String host, String body) {
        return false;
    }

    @Override
    public void disconnect() {

    }

    @Override
    public boolean isConnected() {
        // A new listener is set on each call to this method.
        statusListener = DeviceStatusChanged.getInstance(context);
        statusListener.setDeviceStatusChangedListener(new IDeviceStatusChanged() {

            @Override
            public void onOnOffChanged(String uid, int status) {
                BusProvider.dataSetChanged();
            }

            @Override
            public void onOffLineChanged(String uid, int status) {
                LogManager.d("on onOffLineChanged  " + status);
                // Status 1 only refreshes the list; any other status value removes the device by
                // uid through onDeviceLost.
                if (status == 1) {//上线
                    BusProvider.dataSetChanged();
                } else {//died
                    ThirdPartDeviceManager.getInstance(context).onDeviceLost(uid);
                }
            }

        });
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                searchDevice.search(context);
            }
        });
        // Registers stored devices right away with the same type mapping as onSearchFinish, but
        // without copying room names; the posted search reports them again when it finishes.
        DeviceManage deviceManage = new DeviceManage(context);
        List<Device> alldevcices = deviceManage.getAllDevices();
        for (Device device : alldevcices) {
            LogManager.d("alldevice-devices:" + device);
            if (device.getDeviceType() == -1) {
                OriboISwitch oriboISwitch = new OriboISwitch(device, context);
                ThirdPartDeviceManager.getInstance().onDeviceFound(oriboISwitch);
            } else if (device.getDeviceType() == 255) {
                OriboAllOne oriboAllOne = new OriboAllOne(device, context);
                ThirdPartDeviceManager.getInstance().onDeviceFound(oriboAllOne);
            }
        }
        return super.isConnected();
    }

}
