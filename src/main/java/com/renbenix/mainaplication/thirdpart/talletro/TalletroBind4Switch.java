/*
 * A four-channel switch on TalletroMulitiSwitch whose only override is getPortCount returning 4.
 * Both constructors pass straight to the base, and the DeviceInfo one tags the device with the
 * four-channel bind type.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroBind4Switch extends TalletroMulitiSwitch implements IMulitiISwitchDevice {

    public TalletroBind4Switch(DeviceInfo info) {
        super(info, DeviceTypes.TALLETRO_BIND4_SWITCH);
    }
    public TalletroBind4Switch(String cfg) {
        super(cfg);
    }

    @Override
    public int getPortCount() {
        return 4;
    }
}
