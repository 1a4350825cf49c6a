/*
 * Set by YingShiSetup as EzvizBroadCast's data-change listener; on each change it builds an Intent
 * for YingshiLoginActivity with a web-view action extra and device id and device code extras.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Intent;

import com.renbenix.mainaplication.YingshiLoginActivity;
import com.renbenix.mainaplication.inf.IOnDataChangListen;

class DeviceLoginLauncher implements IOnDataChangListen {
    final YingShiSetup setup;
    /**
     * The activity YingShiSetup passes in, used as the context the Intent is built from.
     */
    final Activity activity;

    DeviceLoginLauncher(YingShiSetup setup, Activity activity) {
        this.setup = setup;
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {

        Intent intent = new Intent(activity, YingshiLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION",
                1);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", "");
        intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", "");
    }
}
