/*
 * A two-channel switch on TalletroMulitiSwitch whose only override is getPortCount returning 2.
 * Both constructors pass straight to the base, and the DeviceInfo one tags the device with the
 * two-channel bind type.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroBind2ISwitch extends TalletroMulitiSwitch implements IMulitiISwitchDevice {


    public TalletroBind2ISwitch(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_BIND2_SWITCH);
    }


    public TalletroBind2ISwitch(String cfg) {
        super(cfg);
    }

    @Override
    public int getPortCount() {
        return 2;
    }

}
