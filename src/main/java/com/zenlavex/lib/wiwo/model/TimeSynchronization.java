/*
 * Finds online sockets whose time zone, DST flag or clock differs from the chosen settings, then
 * runs a ClockSynchronization for each one. timeSync checks the network and the time zone, sets
 * mTimeZone and mDst, and then calls getTimeSyncDevices on a worker thread. That call fills
 * mTimeZoneMap, mTimeMap and mCountMap. The resulting list is posted to a main-looper handler,
 * which reports it and calls doTimeSync. Each device result removes its uid from mCountMap, and
 * when the map becomes empty onTimeSyncFinish(0) fires.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.util.DateUtil;
import com.zenlavex.lib.wiwo.util.DeviceTool;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 时间同步专家
 */

public class TimeSynchronization {

	/**
	 * Set by initDST and compared with each gateway's stored DST value. It stays 0 until timeSync
	 * runs.
	 */
	private int mDst;// 0、2-夏令时 1、3-非夏令时

	/**
	 * Holds the uids whose sync result is still pending; isFinish empties it one uid at a time.
	 */
	private Map<String, Integer> mCountMap = new HashMap<String, Integer>();
	private Map<String, Integer> mTimeMap = new HashMap<String, Integer>();// 需要同步时间的设备
	private Map<String, Integer> mTimeZoneMap = new HashMap<String, Integer>();// 需要同步时区的设备
	TimeSynchronizationListener mTimeSynchronizationListener;

	/**
	 * Replaced by the validated zone in timeSync before the device search reads it.
	 */
	private float mTimeZone = 8f;// 时区

	private Context mContext;

	/**
	 * 初始化TimeSynchronization,不能为null
	 * 
	 * @param context
	 */
	public TimeSynchronization(Context context) {
		this.mContext = context;
	}

	/**
	 * Bound to the main looper, so the device list and the empty-list finish callback are
	 * delivered on the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WHAT_SEARCH_DEVICES: {
					// Without a listener, the search result is dropped and doTimeSync never runs.
					if (mTimeSynchronizationListener != null) {
						@SuppressWarnings("unchecked")
						List<Device> devices = (List<Device>) msg.obj;
						// A null list (no gateways) and an empty list (nothing to sync) are
						// handled the same way: onTimeSyncDevices(null), then finish with 0.
						if (devices != null && devices.size() > 0) {
							mTimeSynchronizationListener.onTimeSyncDevices(devices);
							doTimeSync(devices);
						} else {
							mTimeSynchronizationListener.onTimeSyncDevices(null);
							callBack(0);
						}
					}
				}
				break;

			}
		}

	};
	private static final int WHAT_SEARCH_DEVICES = 0x0;

	/**
	 * 时间同步回调
	 */
	public interface TimeSynchronizationListener {

		/**
		 * 需要时间同步的设备
		 * @param devices 为null说明没有需要同步时间的设备
		 */
		void onTimeSyncDevices(List<Device> devices);

		/**
		 * 同步时间结果回调
		 * @param uid 设备UID
		 * @param errorCode 错误码
		 */
		void onTimeSync(String uid, int errorCode);

		/**
		 * 全部同步完成
		 * @param errorCode 错误码
		 */
		void onTimeSyncFinish(int errorCode);

	}

	final void callBack(int errorCode) {
		if (mTimeSynchronizationListener != null) {
			mTimeSynchronizationListener.onTimeSyncFinish(errorCode);
		}
	}

	final void callBack(String uid, int errorCode) {
		if (mTimeSynchronizationListener != null) {
			mTimeSynchronizationListener.onTimeSync(uid, errorCode);
		}
	}

	/**
	 * A device found in mTimeZoneMap gets a zone sync, which also sets the time; otherwise a
	 * device in mTimeMap gets only a phone-time sync. mDst 0 or 2 is passed as DST on.
	 */
	final synchronized void doTimeSync(List<Device> devices) {
		for (Device device : devices) {
			ClockSynchronization clockSynchronization = new ClockSynchronization(mContext);
			clockSynchronization.setClockSyncListener(new ClockSynchronization.ClockSyncListener() {
				@Override
				public void onSuccess(String uid) {
					callBack(uid, 0);
					// The finish callback fires once the last pending uid has reported, whether it
					// succeeded or failed.
					if (isFinish(uid)) {
						callBack(0);
					}
				}

				@Override
				public void onFailure(String uid, int errorCode) {
					callBack(uid, errorCode);
					if (isFinish(uid)) {
						callBack(0);
					}
				}
			});
			String uid = device.getUid();
			if (mTimeZoneMap.containsKey(uid)) {
				// 同步时区(包含时间)
				clockSynchronization.syncTimezone(uid, mTimeZone, mDst == 0 || mDst == 2);
			} else if (mTimeMap.containsKey(uid)) {
				// 只同步时间
				clockSynchronization.syncCurrentPhoneTime(uid);
			}

		}
	}

	/**
	 * Uses the text after the decimal point: 8f gives "8.0", then 0, then mDst 0 or 1; 5.5f gives
	 * "5.5", then 5, then 2 or 3; 5.75f gives 75, then 0 or 1.
	 */
	private void initDST(float timezone, boolean dst) {
		String timeZone = timezone + "";
		int index = timeZone.indexOf(".");
		if (index > 0) {
			int temp = Integer.valueOf(timeZone.substring(index + 1));
			if (temp == 5) {// 半小时时区
				if (dst) {
					mDst = 2;// 夏令时
				} else {
					mDst = 3;// 非夏令时
				}
			} else {
				if (dst) {// 夏令时
					mDst = 0;
				} else {
					mDst = 1;// 非夏令时
				}
			}
		}
	}

	final synchronized boolean isFinish(String uid) {
		mCountMap.remove(uid);
		if (mCountMap.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clears all three maps first, so each search starts with no pending uids.
	 */
	public synchronized List<Device> getTimeSyncDevices() {
		mCountMap.clear();
		mTimeZoneMap.clear();
		mTimeMap.clear();
		GatewayDao gatewayDao = new GatewayDao(mContext);
		List<Gateway> gateways = gatewayDao.queryAllGateways();
		if (gateways != null && gateways.size() > 0) {
			List<Device> devices = new ArrayList<Device>();
			// The cast truncates, so 5.5 is compared as 5 against the gateway's stored zone.
			int timeZoneTemp = (int) mTimeZone;
			long currentTime = System.currentTimeMillis() / 1000;
			Map<String, Integer> deviceStatusMap = WiwoService.DEVICE_STATUS_MAP;
            for (Gateway gateway : gateways) {
                String uid = gateway.getUid();
                if (SocketModelCahce.getModel(mContext, uid) == 1) {
                    // 插座
                    if (deviceStatusMap.containsKey(uid)) {
                        // Only sockets with model 1 that have a status of 3 or at least 5 in
                        // DEVICE_STATUS_MAP are considered.
                        if (deviceStatusMap.get(uid) == 3 || deviceStatusMap.get(uid) >= 5) {
                            long gatewayTime = gateway.getTime() - 2208988800L;// 网关1970年UNIX时间戳
                            if (!(gateway.getTimeZone() == timeZoneTemp && gateway.getDST() == mDst)) {
                                // 时区,夏令时不同
                                devices.add(DeviceTool.gateway2Device(gateway));
                                mTimeZoneMap.put(uid, 0);
                                mCountMap.put(uid, 0);
                            } else {
                                // Example: a stored time of 2208989100 becomes 300; with the phone
                                // at 601 the gap is 301, which is more than 300, so a time-only
                                // sync is queued.
                                if (Math.abs(gatewayTime - currentTime) > 300L) {
                                    // 时间不同,误差超过5分钟
                                    devices.add(DeviceTool.gateway2Device(gateway));
                                    mTimeMap.put(uid, 0);
                                    mCountMap.put(uid, 0);
                                }
                            }
                        }
                    }
                }
            }
            return devices;
		} else {
			return null;
		}
	}

	/**
	 * 时间同步<br/>
	 * <br/>
	 * 会处理以下情况:
	 * <ul>
	 * <li>1.当前网络不可用
	 * <li>2.当前时区不合法
	 * <li>3.获取需要同步时间的设备</li>
	 * </ul>
	 * 
	 * @param newTimeZone
	 *            时区
	 * @param needSummerTime
	 *            是否需要夏令时间<br>
	 * @param timeSynchronizationListener
	 *            时间同步回调
	 */
	public void timeSync(final float newTimeZone , final boolean needSummerTime, TimeSynchronizationListener timeSynchronizationListener) {
		// The listener is stored before the checks, so it receives the 18 or 52 finish codes.
		mTimeSynchronizationListener = timeSynchronizationListener;
		int netType = NetUtil.checkNetNew(mContext);
		if (netType != 0) {
			callBack(18);
		} else if (!DateUtil.checkTimeZone(newTimeZone)) {
			callBack(52);
		} else {
			// Both values are set before the worker thread starts, because getTimeSyncDevices and
			// doTimeSync read them.
			mTimeZone = newTimeZone;
			initDST(newTimeZone, needSummerTime);
			// 在线程中获取需要同步的设备列表
			new Thread() {
				public void run() {
					List<Device> devices = getTimeSyncDevices();
					Message msg = mHandler.obtainMessage();
					msg.obj = devices;
					msg.what = WHAT_SEARCH_DEVICES;
					mHandler.sendMessage(msg);
				};
			}.start();

		}
	}
}
