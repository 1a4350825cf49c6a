/*
 * Receives the Bonjour discovery events started by CameraConfigTask and reacts to each one with a
 * toast and an error log entry. Errors and lost devices also close all open dialogs, while a found
 * device leaves the loading dialog showing.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.util.DialogInfo;

class DeviceDiscoveryLogger implements DeviceDiscoveryListener {
    final CameraConfigTask parent;

    DeviceDiscoveryLogger(CameraConfigTask parent) {
        this.parent = parent;
    }

    @Override
    public void onError(String ssid, int code) {
        DialogInfo.dismissAll();
        DialogInfo.showToast("");
        LogManager.e("");
    }

    @Override
    public void onDeviceFound(DeviceInfo deviceInfo) {
        DialogInfo.showToast("");
        LogManager.e("" );
    }

    @Override
    public void onDeviceLost(DeviceInfo deviceInfo) {
        DialogInfo.dismissAll();
        DialogInfo.showToast("");
        LogManager.e("" );
    }

}
