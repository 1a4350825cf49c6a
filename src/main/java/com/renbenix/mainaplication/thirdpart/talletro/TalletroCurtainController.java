/*
 * A curtain controller built on TalletroDevice with its curtain device type. updateEndpoint is
 * empty, so endpoint updates are ignored, and the rest of its behaviour comes from the base class.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroCurtainController extends TalletroDevice {

    public TalletroCurtainController(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
    }

    public TalletroCurtainController(String cfg) {
        super(cfg);
    }

    @Override
    public void updateEndpoint(DeviceEPInfo ep) {

    }
}
