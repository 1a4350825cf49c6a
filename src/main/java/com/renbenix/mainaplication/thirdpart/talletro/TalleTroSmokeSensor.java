/*
 * A smoke sensor on TalletroIndutionDevice whose sendLockCommand always forwards lock=true. A
 * request with lock false first shows a toast made of fixed text plus the device description, then
 * still sends true.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.DialogInfo;

public class TalleTroSmokeSensor extends TalletroIndutionDevice {
    public TalleTroSmokeSensor(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_SMOKE_SENSOR);
    }

    public TalleTroSmokeSensor(String cfg) {
        super(cfg);
    }
    @Override
    protected void sendLockCommand(boolean lock) {
        if(!lock)
        {
            DialogInfo.showToast("\u65e0\u6cd5\u5173\u95ed"+getDescription());
        }
        super.sendLockCommand(true);
    }

}
