/*
 * Sensor device registered as TALLETRO_ELERCTRON_WALL; endpoint handling, trigger events and lock
 * commands all come from TalletroIndutionDevice.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * 物联电子围栏
 *
 */
public class TalletroElerctronWall extends TalletroIndutionDevice {
    public TalletroElerctronWall(DeviceInfo device){
        super(device, DeviceTypes.TALLETRO_ELERCTRON_WALL);

    }

    public TalletroElerctronWall(String id) {
        super(id);
    }



}
