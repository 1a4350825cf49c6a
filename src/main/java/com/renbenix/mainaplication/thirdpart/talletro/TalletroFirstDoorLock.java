/*
 * Lock device registered as TALLETRO_FIRST_DOORLOCK whose updateEndpoint has an empty body, so
 * updateDevice only stores the new DeviceInfo and an endpoint report changes no other state.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * 物联锁类
 *
 */
public class TalletroFirstDoorLock extends TalletroDevice {
    public TalletroFirstDoorLock(DeviceInfo device){
        super(device,DeviceTypes.TALLETRO_FIRST_DOORLOCK);
    }

    public TalletroFirstDoorLock(String id) {
        super(id);
    }


    @Override
    public void updateEndpoint(DeviceEPInfo info) {

    }

}
