/*
 * A three-channel switch on TalletroMulitiSwitch whose only override is getPortCount returning 3.
 * Both constructors pass straight to the base, and the DeviceInfo one tags the device with the
 * three-channel bind type.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroBind3ISwitch extends TalletroMulitiSwitch implements IMulitiISwitchDevice {


    public TalletroBind3ISwitch(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_BIND3_SWITCH);
    }

    public TalletroBind3ISwitch(String cfg) {
        super(cfg);
    }


    @Override
    public int getPortCount() {
        return 3;
    }
}
