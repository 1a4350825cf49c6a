/*
 * Wraps WifiManager as one instance shared by the whole process. The first getInstance call
 * records the network the phone is on, unless its SSID contains the prefix, and connectUserWifi2
 * later returns to that network. startWiwoScan disconnects and then, on a background thread, tries
 * up to 10 times, 3 s apart, to join the first scan result whose SSID starts with the prefix as an
 * open network. The record is taken only once, so the first call must come while the phone is
 * still on the user's network.
 */
package com.jaltetor.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zenlavex.lib.wiwo.ap.util.ApUtil;

import java.util.List;

/**
 * Help user to manage Wifi connection.
 * 
 */
public class ApWifiHelper {
    final static String logTag = ApWifiHelper.class.getSimpleName();

    private WifiManager wifiManager;
    /**
     * volatile so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile ApWifiHelper instance;
    /**
     * Sentinel meaning no network was recorded; it stays until recordOldWifi stores a real id.
     */
    private int oldNetworkId = Integer.MIN_VALUE;
    private String oldSsid;
    private Thread scanThread;

    /**
     * The constructor.
     * 
     * @param context
     */
    private ApWifiHelper(Context context) {
        // Only the context of the first getInstance call is used; later contexts are ignored.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        recordOldWifi();
    }

    /**
     * Returns instance.
     * 
     * @param context
     *            the application context.
     * 
     */
    public static ApWifiHelper getInstance(Context context) {
        // Fast path without a lock; ensureInstance checks again under the lock so racing threads
        // still build only one instance.
        if (instance == null) {
            ensureInstance(context);
        }
        return instance;
    }

    private static synchronized void ensureInstance(Context context) {
        if (instance == null) {
            instance = new ApWifiHelper(context);
        }
    }

    private void recordOldWifi() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            Log.d(logTag, "getOldWifi()-wifiInfo:" + wifiInfo);
            // Stored only when the prefix appears nowhere in the SSID (indexOf < 0, not == 0), so
            // a home network named "MyWiWoHome" is not recorded either.
            if (ssid.indexOf(Constant.wifiPrefix) < 0) {
                oldSsid = wifiInfo.getSSID();
                oldNetworkId = wifiInfo.getNetworkId();
            }
        }
    }

    /**
     * scan and connect to ap.
     */
    final boolean scanAndConnect() {
        if (wifiManager.startScan()) {
            // Read right after the scan request, so the list may still hold results from an
            // earlier scan.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult sr : scanResults) {
                // The first SSID that starts with the prefix is joined, and the loop stops there.
                if (sr.SSID.indexOf(Constant.wifiPrefix) == 0) { //Find WiWo AP
                    connectAp2(sr.SSID);
                    return true;
                }
            }
        } else {
            Log.e(logTag, "scanWifi()-scan fail");
        }

        return false;
    }

    /**
     * Scan WIWO Access Point and connect to it. Repeat if fail.
     */
    public void startWiwoScan() {
        // Any earlier scan thread is interrupted so only one retry loop runs; an interrupt during
        // its sleep ends that loop.
        wifiManager.disconnect();
        if (scanThread != null) {
            scanThread.interrupt();
        }
        scanThread = new Thread() {
            @Override
            public void run() {
                // At most 10 attempts with 3000 ms between them, about 27 s of waiting before
                // giving up silently.
                for (int scanWifiCount = 0; scanWifiCount < 10; scanWifiCount++) {
                    Log.d(logTag, "connectWiwoAp()-scanWifiCount:" + scanWifiCount);
                    if (scanAndConnect()) {
                        break;
                    }
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        scanThread.start();
    }

    /**
     * Connect AP.
     * 
     * @param ssid
     */
    private void connectAp2(String ssid) {
        Log.i(logTag, "connectAp()-ssid:" + ssid);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects the SSID in quotes; KeyMgmt.NONE marks it as an open network,
        // and the top priority makes it preferred.
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.priority = Integer.MAX_VALUE;

        int networkId = wifiManager.addNetwork(wifiConfig);
        Log.d(logTag, "connectAp()-add Network returned " + networkId);
        // false leaves other networks enabled; the reconnect below starts the actual connection.
        boolean enabled = wifiManager.enableNetwork(networkId, false);
        Log.d(logTag, "connectAp()-enableNetwork returned " + enabled);
        wifiManager.reconnect();
    }

    /**
     * Disconnect WIFI connection.
     */
    public void disconnect() {
        wifiManager.disconnect();
    }

    /**
     * Connect user's wifi.
     */
    public void connectUserWifi2() {
        Log.d(logTag, "connectUserWifi()-oldSSID:" + oldSsid + ",networkId:" + oldNetworkId);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // With no recorded SSID there is nothing to pick, so it only asks the platform to
        // reconnect.
        if (oldSsid == null || oldSsid.length() == 0) {
            wifiManager.reconnect();
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Already on the recorded network, so nothing is changed.
            if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().equals(oldSsid)) {
                // Nothing to do.
            } else {
                wifiManager.disconnect();
                WifiConfiguration bestConfiguration = null;
                WifiConfiguration betterConfiguration = null;
                WifiConfiguration goodConfiguration = null;
                List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
                Log.d(logTag, "connectUserWifi()-current:" + wifiInfo + ",ssid:" + oldSsid);
                if (configurations != null) {
                    for (WifiConfiguration configuration : configurations) {
                        // Ranks saved networks: id and SSID both matching wins and stops the loop;
                        // otherwise the last id-only match beats the last SSID-only match.
                        boolean networkIdMatches = configuration.networkId == oldNetworkId;
                        boolean ssidMatches = ApUtil.removeDoubleQuotes(configuration.SSID).equals(ApUtil.removeDoubleQuotes(oldSsid));

                        if (networkIdMatches && ssidMatches) {
                            bestConfiguration = configuration;
                            break;
                        } else if (networkIdMatches) {
                            betterConfiguration = configuration;
                        } else if (ssidMatches) {
                            goodConfiguration = configuration;
                        }
                    }

                    if (bestConfiguration != null) {
                        Log.d(logTag, "connectUserWifi()-bestConfiguration:" + bestConfiguration);
                        // true disables the other networks so the phone joins the chosen one.
                        wifiManager.enableNetwork(bestConfiguration.networkId, true);
                    } else if (betterConfiguration != null) {
                        Log.d(logTag, "connectUserWifi()-betterConfiguration:" + betterConfiguration);
                        wifiManager.enableNetwork(betterConfiguration.networkId, true);
                    } else if (goodConfiguration != null) {
                        Log.d(logTag, "connectUserWifi()-goodConfiguration:" + goodConfiguration);
                        wifiManager.enableNetwork(goodConfiguration.networkId, true);
                    }
                }
            }
        }
    }

    public List<ScanResult> scanResults() {
        // Returns null when the scan request fails, not an empty list.
        List<ScanResult> result = null;
        if (wifiManager.startScan()) {
            result = wifiManager.getScanResults();
        }
        return result;
    }
}
