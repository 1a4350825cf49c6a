/*
 * Represents the Talletro curtain controller built from device info or an identifier string;
 * endpoint reports are accepted and dropped, so the class keeps no state.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroPositon1RegulateCurtain extends TalletroDevice {
    public TalletroPositon1RegulateCurtain(DeviceInfo info) {
        super(info ,DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
    }
    public TalletroPositon1RegulateCurtain(String mac) {
        super(mac);
    }

    @Override
    public void updateEndpoint(DeviceEPInfo dep) {

    }
}
