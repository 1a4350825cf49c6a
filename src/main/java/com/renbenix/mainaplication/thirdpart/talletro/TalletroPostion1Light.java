/*
 * Declares the one-way Talletro light as a single-endpoint switch of type
 * TALLETRO_POSITION1_LIGHT.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * One-way light; all switching behaviour comes unchanged from TalletroSwitchDevice.
 */
public class TalletroPostion1Light extends TalletroSwitchDevice implements ISwitchDevice{
    public TalletroPostion1Light(DeviceInfo dp) {
        super(dp,DeviceTypes.TALLETRO_POSITION1_LIGHT);
    }

    /**
     * Builds the light from an identifier string alone; unlike the DeviceInfo constructor, no
     * device type is passed.
     */
    public TalletroPostion1Light(String deviceId) {
        super(deviceId);
    }

}
