/*
 * Receives the SSID and password entered in the network dialog, checks the SSID against the map
 * fetched from the strip, and starts the configuration request with that SSID's security value,
 * reporting through ConfigResultListener.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

class SetupDoneCallback implements IOnSetedDone {
    final ShowNetworkDialogTask parent;

    SetupDoneCallback(ShowNetworkDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSetDone(String ssid, String passwd) {
        // Any SSID that is not a key fails here, and after a failed signal fetch the map is empty,
        // so every choice fails.
        if (parent.networks.containsKey(ssid)) { // 选择了合
            // 法的信号

            DialogInfo.showLoadingDialog(parent.setup.activity, parent.setup.activity.getString(R.string.revogi_configing_notice));
            // The cast is needed because ShowNetworkDialogTask holds the map as a raw HashMap; its
            // values are the strings fetchSignalList stored.
            String security = (String) parent.networks.get(ssid);
            RevogiSetup.startConfigThread(parent.ip, ssid, passwd,
                    security, new ConfigResultListener(this));
        } else {
            // 选择非法信号，属于非法操作，配网失败
            DialogInfo
                    .showToast(parent.setup.activity
                            .getString(R.string.revogi_config_fail));
        }
    }
}
