package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Door and window sensor. All of its behaviour comes from TalletroIndutionDevice.
 */
public class TalleTroDoorIndution extends TalletroIndutionDevice {

    public TalleTroDoorIndution(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_DOOR_WINDOW_INDUTION);
    }

    public TalleTroDoorIndution(String cfg) {
        super(cfg);
    }


}
