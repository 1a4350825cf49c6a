/*
 * Keeps one on/off flag for a single-endpoint Talletro switch, set from endpoint reports and read
 * by isOpened and changeStatus; commands use the inherited sendStatus, with 0 to turn on and 1 to
 * turn off.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroSwitchDevice extends TalletroDevice implements ISwitchDevice {



    /**
     * Package-private, so only classes in this package can pass a DeviceInfo and type.
     */
    TalletroSwitchDevice(DeviceInfo dp, DeviceTypes type) {
        super(dp, type);
    }

    public TalletroSwitchDevice(String mac) {
        super(mac);
    }
    /**
     * Stays false until the first report arrives.
     */
    private boolean opened;
    @Override
    public void updateEndpoint(DeviceEPInfo dep) {
        String v = dep.getEpData();
        opened=v.equals("1");
    }

    @Override
    public void changeStatus() {
        if (opened)
            shutdown();
        else
            open();
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void open() {
        sendStatus(0);
    }

    @Override
    public void shutdown() {
        sendStatus(1);
    }
}
