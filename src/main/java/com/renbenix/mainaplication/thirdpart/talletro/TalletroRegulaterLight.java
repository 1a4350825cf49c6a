/*
 * Treats the Talletro regulating light as a plain on/off switch of type TALLETRO_REGULATER_LIGHT;
 * no level is read or sent, only the inherited open, shutdown and toggle.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroRegulaterLight extends TalletroSwitchDevice implements ISwitchDevice {

    public TalletroRegulaterLight(DeviceInfo dp) {
        super(dp, DeviceTypes.TALLETRO_REGULATER_LIGHT);
    }

    public TalletroRegulaterLight(String deviceId) {
        super(deviceId);
    }
}
