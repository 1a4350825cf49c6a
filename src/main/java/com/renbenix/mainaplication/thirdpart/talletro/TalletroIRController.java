/*
 * Device registered as TALLETRO_IR_CONTROLLER that implements IRDevices. sendIR and learnIR return
 * false without acting, exitLearnIR and updateEndpoint have empty bodies, so every IR request
 * comes back as failed and endpoint reports leave no trace.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

/**
 * 物联红外转控
 *
 */
public class TalletroIRController extends TalletroDevice implements IRDevices {
    public TalletroIRController(DeviceInfo device) {
        super(device, DeviceTypes.TALLETRO_IR_CONTROLLER);
    }

    public TalletroIRController(String id) {
        super(id);
    }



    @Override
    public void updateEndpoint(DeviceEPInfo device) {

    }

    /**
     * Returns false for any hex string, so callers always get a failed send.
     */
    @Override
    public boolean sendIR(String ir_hex) {
        return false;
    }

    @Override
    public boolean learnIR(ResultCallBack back, String name, Activity activity) {
        return false;
    }

    @Override
    public void exitLearnIR() {

    }
}
