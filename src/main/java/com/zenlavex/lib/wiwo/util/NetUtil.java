/*
 * Reads Wi-Fi and network state from Android system services. The constructor captures a WifiInfo
 * snapshot once, and getBaseSSID, getCurrentIpAddressConnected and getCurrentSSID read that
 * snapshot, so they report the connection as it was at construction. getGatewayIpAddress and
 * isWifiConnected query the system on each call. Static helpers sort the active network into small
 * integer codes that netStatusString turns into text; others find a non-loopback IPv4 address,
 * strip SSID quotes and read a stored Wi-Fi password.
 */
package com.zenlavex.lib.wiwo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtil {
	/**
	 * API level 17 (Android 4.2).
	 */
	private static final int BUILD_VERSION_JELLYBEAN = 17;
	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo = null;
	private Context mContext = null;

	public String getBaseSSID() {
		return mWifiInfo.getBSSID();
	}

	public String getCurrentIpAddressConnected() {
		int ip = mWifiInfo.getIpAddress();
		return String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff,
				ip >> 16 & 0xff, ip >> 24 & 0xff).toString();
	}

	public String getCurrentSSID() {
		if (mWifiInfo == null) {
			return null;
		}
		String ssid = mWifiInfo.getSSID();
		return removeSSIDQuotes(ssid);
	}

	public String getGatewayIpAddress() {
		WifiManager manager = mWifiManager;
		// DHCP info is fetched fresh on each call, and its gateway int uses the same
		// low-byte-first order as the IP address.
		DhcpInfo ip = manager.getDhcpInfo();
		int routeIp = ip.gateway;
		return String.format("%d.%d.%d.%d", routeIp & 0xff, routeIp >> 8 & 0xff,
				routeIp >> 16 & 0xff, routeIp >> 24 & 0xff).toString();
	}

	public boolean isWifiConnected() {
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the Wi-Fi network entry rather than the active network; only CONNECTED counts, so
		// CONNECTING returns false.
		NetworkInfo.State wifi = conMan.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	public NetUtil(Context paramContext) {
		mContext = paramContext;
		WifiManager wfm = (WifiManager)(mContext.getSystemService("wifi"));
		mWifiManager = wfm;
		mWifiInfo = wfm.getConnectionInfo();
	}

    /**
     * Determines type of network connected to the phone.
     * Returns:
     *      -1 for no network,
     *       0 for Wi-Fi,
     *       2 for mobile net,
     *       1 for any other connected network.
     */
    public static int checkNet(Context context)
    {
        int netType = -1;
        if (context == null) {
            return -1;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            netType = -1;
        }else
        {
            // A network that exists but is not connected counts as none (-1).
            if (networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = 0;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = 2;
                } else {
                    // 其他网络类型一律按2G处理
                    netType = 1;
                }
            }else
            {
                netType = -1;
            }
        }

        return netType;
    }

    /**
     * 获取当前网络类型
     * Returns:
     *       -1 no network,
     *        0 for wifi,
     *        2 for mobile net,not wifi.
     */
    public static int checkNetNew(Context context) {
        int netType = -1;
        if(context == null) {
            return netType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Unlike checkNet, this does not test isConnected, and types other than Wi-Fi and mobile
        // give -1 instead of 1.
        if (networkInfo == null) {
            netType = -1;
        }else
        {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                netType = 0;
            } else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                netType = 2;
            } else {
                netType = -1;
            }
        }

        return netType;
    }

    /**
     * 网络类型对应的文字显示
     * @param netType
     * @return
     */
    public static String netStatusString(int netType){
        // With checkNet's codes, mobile (2) is labelled "3G" and other networks (1) "2G".
        switch (netType){
            case -1:
            	return "net not connected";
            case 0:
                return "wifi";
            case 1:
                return "2G";
            case 2:
                return "3G";
            case 3:
                return "4G";
            case 10:
                return "mobile net,not wifi.";
            default:
                return "unknown-netStatus:" + netType;
        }
    }

    
	public static String getPsdnIp() {
		try {
			Enumeration<NetworkInterface> n = NetworkInterface.getNetworkInterfaces();
			// Interfaces and their addresses are walked in enumeration order and the first IPv4
			// address that is not loopback wins; no match, or any exception, gives an empty
			// string.
			for (; n.hasMoreElements();) {
				NetworkInterface intf = n.nextElement();
				Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();
				for (; enumIpAddress.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddress.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * SSID字符串两端可能有引号&quot;.<br>
	 * API 17及以上版本，去掉两端的引号后返回.
	 * 
	 * @param paramString
	 *            The SSID string, possibly wrapped in quotes.
	 * @return The SSID without surrounding quotes.
	 */
	public static String removeSSIDQuotes(String paramString) {
		// Quotes are stripped only from API 17 up and only when both ends have one, so "\"Home\""
		// becomes "Home" while "\"Home" is returned unchanged.
		if (Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN) {
			if (paramString.startsWith("\"")) {
				if (paramString.endsWith("\"")) {
					return paramString.substring(1, -1 + paramString.length());
				}
			}
		}
		return paramString;
	}

	public static String getWiFiPassword(Context context) {
		// Read from the private preferences file "wiwo" under the key "WifiPassword"; null when
		// nothing is stored there.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"wiwo", Context.MODE_PRIVATE);
		return sharedPreferences.getString("WifiPassword", null);
	}

}
