/*
 * Represents a two-way Talletro curtain controller, registered under the same curtain-controller
 * type as the one-way class; endpoint reports are dropped, so it keeps no state.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroPositon2RegulateCurtain extends TalletroDevice {
    public TalletroPositon2RegulateCurtain(DeviceInfo deviceInfo) {
        super(deviceInfo,DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
    }

    public TalletroPositon2RegulateCurtain(String mac) {
        super(mac);
    }

    @Override
    public void updateEndpoint(DeviceEPInfo dep) {

    }
}
