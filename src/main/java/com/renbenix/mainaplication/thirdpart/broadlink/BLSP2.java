/*
 * Models a BroadLink SP2 socket: refreshStatus reads on/off and lock state from the device into
 * the inherited opened and locked fields, and open, shutdown and changeStatus send control
 * requests that update opened.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

/**
 * SP2 switch socket (type 10001), driven through the "sp" requests like the other SP sockets.
 * DeviceTypes has no type of its own for it, so it is listed as a BROADLINKSPMINI socket.
 */
public class BLSP2 extends BLDevice implements ISwitchDevice {

    public BLSP2(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.BROADLINKSPMINI);
    }

    @Override
    public int refreshStatus() {
        // The status is read from response.sp_refresh_res_t; the fields change only when code is
        // 0, otherwise they keep their last values and the code is returned.
        RequestResult result = requestUtil.refreshDevice(deviceInfo, "sp_refresh_req_t");
        if (result.code == 0) {
            opened = result.data.get("response").getAsJsonObject().get("sp_refresh_res_t").getAsJsonObject().get("status").getAsInt() == 1;
            locked = result.data.get("response").getAsJsonObject().get("sp_refresh_res_t").getAsJsonObject().get("timeconf").getAsJsonObject().get("sp_timeconf_t").getAsJsonObject().get("info").getAsJsonObject().get("sp_info_t").getAsJsonObject().get("lock").getAsInt() == 1;
        }
        return result.code;
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void changeStatus() {
        // Toggles from the cached opened flag, so it reflects the last refresh or control result,
        // not a fresh reading.
        if (opened) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public void open() {
        control(1);
    }

    @Override
    public void shutdown() {
        control(0);
    }

    private void control(int status) {
        RequestResult result = requestUtil.controlDevice(deviceInfo, status, "sp_control_req_t");
        // opened follows the request only on success, but the status event is scheduled either
        // way, so views refresh even after a failed command.
        if (result.code == 0) {
            opened = status == 1;
        }
        CustomBusProvider.scheduleDevicesStatus();
    }
}
