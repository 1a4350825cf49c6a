/*
 * Device-adding entry for Talletro: starting an add opens TalletroNetUtil's login dialog and then
 * returns the base class's result. The display name is a fixed string and startConfig has an empty
 * body.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroNetUtil;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class TalletroSetup extends AddDeviceAbs {
    private final Activity activity;

    public TalletroSetup(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<DeviceObjs> startAddDevice() {
        TalletroNetUtil.showLoginDialog(activity);
        return super.startAddDevice();
    }

    @Override
    public String getName() {
        return "Talletro";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_device_ui_talletro;
    }

    @Override
    public void startConfig() {

    }
}
