/*
 * Drives a one-gang wall switch. open and shutdown send control value 1 or 0 through
 * requestUtil.controlDevice on a new thread and set the inherited opened flag only when the result
 * code is 0. refreshStatus defers entirely to BLDevice. changeStatus and isOpened read the same
 * flag, and each control attempt ends by scheduling a device status refresh, whether or not it
 * succeeded.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

public class HYSwtich1 extends BLDevice implements ISwitchDevice{

    public HYSwtich1(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN_1_WALLSWITCH);
    }

    public HYSwtich1(String jsonString) {
        super(jsonString);
    }



    @Override
    public void changeStatus() {
        // The flag can lag a command still running on its thread, so a quick second toggle repeats
        // the first command.
        if (opened) {
            shutdown();
        } else {
            open();
        }
    }
    
    @Override
    public int refreshStatus(){
       // Returns BLDevice's result unchanged; this class does not parse the reply.
       return super.refreshStatus();
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void open() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlDevice(deviceInfo,1,"sp_control_req_t");
                if(result.code==0)
                    opened = true;
                CustomBusProvider.scheduleDevicesStatus();
            }
        }).start();
    }

    @Override
    public void shutdown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlDevice(deviceInfo,0,"sp_control_req_t");
                if(result.code==0)
                    opened = false;
                // Called even when the code is non-zero, so a failed command still prompts a
                // refresh.
                CustomBusProvider.scheduleDevicesStatus();
            }
        }).start();
    }
}
