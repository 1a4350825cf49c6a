/*
 * Walks a device through a fixed series of commands once the phone is joined to that device's
 * access point. configure checks the inputs, looks up the target network in a scan, then searches
 * for the device; when the device is found it sends "+ok", then the SSID, key and mode commands,
 * in that order. Each command goes out through actionModel, and its callbacks call advanceAction,
 * which uses currentAction to choose the next step. The fields are written from several threads
 * (the search callback, a sleeping thread and the model callbacks), and cancel only sets a flag
 * that every callback checks.
 */
package com.jaltetor.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jaltetor.ap.model.BaseModel;
import com.jaltetor.ap.model.SearchDevice;
import com.jaltetor.ap.net.ZenlavexSocket;
import com.jaltetor.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.ap.util.ApUtil;

import java.util.List;

/**
 * Wiwo Access Point configuration.
 * 
 */
public class ApConfig {
	final static String logTag = ApConfig.class.getSimpleName();

	private Context context;

	/**
	 * Null when the scan fails or no result's SSID matches; it is still passed to the key command
	 * builder.
	 */
	private ScanResult targetResult;
	private String ssid;
	private String password;
	private ConfigListener listener;

	String deviceIp;
	String deviceUid;
	/**
	 * Holds the action of the command now in flight; the callbacks and advanceAction compare it
	 * against ApBroadcastUtil.getAction of the same template to know which step answered.
	 */
	String currentAction;
	private BaseModel actionModel;
	/**
	 * Reset by configure and checked first by every callback, so a cancelled run reports nothing
	 * to the listener.
	 */
	boolean canceled = false;

	public ApConfig(Context context) {
		actionModel = new BaseModel(context) {
			@Override
			public void onTimeout() {
				// A timeout is ignored after the mode command, treated as success after "+ok" so
				// the SSID is still sent, and reported as code 3 at any other step.
				Log.e(logTag, "onTimeout()-mCurrentAction:" + currentAction);
				if (canceled) {
					Log.d(logTag, "onTimeout()-canceled");
				} else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(currentAction)) {
					// Ignored once the mode command was sent.
				} else if (ApBroadcastUtil.getAction("+ok").equals(currentAction)) {
					advanceAction();
				} else {
					notifyResult(null, 3);
				}
			}

			@Override
			public void onError(int errorCode, String error) {
				// Same routing as onTimeout, except that the failure passes on the model's own
				// errorCode.
				Log.e(logTag, "onError()-mCurrentAction:" + currentAction + ",errorCode:" + errorCode + ",error:" + error);
				if (canceled) {
					Log.e(logTag, "onError()-canceled");
				} else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(currentAction)) {
					// Ignored once the mode command was sent.
				} else if (ApBroadcastUtil.getAction("+ok").equals(currentAction)) {
					advanceAction();
				} else {
					notifyResult(null, errorCode);
				}
			}

			@Override
			public void onSuccess() {
				if (canceled) {
					Log.e(logTag, "onOk()-canceled");
				} else {
					Log.i(logTag, "onOk()-currentAction:" + currentAction);
					advanceAction();
				}
			}
		};
		this.context = context;
	}

	/**
	 * Sets listener and starts configuration.
	 * 
	 * @param ssid
	 * @param password
	 * @param listener
	 */
	public void configure(String ssid, String password, ConfigListener listener) {
		// Stored before the checks so that notifyResult can reach this listener even on an early
		// failure.
		this.ssid = ssid;
		this.password = password;
		this.listener = listener;
		canceled = false;

        // Checks run in order: a null ssid gives code 4, then not being on a prefixed network
        // gives code 5, and only then does the search start.
        if (ssid == null) {
            notifyResult(null, 4);

        } else if (!isConnectedWiwoWifi2()) {
            notifyResult(null, 5);

        } else {
            // Quotes are stripped so the name can be compared with ScanResult.SSID in
            // findScanResult.
            targetResult = findScanResult(ApUtil.removeDoubleQuotes(ssid));
            startSearch();
        }
	}

	/**
	 * Interface definition for a callback to be invoked when device configured.
	 * 
	 */
	public interface ConfigListener {
		/**
		 * Called when success.
		 * 
		 * @param deviceId the device identifier.
		 */
		void onSuccess(String deviceId);

		/**
		 * Called when failure.
		 * 
		 * @param errorCode the error code.
		 */
		void onFailure(int errorCode);
	}

    /**
     * Cancels the configure.
     */
    public void cancel() {
        // The flag is set before actionModel.cancel, so any callback that follows already sees the
        // run as cancelled.
        canceled = true;
        if (actionModel != null) {
            actionModel.cancel();
        }
    }

    /**
     * Maps the step that just finished to the next one: "+ok" leads to the SSID, SSID to the key,
     * key to the mode, and mode to completion; a null or unmatched action does nothing.
     */
    final void advanceAction() {
        if (currentAction != null) {
            if (ApBroadcastUtil.getAction("+ok").equals(currentAction)) {
                sendSsid();
            } else if (ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n").equals(currentAction)) {
                sendKey();
            } else if (ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n").equals(currentAction)) {
                sendMode();
            } else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(currentAction)) {
                // The final "AT+Z\r" goes out on its own thread and is not awaited; success with
                // deviceUid is reported straight away.
                new Thread() {
                    @Override
                    public void run() {
                        ZenlavexSocket.send(deviceIp, "AT+Z\r".getBytes());
                    }
                }.start();
                notifyResult(deviceUid, 0);
            }
        }
    }

    private ScanResult findScanResult(String wifiSsid) {
        // scanResults gives null when the scan request fails, which makes this method return null.
        List<ScanResult> sl = ApWifiHelper.getInstance(context).scanResults();
        if (sl != null) {
            for (ScanResult sr : sl) {
                // Exact, case-sensitive match; the first matching result is returned.
                if (sr.SSID.equals(wifiSsid)) {
                    return sr;
                }
            }
        }
        return null;
    }

    /**
     * notify user config result; on success reconnect the user's wifi first.
     */
    final void notifyResult(String deviceId, int errorCode) {
        // Without a listener the result is dropped; on success the user's Wi-Fi is reconnected
        // before onSuccess is called.
        if (listener != null) {
            if (errorCode == 0) {
                ApWifiHelper.getInstance(context).connectUserWifi2();
                listener.onSuccess(deviceId);
            } else {
                listener.onFailure(errorCode);
            }
        }
    }

    /**
     * check current wifi connection is wiwo Access Point
     *
     * @return yes if user connected to wiwo Access Point
     */
    private boolean isConnectedWiwoWifi2() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.d(logTag, "isConnectedWiwoWifi()-wifiInfo:" + wifiInfo);
            // True only when Wi-Fi is on and the current SSID begins with the prefix at index 0.
            if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().indexOf(Constant.wifiPrefix) == 0) {
                return true;
            }
        }
        return false;
    }

    private void startSearch() {
        SearchDevice AlinkSearchDevice = new SearchDevice(context);
        AlinkSearchDevice.startSearch(new SearchDevice.SearchListener() {
            @Override
            public void onDeviceFound(String deviceIp2, String deviceUid) {
                Log.i(logTag, "onSearchSuccess()-ip:" + deviceIp2 + ",uid:" + deviceUid);
                if (canceled) {
                    Log.e(logTag, "onSearchSuccess()-canceled");
                } else {
                    // Kept for every later command, all of which are sent to deviceIp.
                    deviceIp = deviceIp2;
                    ApConfig.this.deviceUid = deviceUid;
                    // Wait a moment before sending the first command.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Waits 1000 ms before the first command; an interrupt only logs,
                                // and sendOk still runs.
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sendOk();
                        };
                    }.start();
                }
            }

            @Override
            public void onError(int errorCode) {
                Log.e(logTag, "onSearchFailure()-errorCode:" + errorCode);
                if (canceled) {
                    Log.e(logTag, "onSearchFailure()-canceled");
                } else {
                    // A search failure passes the search's own error code to the listener.
                    notifyResult(null, errorCode);
                }
            }
        });
    }

    final void sendOk() {
        // currentAction is set before sending so that any callback from this send is routed as the
        // "+ok" step.
        currentAction = ApBroadcastUtil.getAction("+ok");
        actionModel.startSending("+ok", deviceIp);
    }

    private void sendSsid() {
        currentAction = ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n");
        // The SSID command text is built by ApUtil from the ssid given to configure.
        final String value = ApUtil.generateWsssid(ssid);
        actionModel.startSending(value, deviceIp);
    }

    private void sendKey() {
        currentAction = ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n");
        
        // Built from the scanned network and the password; targetResult may be null here.
        String value = ApUtil.generateWskeyCmd(targetResult, password);
        actionModel.startSending(value, deviceIp);
    }

    private void sendMode() {
        currentAction = ApBroadcastUtil.getAction("AT+WMODE=STA\r\n");
        actionModel.startSending("AT+WMODE=STA\r\n", deviceIp);
    }

}
