/*
 * Represents the Talletro lock of type TALLETRO_SECOND_LOCK; it adds only constructors, and
 * endpoint reports given to updateEndpoint are dropped, so no lock state is kept.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroSecondDoorLock extends TalletroDevice {
    public TalletroSecondDoorLock(DeviceInfo dp) {
        super(dp,DeviceTypes.TALLETRO_SECOND_LOCK);
    }

    public TalletroSecondDoorLock(String mac) {
        super(mac);
    }

    @Override
    public void updateEndpoint(DeviceEPInfo dep) {

    }
}
