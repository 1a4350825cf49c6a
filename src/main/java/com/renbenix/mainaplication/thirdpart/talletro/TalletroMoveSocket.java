/*
 * Socket registered as TALLETRO_MOVE_SOCKET that adds nothing to TalletroSwitchDevice beyond its
 * type.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * 移动插座
 *
 */
public class TalletroMoveSocket extends TalletroSwitchDevice {
    public TalletroMoveSocket(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_MOVE_SOCKET);
    }

    public TalletroMoveSocket(String id) {
        super(id);
    }


}
