/*
 * Drives the whole pairing flow: find and join the module's access point, then hand the target
 * Wi-Fi credentials to ApConfig. The constructor starts an APSocketReceiver thread and builds a
 * ScanAndConnectAP whose callbacks forward scan progress to the abstract methods. startConnect
 * saves the user's current Wi-Fi, stores the SSID and password, and starts scanning. Once the
 * phone is connected to the module's network, a fresh ApConfig is created and doConfig runs.
 * mIsFinish is set on success, failure or cancel, and makes later scan callbacks return early.
 * exit only stops the socket receiver thread.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;

import com.zenlavex.lib.wiwo.ap.data.WifiInfoCache;
import com.zenlavex.lib.wiwo.ap.net.APSocketReceiver;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 模拟APLink, 将WIFI模块连接到路由器
 */
public abstract class APConnect {
	static final String TAG = APConnect.class.getSimpleName();
	ApConfig mApConfig;
	private ScanAndConnectAP mScanAndConnectAP;
	private APSocketReceiver mApSocketReceiver;
	/**
	 * Once true, the connect, scan and start-connect callbacks return early until startConnect
	 * clears it again.
	 */
	volatile boolean mIsFinish = false;
	Context mContext;
	private String mSSID;
	private String mPassword;

	public APConnect(Context context) {
		if (context == null) {
			throw new NullPointerException("Context is null.");
		}
		mContext = context;
		synchronized (this) {
			if (mApSocketReceiver != null) {
				finish();
			}
			mApSocketReceiver = new APSocketReceiver(mContext);
			mApSocketReceiver.start();
			initScan();
		}
	}

	public abstract void onConnectedAP(String currentSSID);

	public abstract void onScanAP();

	public abstract void onStartConnectAP(String ssid);

	public abstract boolean onNotFoundAP();

	public abstract void onStartConfig();

	public abstract void onConfigError(int errorCode);

	public abstract void onConfigTimeout();

	public abstract void onConfigSuccess(String uid);

	/**
	 * 启动配置
	 */
	final void doConfig() {
		// Uses mSSID and mPassword from the latest startConnect and the ApConfig created in
		// onConnectedAP, so it must run after both.
		mApConfig.config(mSSID, mPassword, new ApConfig.ConfigListener() {
			@Override
			public void onConfigSuccess(String uid) {
				LibLog.i(TAG, "onConfigSuccess()-uid:" + uid);
				mIsFinish = true;
				// 未缓存WiFi SSID时开启WiFi
				if (WifiInfoCache.getSSID(mContext) == null) {
					ApWifiHelper.getInstance(mContext).enableWifi();
				}
				APConnect.this.onConfigSuccess(uid);
			}

			@Override
			public void onConfigFailure(int errorCode) {
				LibLog.e(TAG, "onConfigFailure()-errorCode:" + errorCode);
				mIsFinish = true;
				// Codes 3 and 10 both surface as onConfigTimeout; every other code, for example 2
				// or 5 from ApConfig, goes to onConfigError unchanged.
				if (errorCode == 3
						|| errorCode == 10) {
					onConfigTimeout();
				} else {
					onConfigError(errorCode);
				}
			}
		});
	}

	private void finish() {
		if (mApSocketReceiver != null) {
			// Both a stop request and an interrupt are sent, and the field is cleared so a second
			// finish does nothing.
			mApSocketReceiver.exit();
			mApSocketReceiver.interrupt();
			mApSocketReceiver = null;
		}
	}

	private void initScan() {
		mScanAndConnectAP = new ScanAndConnectAP(mContext) {
			@Override
			public void onConnectedAP(String currentSSID) {
				LibLog.i(TAG, "onConnectedAP()-ssid:" + currentSSID);
				if (mIsFinish) {
					LibLog.w(TAG, "onConnectedAP()-finish");
					return;
				}
				// The app callback runs before configuration starts; a new ApConfig is built for
				// each connection, so no step state from an earlier attempt carries over.
				APConnect.this.onConnectedAP(currentSSID);
				mApConfig = new ApConfig(mContext);
				APConnect.this.onStartConfig();
				doConfig();
			}

			@Override
			public void onScanAP() {
				LibLog.d(TAG, "onScanAP()");
				if (mIsFinish) {
					LibLog.w(TAG, "onScanAP()-finish");
					return;
				}
				APConnect.this.onScanAP();
			}

			@Override
			public boolean onScanTimeout() {
				LibLog.e(TAG, "onScanTimeout()-Could not found ap.");
				// The boolean from onNotFoundAP goes back to the scanner unchanged, and unlike the
				// other callbacks this one is not checked against mIsFinish.
				return APConnect.this.onNotFoundAP();
			}

			@Override
			public void onStartConnectAP(String wifiSsid) {
				LibLog.d(TAG, "onStartConnectAP()-ssid:" + wifiSsid);
				if (mIsFinish) {
					LibLog.w(TAG, "onStartConnectAP()-finish");
					return;
				}
				APConnect.this.onStartConnectAP(wifiSsid);
			}
		};
	}

	public void cancel() {
		mIsFinish = true;
		// Reconnects the Wi-Fi saved by saveUserWifi in startConnect, then stops the scan and any
		// running configuration.
		ApWifiHelper.getInstance(mContext).connectUserWifi();
		if (mScanAndConnectAP != null) {
			mScanAndConnectAP.cancelScan();
		}
		if (mApConfig != null) {
			mApConfig.cancel();
		}
	}

	public void exit() {
		finish();
	}

	public void startConnect(String ssid, String password) {
		LibLog.d(TAG, "startConnect()-ssid:" + ssid);
		mSSID = ssid;
		mPassword = password;
		mIsFinish = false;
		// The null check comes after the fields are assigned, so a null SSID still overwrites the
		// previous values before throwing.
		if (mSSID == null) {
			throw new NullPointerException("Wifi's ssid is null.");
		}
		if (mScanAndConnectAP != null) {
			mScanAndConnectAP.cancelScan();
		}
		// Saved before scanning so that cancel can later return the phone to this network.
		ApWifiHelper.getInstance(mContext).saveUserWifi();
		mScanAndConnectAP.startScan();
	}
}
