/*
 * Wraps the system WifiManager as one shared instance that moves the device between the user's own
 * Wi-Fi and a device access point whose SSID starts with "WiWo". The usual order is: saveUserWifi
 * stores the current SSID and network id in WifiInfoCache, connectWiwoAp scans and joins the first
 * "WiWo" network as an open network, and connectUserWifi later restores the saved network. To
 * restore it, connectUserWifi matches the saved values against the configured networks. The
 * Context passed to the first getInstance call is kept for the rest of the process, and contexts
 * passed later are ignored.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.ap.data.WifiInfoCache;
import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.List;

/**
 * ap wifi帮助类。连接wifi、连接热点。
 */
public class ApWifiHelper {
    private static ApWifiHelper sApWifiHelper;
    private final static String TAG = ApWifiHelper.class.getSimpleName();
    private Context mContext;
    private WifiManager mWifiManager;

    private ApWifiHelper(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Checks for null without a lock, then re-checks inside the synchronized initHelper, so
     * concurrent first calls still build only one instance.
     */
    public static ApWifiHelper getInstance(Context context) {
        if (sApWifiHelper == null) {
            initHelper(context);
        }
        return sApWifiHelper;
    }

    private static synchronized void initHelper(Context context) {
        if (sApWifiHelper == null) {
            sApWifiHelper = new ApWifiHelper(context);
        }
    }

    public void enableWifi() {
        if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * startScan only reports whether the scan request was accepted; getScanResults returns the
     * results the system currently holds. Returns true once the first SSID with "WiWo" at index 0
     * has been handed to connectAp. For example, "WiWo_A1" matches, but "MyWiWo" does not.
     */
    private boolean scanWifi() {
        boolean isScan = mWifiManager.startScan();
        if (isScan) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            String ssid = null;
            for (ScanResult scanResult : scanResults) {
                ssid = ApUtil.removeDoubleQuotes(scanResult.SSID);
                LibLog.d(TAG, "scanWifi()-ssid:" + ssid);
                if (ssid.indexOf("WiWo") == 0) {
                    connectAp(ssid);
                    return true;
                }
            }
        } else {
            LibLog.e(TAG, "scanWifi()-scan fail");
        }
        return false;
    }

    /**
     * Returns null when the scan request is refused, so callers must handle null as well as an
     * empty list.
     */
    public List<ScanResult> getScanResults() {
        boolean isScan = mWifiManager.startScan();
        if (isScan) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            return scanResults;
        }
        return null;
    }

    public void disConnectWifi() {
        boolean isDisconnectWifi = mWifiManager.disconnect();
        LibLog.d(TAG, "disConnectWifi()-isDisconnectWifi:" + isDisconnectWifi);
    }

    /**
     * Does its own fresh scan and connects to the first matching SSID, which is not necessarily
     * the one a caller saw in an earlier scan.
     */
    public boolean connectWiwoAp() {
        return scanWifi();
    }

    /**
     * Builds an open-network configuration with no key management. The SSID is wrapped in quotes
     * because WifiConfiguration expects text SSIDs quoted, and the maximum priority makes it the
     * preferred network.
     */
    private void connectAp(String ssid) {
        LibLog.i(TAG, "connectAp()-ssid:" + ssid);
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfiguration.priority = Integer.MAX_VALUE;
        int networkId = mWifiManager.addNetwork(wifiConfiguration);
        // With false, the other networks stay enabled; the reconnect call that follows asks the
        // system to connect again.
        mWifiManager.enableNetwork(networkId, false);
        mWifiManager.reconnect();
    }

    /**
     * Does nothing while Wi-Fi is off. An SSID containing "WiWo" anywhere is skipped, a broader
     * test than the prefix check used for scanning, so the device AP never overwrites the saved
     * home network.
     */
    public void saveUserWifi() {
        boolean isWifiEnabled = mWifiManager.isWifiEnabled();
        if (isWifiEnabled) {
            WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
            String userWifiSSID = ApUtil.removeDoubleQuotes(connectionInfo.getSSID());
            if (userWifiSSID != null && userWifiSSID.length() > 0) {
                int networkId = connectionInfo.getNetworkId();
                if (userWifiSSID.indexOf("WiWo") < 0) {
                    WifiInfoCache.save(mContext, userWifiSSID, networkId);
                    LibLog.i(TAG, "saveUserWifi()-ssid:" + userWifiSSID + ",networkId:" + networkId);
                }
            }
        }
    }

    /**
     * Turns Wi-Fi on if needed, then restores the network stored by saveUserWifi. When no SSID is
     * stored, it only calls reconnect.
     */
    public void connectUserWifi() {
        String userWifiSSID = WifiInfoCache.getSSID(mContext);
        int networkId = WifiInfoCache.getNetworkId(mContext);
        LibLog.d(TAG, "connectUserWifi()-userWifiSSID:" + userWifiSSID +
                ",networkId:" + networkId);
        boolean wifiEnabled = mWifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            mWifiManager.setWifiEnabled(true);
        }
        if (userWifiSSID != null && userWifiSSID.length() != 0) {
            WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
            // Already on the saved network: it returns before disconnect, so the live connection
            // is not dropped.
            if (connectionInfo != null && connectionInfo.getSSID() != null && userWifiSSID
                    .equals(ApUtil.removeDoubleQuotes(connectionInfo.getSSID()))) {
                return;
            }
            mWifiManager.disconnect();
            List<WifiConfiguration> configurationList = mWifiManager.getConfiguredNetworks();
            if (configurationList != null) {
                WifiConfiguration finalConfiguration = null;
                WifiConfiguration ssidWifiConfiguration = null;
                WifiConfiguration networkIdWifiConfiguration = null;
                // A configuration that matches both id and SSID ends the loop at once. Otherwise
                // an id-only match beats an SSID-only match, and the last match of each kind wins.
                // Example: with saved ("Home", 5) and configs [id 5 "Office", id 9 "Home"], id 5
                // is enabled.
                for (WifiConfiguration wifiConfiguration : configurationList) {
                    boolean isNetworkId = wifiConfiguration.networkId == networkId;
                    boolean isSsid = ApUtil.removeDoubleQuotes(wifiConfiguration.SSID).equals(userWifiSSID);
                    if (isNetworkId && isSsid) {
                        finalConfiguration = wifiConfiguration;
                        break;
                    }
                    if (isNetworkId) {
                        networkIdWifiConfiguration = wifiConfiguration;
                    } else if (isSsid) {
                        ssidWifiConfiguration = wifiConfiguration;
                    }
                }
                if (finalConfiguration != null) {
                    // Passing true disables every other configured network, so the system attempts
                    // this one.
                    mWifiManager.enableNetwork(finalConfiguration.networkId, true);
                } else if (networkIdWifiConfiguration != null) {
                    mWifiManager.enableNetwork(networkIdWifiConfiguration.networkId, true);
                } else if (ssidWifiConfiguration != null) {
                    mWifiManager.enableNetwork(ssidWifiConfiguration.networkId, true);
                }
            }
        } else {
            mWifiManager.reconnect();
        }
    }

}
