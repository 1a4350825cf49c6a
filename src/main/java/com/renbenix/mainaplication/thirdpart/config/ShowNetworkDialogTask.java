/*
 * Runs on the handler that RevogiSetup.showDeviceChoices posts to and opens the network choice
 * dialog with the SSID list. It keeps the setup, the SSID-to-security map and the strip address so
 * that SetupDoneCallback can check the choice and send the request.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.renbenix.mainaplication.util.DialogInfo;

import java.util.HashMap;
import java.util.List;

class ShowNetworkDialogTask implements Runnable {
    final RevogiSetup setup;
    final HashMap networks;
    final String ip;
    final List ssidList;

    ShowNetworkDialogTask(RevogiSetup setup, HashMap networks, String ip, List ssidList) {
        this.setup = setup;
        this.networks = networks;
        this.ip = ip;
        this.ssidList = ssidList;
    }

    @Override
    public void run() {
        DialogInfo.showConfigDeviceDialog(setup.activity, new SetupDoneCallback(this), ssidList);
    }
}
