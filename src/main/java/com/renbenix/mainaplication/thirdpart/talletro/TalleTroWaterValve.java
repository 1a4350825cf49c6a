/*
 * A water valve typed as a switch device whose switch methods are all empty: changeStatus, open,
 * shutdown and updateEndpoint do nothing. isOpened always returns false, so the valve never
 * reports an open state to callers.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalleTroWaterValve extends TalletroDevice implements ISwitchDevice{
    public TalleTroWaterValve(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_WATER_VALVE);
    }

    public TalleTroWaterValve(String cfg) {
        super(cfg);
    }

    @Override
    public void changeStatus() {

    }

    @Override
    public void updateEndpoint(DeviceEPInfo ep) {

    }

    @Override
    public void open() {

    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    public void shutdown() {

    }
}
