/*
 * Makes the Talletro urgent button an induction device whose lock can never be released.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.DialogInfo;

public class TalletroUrgentButton extends TalletroIndutionDevice {
    public TalletroUrgentButton(DeviceInfo dp) {
        super(dp, DeviceTypes.TALLETRO_URGENT_BUTTON);
    }

    public TalletroUrgentButton(String deviceId) {
        super(deviceId);
    }

    @Override
    public void setLocked(boolean locked) {
        // 紧急按钮不能被关闭,始终保持锁定
        if(!locked)
            DialogInfo.showToast("无法关闭"+getDeviceName());

        // True is passed whatever was requested, so the toast is the only effect of an unlock
        // attempt.
        super.setLocked(true);
    }
}
