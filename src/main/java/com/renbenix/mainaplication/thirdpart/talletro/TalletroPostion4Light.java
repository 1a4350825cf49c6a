/*
 * Declares the four-way Talletro light as a multi-way switch of type TALLETRO_POSITION4_LIGHT.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Four-way light; reports four endpoints and shares TalletroMulitiSwitch's endpoint handling.
 */
public class TalletroPostion4Light extends TalletroMulitiSwitch implements IMulitiISwitchDevice {
    public TalletroPostion4Light(DeviceInfo deviceInfo) {
        super(deviceInfo,DeviceTypes.TALLETRO_POSITION4_LIGHT);
    }

    public TalletroPostion4Light(String mac) {
        super(mac);
    }

    /**
     * Matches the size of the base class's four-entry endpointStates array, so endpoints 0 to 3
     * are all stored.
     */
    @Override
    public int getPortCount() {
        return 4;
    }
}
