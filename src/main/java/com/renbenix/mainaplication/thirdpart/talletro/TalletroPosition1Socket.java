package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Single socket; open sends 1 and shutdown sends 0, as in TalletroSwitchDevice.
 */
public class TalletroPosition1Socket extends TalletroSwitchDevice {
    public TalletroPosition1Socket(DeviceInfo info) {
        super(info, DeviceTypes.TALLETRO_POSITION1_SOCKET);
    }

    public TalletroPosition1Socket(String mac) {
        super(mac);
    }
}
