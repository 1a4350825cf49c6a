package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Gas sensor. All of its behaviour comes from TalletroIndutionDevice.
 */
public class TalleTroGasSensor extends TalletroIndutionDevice {

    public TalleTroGasSensor(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_GAS_SENSOR);
    }

    public TalleTroGasSensor(String cfg) {
        super(cfg);
    }

}
