/*
 * Receives the SSID and password chosen in the Wi-Fi picker that AddMethodDialogListener opens. It
 * saves the password in preferences, starts CameraConfigTask on a new thread with the shared
 * configuration manager, and shows a loading dialog while the camera is configured.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.iii360.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;

class WifiConfigDoneCallback implements IOnSetedDone {
    final AddMethodDialogListener parent;
    final OneStepWifiConfigurationManager wifiConfigManager;

    WifiConfigDoneCallback(AddMethodDialogListener parent, OneStepWifiConfigurationManager wifiConfigManager) {
        this.parent = parent;
        this.wifiConfigManager = wifiConfigManager;
    }

    @Override
    public void onSetDone(String ssid, String passwd) {
        // Saved under PKEY_WIFI_PASSWD before the thread starts, so the password is stored even if
        // configuration later fails.
        new BaseContext(parent.setup.activity).setPrefString("PKEY_WIFI_PASSWD", passwd);
        new Thread(new CameraConfigTask(this, ssid, passwd)).start();
        // Shown right after the thread starts, without waiting for it; DeviceDiscoveryLogger's
        // error and lost handlers close it.
        DialogInfo
                .showLoadingDialog(
                        parent.setup.activity,
                        "正在配置萤石摄像头,请稍等\n"
                                + " 如果没有添加设备请在配置网络后扫描添加该设备");
    }

}
