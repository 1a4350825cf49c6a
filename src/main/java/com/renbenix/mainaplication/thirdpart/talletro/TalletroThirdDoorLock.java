/*
 * Represents the Talletro lock of type TALLETRO_THIRD_LOCK; it adds only constructors, and
 * endpoint reports given to updateEndpoint are dropped, so no lock state is kept.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroThirdDoorLock extends TalletroDevice {



    public TalletroThirdDoorLock(DeviceInfo dp) {
        super(dp,DeviceTypes.TALLETRO_THIRD_LOCK);
    }

    public TalletroThirdDoorLock(String deviceId) {
        super(deviceId);
    }
    @Override
    public void updateEndpoint(DeviceEPInfo dep) {

    }
}
