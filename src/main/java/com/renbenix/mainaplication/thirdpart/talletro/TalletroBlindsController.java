/*
 * A blinds controller built on TalletroDevice with its blinds device type. updateEndpoint is
 * empty, so endpoint updates are ignored, and the rest of its behaviour comes from the base class.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroBlindsController extends TalletroDevice {

    public TalletroBlindsController(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_BLINDS);
    }

    public TalletroBlindsController(String cfg) {
        super(cfg);
    }

    @Override
    public void updateEndpoint(DeviceEPInfo ep) {

    }
}
