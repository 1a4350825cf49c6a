package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Single-channel switch that uses TalletroSwitchDevice unchanged rather than the multi-switch base.
 */
public class TalletroBind1ISwitch extends TalletroSwitchDevice {

    public TalletroBind1ISwitch(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_BIND1_SWITCH);
    }

    public TalletroBind1ISwitch(String cfg) {
        super(cfg);
    }
}
