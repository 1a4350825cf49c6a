/*
 * Runs a smart-link Wi-Fi configuration session and, after it, an optional device search, sending
 * each outcome to abstract hooks on the main thread. startConfig resets the session flags and
 * starts SmartLinkManipulator with mCallback. That callback posts work to mHandler, which is bound
 * to the main looper. The first onConnect builds the device uid, and the handler stores what
 * onConfigSuccess(String) returns. onConnectOk and a timeout can each lead to searchDevices, which
 * runs a SearchDevice and matches the configured uid against its results.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 设备智能配置,配置成功后可搜索设备
 * 
 */
public abstract class SmartConfig {

	static final String TAG = SmartConfig.class.getSimpleName();

	private static final int WHAT_CONFIG_SUCCESS = 0;
	private static final int WHAT_CONFIG_TIMEOUT = 1;
	private static final int WHAT_SEARCH = 2;

	private Context mContext;
	SmartLinkManipulator smartLinkManipulator;
	volatile String mUid;
	volatile boolean mIsConncting = false;
	/**
	 * 是否需要在配置成功之后,开启搜索方式新增设备
	 */
	volatile boolean mIsSearchAfterConfigSuccess = true;
	/**
	 * 配置是否有返回成功,因为会有多个配置成功的返回,只处理第一个返回的
	 */
	volatile boolean mIsHasConfigSuccess = false;

	/**
	 * The callback methods only set flags, stop the session and post to mHandler; every subclass
	 * hook is reached through the main looper.
	 */
	private SmartLinkManipulator.ConnectCallBack mCallback = new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnect(ModuleInfo moduleInfo) {
			// The uid is the module MAC text with a fixed suffix added; this is the value later
			// matched against searched devices.
			String uid = String.valueOf(moduleInfo.getMac()) + "202020202020";

			// The lock makes test-and-set atomic, so only the first onConnect after startConfig
			// goes on, even if several come at once.
			synchronized (smartLinkManipulator) {
				if (mIsHasConfigSuccess) {
					return;
				} else {
					mIsHasConfigSuccess = true;
				}
			}
			mUid = uid;
			LibLog.d(TAG, "onConnect()-uid:" + uid + ",ip:" + moduleInfo.getModuleIP() + ",mid:" + moduleInfo.getMid());
			// After stopConfig the uid is still stored, but no success message is sent.
			if (!mIsConncting) {
				LibLog.w(TAG, "onConnect()-Config has been canceled.");
			} else {
				sendConfigSuccessMessage(uid);
			}
		}

		@Override
		public void onConnectOk() {
			if (!mIsConncting) {
				LibLog.w(TAG, "onConnectOk()-Config has been canceled.");
			} else {
				LibLog.d(TAG, "onConnectOk()-mUid:" + mUid);
				stopConfig();
				// Decided on the main thread after the config-success message queued before it, so
				// the flag holds this session's onConfigSuccess(String) return, or true before any.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mIsSearchAfterConfigSuccess) {
							searchDevices();
						}
					}
				});
			}
		}

		@Override
		public void onConnectTimeOut() {
			LibLog.e(TAG, "onConnectTimeOut()");
			stopConfig();
			mHandler.sendEmptyMessage(WHAT_CONFIG_TIMEOUT);
		}

	};
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Returns when the field has been cleared, so queued messages then do nothing.
			if (mHandler == null) {
				return;
			}
			String uid = null;
			switch (msg.what) {
			case WHAT_CONFIG_SUCCESS:
				uid = (String) msg.obj;
				// The stored flag is read later by the search Runnable posted from onConnectOk.
				mIsSearchAfterConfigSuccess = onConfigSuccess(uid);
				break;
			case WHAT_CONFIG_TIMEOUT:
				// Returning true queues a WHAT_SEARCH message instead of searching inline.
				boolean isSearch = onConfigTimeout();
				if (isSearch) {
					sendSearchMessage();
				}
				break;
			case WHAT_SEARCH:
				searchDevices();
				break;
			}
		}
	};

	public SmartConfig(Context context) {
		mContext = context;
	}

	/**
	 * 搜索设备列表
	 */
	final void searchDevices() {
		SearchDevice searchDevice = new SearchDevice();
		searchDevice.setOnSearchDeviceListener(new SearchDevice.SearchDeviceListener() {
			@Override
			public void onSearchFinish(List<Device> devices) {
				// onConfigSuccess(Device) is called at most once, for the first device whose uid
				// equals mUid, and always before onSearchDevices. devices is null when the search
				// found no successes.
				if (devices != null && !devices.isEmpty() && !StringUtil.isEmpty(mUid)) {
					int size = devices.size();
					for (int i = 0; i < size; i++) {
						Device device = devices.get(i);
						if (mUid.equals(device.getUid())) {
							onConfigSuccess(device);
							break;
						}
					}
				}
				onSearchDevices(devices);
			}

			@Override
			public void onSearchError(int error) {
				// When the search had no successes, SearchDevice calls onSearchError before
				// onSearchFinish(null), so subclasses get onSearchError and then
				// onSearchDevices(null).
				SmartConfig.this.onSearchError(error);
			}

			@Override
			public void onSearch(String uid) {
			}
		});
		// This overload updates all new flags first and then searches with refresh true.
		searchDevice.search(mContext);
	}

	final void sendConfigSuccessMessage(String uid) {
		Message msg = mHandler.obtainMessage();
		msg.obj = uid;
		msg.what = WHAT_CONFIG_SUCCESS;
		mHandler.sendMessage(msg);
	}

	final void sendSearchMessage() {
		mHandler.sendEmptyMessage(WHAT_SEARCH);
	}

	/**
	 * 设备配置成功
	 * 
	 * @param device
	 *            搜索到配置成功的设备
	 */
	public abstract void onConfigSuccess(Device device);

	/**
	 * 设备配置成功
	 * 
	 * @param uid
	 *            配置的设备UID
	 * @return true表示配置成功之后还需要调用{@linkplain #onSearchDevices(List)},false表示不需要.
	 */
	public abstract boolean onConfigSuccess(String uid);

	/**
	 * 搜索设备返回
	 * 
	 * @param devices
	 *            搜索到的设备集合,可能为null
	 * @see SearchDevice#search(Context, boolean)
	 */
	public abstract void onSearchDevices(List<Device> devices);

	/**
	 * 搜索设备错误
	 */
	public abstract void onSearchError(int error);

	/**
	 * 配置超时
	 * 
	 * @return true表示配置超时后还需要调用{@linkplain #onSearchDevices(List)},false表示不需要.
	 */
	public abstract boolean onConfigTimeout();

	/**
	 * 开始配置设备
	 * 
	 * @param ssid
	 *            路由器ssid
	 * @param password
	 *            路由器密码
	 * @see #onConfigSuccess(String)
	 */
	public void startConfig(String ssid, String password) {
		// Only ssid is checked; password is passed on as given.
		if (ssid == null) {
			throw new NullPointerException("ssid is null.");
		}

		// Restarting stops the running session first, so the shared manipulator never keeps two
		// connections from this object.
		if (mIsConncting) {
			stopConfig();
		}

		mIsConncting = true;
		mUid = null;
		mIsHasConfigSuccess = false;
		mIsSearchAfterConfigSuccess = true;

		smartLinkManipulator = SmartLinkManipulator.getInstance();

		// If setConnection throws, the stack trace is printed and startConnection is still called.
		try {
			smartLinkManipulator.setConnection(ssid, password, mContext);
		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}

		smartLinkManipulator.startConnection(mCallback);
	}

	/**
	 * 停止配置
	 */
	public void stopConfig() {
		// Can be called before startConfig; clearing mIsConncting makes later onConnect and
		// onConnectOk calls skip their work.
		if (smartLinkManipulator != null) {
			smartLinkManipulator.stopConnection();
		}
		mIsConncting = false;
	}
}
