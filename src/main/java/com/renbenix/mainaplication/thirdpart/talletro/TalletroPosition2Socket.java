package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Two-way socket that reports two endpoints and shares TalletroMulitiSwitch's endpoint state and
 * command values.
 */
public class TalletroPosition2Socket extends TalletroMulitiSwitch implements IMulitiISwitchDevice {
    public TalletroPosition2Socket(DeviceInfo info) {
        super(info, DeviceTypes.TALLETRO_POSITION2_SOCKET);
    }

    public TalletroPosition2Socket(String mac) {
        super(mac);
    }

    @Override
    public int getPortCount() {
        return 2;
    }
}
