/*
 * Device-adding entry for XiaoK, which branches on the PKEY_XIAOK_IS_LOGIN preference: when it is
 * true only a toast is shown, otherwise XiaoKUtils' login dialog opens first. Both paths then
 * return the base class's result, and startConfig has an empty body.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class XiaoKSetup extends AddDeviceAbs {
    Activity activity;

    public XiaoKSetup(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<DeviceObjs> startAddDevice() {
        // The preference defaults to false, so a user with no stored value gets the login dialog.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN", false)) {
            DialogInfo.showToast("");

        } else {

            XiaoKUtils.showLoginDialog(activity);
            DialogInfo.showToast("");
        }

        return super.startAddDevice();
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_device_ui_kongke;
    }

    @Override
    public void startConfig() {

    }
}
