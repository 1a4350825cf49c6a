package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Infrared sensor. All of its behaviour comes from TalletroIndutionDevice.
 */
public class TalleTroIRIndution extends TalletroIndutionDevice {
    public TalleTroIRIndution(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_IR_SENSOR);
    }

    public TalleTroIRIndution(String cfg) {
        super(cfg);
    }
}
