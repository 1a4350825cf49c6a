/*
 * Declares the two-way Talletro light as a multi-way switch of type TALLETRO_POSITION2_LIGHT.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Two-way light; reports two endpoints, using the endpoint handling in TalletroMulitiSwitch.
 */
public class TalletroPostion2Light extends TalletroMulitiSwitch implements IMulitiISwitchDevice {
    public TalletroPostion2Light(DeviceInfo dp) {
        super(dp,DeviceTypes.TALLETRO_POSITION2_LIGHT);
    }

    public TalletroPostion2Light(String deviceid) {
        super(deviceid);
    }

    /**
     * Overrides the base count of 1; the base class still keeps four endpoint entries whatever
     * this returns.
     */
    @Override
    public int getPortCount() {
        return 2;
    }
}
