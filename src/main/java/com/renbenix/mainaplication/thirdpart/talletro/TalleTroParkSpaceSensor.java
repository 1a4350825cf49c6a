/*
 * A parking-space sensor built on TalletroDevice with its park-space device type. updateEndpoint
 * is empty, so endpoint updates change nothing here, and the rest of its behaviour comes from the
 * base class.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalleTroParkSpaceSensor extends TalletroDevice {
    public TalleTroParkSpaceSensor(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_PARKSPACE_SENSOR);
    }

    public TalleTroParkSpaceSensor(String cfg) {
        super(cfg);
    }

    @Override
    public void updateEndpoint(DeviceEPInfo ep) {

    }
}
