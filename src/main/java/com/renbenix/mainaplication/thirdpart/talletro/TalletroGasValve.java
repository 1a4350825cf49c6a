/*
 * Device registered as TALLETRO_GAS_VALVE that exposes the ISwitchDevice interface. changeStatus,
 * open and shutdown have empty bodies, isOpened always returns false, and updateEndpoint ignores
 * reports, so callers see a valve that is always closed.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * 气阀
 *
 */
public class TalletroGasValve extends TalletroDevice implements ISwitchDevice {
    public TalletroGasValve(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_GAS_VALVE);
    }

    public TalletroGasValve(String id) {
        super(id);
    }


    @Override
    public void updateEndpoint(DeviceEPInfo device) {

    }

    @Override
    public void changeStatus() {

    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    public void open() {

    }

    @Override
    public void shutdown() {

    }
}
