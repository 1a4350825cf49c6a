/*
 * Declares the three-way Talletro light as a multi-way switch of type TALLETRO_POSITION3_LIGHT.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Three-way light; reports three endpoints and shares TalletroMulitiSwitch's endpoint handling.
 */
public class TalletroPostion3Light extends TalletroMulitiSwitch implements IMulitiISwitchDevice {


    public TalletroPostion3Light(DeviceInfo dp) {
        super(dp,DeviceTypes.TALLETRO_POSITION3_LIGHT);
    }

    public TalletroPostion3Light(String mac) {
        super(mac);
    }

    /**
     * Three ports fit within the base class's four-entry endpointStates array, leaving one entry
     * unused.
     */
    @Override
    public int getPortCount() {
        return 3;
    }
}
