/*
 * Walks a Wi-Fi module through a fixed command sequence that gives it the user's network SSID and
 * key, then checks the result after the phone rejoins that network. config first checks that an
 * SSID was given and that the phone is on a network whose name starts with "WiWo". queryDevice
 * then searches for the module's IP and uid. From there each step sends one command through
 * mBaseModel and records it in mCurrentAction. Every reply goes to progressOK, which picks the
 * next step from mCurrentAction: enter command mode, set SSID, set key, switch to STA mode, then
 * reset. After the reset, a delayed handler message reconnects the user's Wi-Fi, and CheckAPConfig
 * confirms the result. Each outcome ends in callBack, which clears pending handler messages and
 * reports to the ConfigListener, with errorCode 0 meaning success.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.net.APSocket;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.List;

/**
 * 配置模块连接到路由器的WIFI
 */
public class ApConfig {
	static final String TAG = ApConfig.class.getSimpleName();
	/**
	 * Handler message that starts reconnecting the user's Wi-Fi; it is sent three seconds after
	 * the reset commands.
	 */
	private static final int WHAT_CONNECT_WIFI = 0;
	private ConfigListener mConfigListener;
	UserWifi mUserWifi;
	CheckAPConfig mCheckAPConfig;
	String mUid;
	private String mSsid;
	private String mPassword;
	/**
	 * 当前执行的命令
	 */
	volatile String mCurrentAction; // 执行命令
	volatile boolean isCanceled = false;
	Context mContext;
	String mIp;
	/**
	 * Guards against a second search hit entering command mode a second time.
	 */
	volatile boolean mIsFound = false; // 是否找到WIWO WIFI 模块
	private ScanResult mScanResult;
	Handler mHandler;
	private APBaseModel mBaseModel = new APBaseModel(mContext) {
		@Override
		public void onError(int errorCode, String error) {
			LibLog.e(TAG, "onError()-mCurrentAction:" + mCurrentAction
					+ ",errorCode:" + errorCode + ",error:" + error);
			if (isCanceled) {
				LibLog.e(TAG, "onError()-canceled");
				return;
			}
			// For the STA step, a -1 error whose reply ends in "-4" is remapped to code 6; for
			// example, data "ERR=-4" has length 6, so index 4 gives substring "-4".
			if (errorCode == -1
					&& ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(
							mCurrentAction)) {
				if (error != null && error.length() - 2 > 0) {
					int index = error.length() - 2;
					String codeValue = error.substring(index);
					if ("-4".equals(codeValue)) {
						errorCode = 6;
					}
				}
			}
			// An error reply to the initial "+ok" step is treated like success, so the sequence
			// still moves on to setSsid.
			if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
				progressOK();
			} else {
				callBack(null, errorCode);
			}
		}

		@Override
		public void onOk() {
			if (isCanceled) {
				LibLog.e(TAG, "onOk()-canceled");
				return;
			}
			LibLog.i(TAG, "onOk()-currentAction:" + mCurrentAction);
			progressOK();
		}

		@Override
		public void onTimeout() {
			LibLog.e(TAG, "onTimeout()-mCurrentAction:" + mCurrentAction);
			if (isCanceled) {
				LibLog.d(TAG, "onTimeout()-canceled");
				return;
			}
			// 切换STA模式的命令超时不处理
			if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(mCurrentAction)) {
				return;
			}
			// A timeout on the "+ok" step also advances; any other step reports code 3, which
			// APConnect turns into onConfigTimeout.
			if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
				progressOK();
			} else {
				callBack(null, 3);
			}
		}
	};

	public ApConfig(Context context) {
		mContext = context;

		// Bound to the main looper, so the user-Wi-Fi reconnect starts on the main thread even
		// though the message is posted from the reset thread.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_CONNECT_WIFI:
					if (isCanceled) {
						LibLog.e(TAG, "handleMessage()-canceled");
						break;
					}
					LibLog.d(TAG, "handleMessage()-start connect user's wifi.");
					// The UserWifi is built once and reused if the message is handled again.
					if (mUserWifi == null) {
						mUserWifi = new UserWifi() {
							@Override
							public void onWifiConnected() {
								LibLog.i(TAG, "onWifiConnected()-mUid:" + mUid);
								initCheckConfig();
								// The check is passed the uid that queryDevice recorded for the
								// module.
								mCheckAPConfig.check(mContext, mUid);
							}

							@Override
							public void onConnectFailure() {
								callBack(null, 2);
							}
						};
					}
					mUserWifi.connect(mContext);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 初始化检查配置
	 */
	final void initCheckConfig() {
		if (mCheckAPConfig == null) {
			mCheckAPConfig = new CheckAPConfig() {

				@Override
				public void onAPConfigSuccess() { // 配置成功
					LibLog.i(TAG, "onAPConfigSuccess()");
					callBack(mUid, 0);
				}

				@Override
				public void onAPConfigFailure() { // 配置失败
					LibLog.e(TAG, "onAPConfigFailure()");
					// Code 10 marks a failed final check, and APConnect reports it as a timeout.
					callBack(mUid, 10);
				}
			};
		}
	}

	final void callBack(String uid, int errorCode) {
		// Drops any pending reconnect message so no further step runs after a result is reported.
		mHandler.removeCallbacksAndMessages(null);
		if (mConfigListener != null) {
			// The uid goes through justUid even on failure, where it is null.
			uid = ApUtil.justUid(uid);
			if (errorCode == 0) {
				mConfigListener.onConfigSuccess(uid);
			} else {
				mConfigListener.onConfigFailure(errorCode);
			}
		}
	}

	/**
	 * 设置模块进入配置状态
	 */
	final void enterCmdMode() {
		mCurrentAction = ApBroadcastUtil.getAction("+ok");
		mBaseModel.doAction("+ok", mIp);
	}

	private ScanResult getScanResult(String ssid) {
		ScanResult matchScanResult = null;
		List<ScanResult> scanResultList = ApWifiHelper.getInstance(mContext)
				.getScanResults();
		if (scanResultList != null) {
			for (ScanResult scanResult : scanResultList) {
				// The first exact SSID match wins; the method returns null if the list is null, is
				// empty or lacks the network.
				if (scanResult.SSID.equals(ssid)) {
					matchScanResult = scanResult;
					break;
				}
			}
		}
		return matchScanResult;
	}

	/**
	 * 判断当前的wifi是否连接了WiWo的WIFI
	 */
	private boolean isConnectedWiwoWifi() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getSSID() != null) {
				String ssid = ApUtil.removeDoubleQuotes(wifiInfo.getSSID()
						.trim());
				// Only an SSID that begins with "WiWo" counts; the double quotes Android puts
				// around SSIDs are removed first.
				return ssid.indexOf("WiWo") == 0;
			}
		}
		return false;
	}

	/**
	 * 进入下一步
	 */
	final void progressOK() {
		if (mCurrentAction != null) {
			// Each branch sends the next command; a value of mCurrentAction that matches no branch
			// leaves the sequence stopped.
			if (ApBroadcastUtil.getAction("+ok").equals(mCurrentAction)) {
				setSsid();
			} else if (ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n").equals(
					mCurrentAction)) {
				setWifiPassword();
			} else if (ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n").equals(
					mCurrentAction)) {
				waitModeReturn();
			} else if (ApBroadcastUtil.getAction("AT+WMODE=STA\r\n").equals(
					mCurrentAction)) {
				// 发送复位命令
				 new Thread(){
					 @Override
					 public void run() {
					 	byte[] bytesResetAction = "AT+Z\r".getBytes();
					 	// The reset command is sent three times, 100 ms apart, and no reply is
					 	// awaited.
					 	for (int i = 0; i < 3; i++) {
							 APSocket.mSend(mIp, bytesResetAction);
							 try {
								 sleep(100);
							 } catch (InterruptedException e) {
								 e.printStackTrace();
								 break;
							 }
						 }
					 	// 直接连接用户目标WIFI
						 mHandler.removeMessages(WHAT_CONNECT_WIFI);
						 // Removing first keeps a single reconnect pending; after the 3 s delay
						 // the handler connects the user's Wi-Fi.
						 mHandler.sendEmptyMessageDelayed(WHAT_CONNECT_WIFI,
								 3000L);
					 }
				 }.start();
			}
		}
	}

	/**
	 * 轮询ApDevice设置
	 */
	private void queryDevice() {
		mIsFound = false;
		SearchAPDevice searchAPDevice = new SearchAPDevice(mContext);
		searchAPDevice
				.search(new com.zenlavex.lib.wiwo.ap.SearchAPDevice.SearchListener() {
					@Override
					public void onSearchSuccess(String ip, String uid) {
						LibLog.i(TAG, "onSearchSuccess()-ip:" + ip + ",uid:"
								+ uid);
						if (isCanceled) {
							LibLog.e(TAG, "onSearchSuccess()-canceled");
							return;
						}
						// Search hits after the first are ignored, so mIp and mUid keep the first
						// module found.
						if (mIsFound) {
							LibLog.w(TAG, "onSearchSuccess()-Ap is found.");
							return;
						}
						mIsFound = true;
						mIp = ip;
						mUid = uid;
						new Thread() {
							@Override
							public void run() {
								try {
									// Waits one second before entering command mode; an interrupt
									// cuts the wait short, but command mode is still entered.
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								enterCmdMode();
							}
						}.start();
					}

					@Override
					public void onSearchFailure(int errorCode) {
						LibLog.e(TAG, "onSearchFailure()-errorCode:" + errorCode);
						if (isCanceled) {
							LibLog.e(TAG, "onSearchFailure()-canceled");
							return;
						}
						callBack(null, errorCode);
					}
				});
	}

	private void setSsid() {
		mCurrentAction = ApBroadcastUtil.getAction("AT+WSSSID=%s\r\n");
		String actionWsssid = ApUtil.generateWsssid(mSsid);
		mBaseModel.doAction(actionWsssid, mIp);
	}

	/**
	 * 设置无线密码,这里有各种加密方式
	 */
	private void setWifiPassword() {
		// Reuses the ScanResult found in config and repeats the lookup only if that found nothing;
		// generateWskeyCmd receives null if it still fails.
		if (mScanResult == null) {
			mScanResult = getScanResult(mSsid);
		}
		mCurrentAction = ApBroadcastUtil.getAction("AT+WSKEY=%s\r\n");
		String actionWskey = ApUtil.generateWskeyCmd(mScanResult, mPassword);
		mBaseModel.doAction(actionWskey, mIp);
	}

	/**
	 * 打开运行状态
	 */
	private void waitModeReturn() {
		mCurrentAction = ApBroadcastUtil
				.getAction("AT+WMODE=STA\r\n");
		mBaseModel.doAction("AT+WMODE=STA\r\n", mIp);
	}

	/**
	 * 取消
	 */
	public void cancel() {
		// Set first, so replies and timeouts already in flight return early in their callbacks.
		isCanceled = true;
		if (mBaseModel != null) {
			mBaseModel.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mCheckAPConfig != null) {
			mCheckAPConfig.cancelCheck();
		}
	}

	public void config(String wifiSsid, String wifiPassword,
			ConfigListener configListener) {
		mSsid = wifiSsid;
		mPassword = wifiPassword;
		mConfigListener = configListener;
		isCanceled = false;
		// The scan lookup below uses the SSID with quotes removed, while setSsid later sends mSsid
		// as given; codes 4 and 5 are reported synchronously, before config returns.
		if (mSsid == null) {
			callBack(null, 4);
		} else if (!isConnectedWiwoWifi()) {
			callBack(null, 5);
		} else {
			mScanResult = getScanResult(ApUtil.removeDoubleQuotes(wifiSsid));
			queryDevice();
		}
	}

	/**
	 * 配置接口，成功失败
	 */
	public interface ConfigListener {
		public void onConfigFailure(int errorCode);

		public void onConfigSuccess(String uid);
	}
}
