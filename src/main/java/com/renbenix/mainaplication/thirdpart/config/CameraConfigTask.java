/*
 * Runs on the thread that WifiConfigDoneCallback starts: it sends the chosen SSID and password
 * through the shared configuration manager, then starts Bonjour discovery that reports to
 * DeviceDiscoveryLogger.
 */
package com.renbenix.mainaplication.thirdpart.config;

class CameraConfigTask implements Runnable {
    final WifiConfigDoneCallback parent;
    final String ssid;
    final String password;

    CameraConfigTask(WifiConfigDoneCallback parent, String ssid, String password) {
        this.parent = parent;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        parent.wifiConfigManager.startConfig(ssid, password);
        parent.wifiConfigManager.startBonjour(new DeviceDiscoveryLogger(this));
    }
}
