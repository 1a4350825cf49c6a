/*
 * Searches for devices and reports the ones that finished setup to a listener. search(Context)
 * first updates every stored gateway's new flags on a background task, then calls search(context,
 * true). That call checks the network and starts a QaControl, whose onQaResult hands back a
 * gateway list. Each uid in that list runs a cl step and, if that succeeds, an rt step. Each
 * result lands in mSuccessUids or mFailUids, and once isFinish holds, callBack reads the DAO off
 * the main thread and reports. The static sStatus is shared by every instance, so only one search
 * runs at a time.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.control.ClControl;
import com.zenlavex.lib.wiwo.control.QaControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.util.DeviceTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备搜索类
 * 
 */
public class SearchDevice {
	static final String TAG = SearchDevice.class.getSimpleName();

	enum SearchStatus {
		NORMAL, SEARCHING
	}

	/**
	 * 设备搜索回调接口
	 */
	public interface SearchDeviceListener {
		/**
		 * 搜索到设备返回
		 * 
		 * @param uid
		 */
		public void onSearch(String uid);

		/**
		 * 搜索到设备返回
		 * 
		 * @param devices
		 *            搜索到的设备列表
		 */
		public void onSearchFinish(List<Device> devices);

		/**
		 * 搜索设备出错
		 * 
		 * @param error
		 * @see SearchDeviceListener#onSearchFinish(List)
		 */
		public void onSearchError(int error);
	}

	/**
	 * Static and volatile, so SEARCHING set by one instance makes search on any other instance
	 * return early; it goes back to NORMAL on each finish, error or cancel path.
	 */
	static volatile SearchStatus sStatus;

	QaControl mQaControl;
	SearchDeviceListener mSearchDeviceListener;

	/**
	 * Set to the gateway count in onQaResult before any cl step starts, so isFinish always
	 * compares against the full total.
	 */
	int mUidCount;
	/**
	 * Concurrent maps because cl and rt results can arrive from callbacks that are not on the
	 * caller's thread; values are result codes, keys are uids.
	 */
	ConcurrentHashMap<String, Integer> mSuccessUids = new ConcurrentHashMap<String, Integer>();
	ConcurrentHashMap<String, Integer> mFailUids = new ConcurrentHashMap<String, Integer>();
	Context mContext;
	/**
	 * Checked in onQaResult and in callBack's onPostExecute, so results that arrive after cancel()
	 * reach no listener.
	 */
	boolean isCancel = false;

	public SearchDevice() {
	}

	/**
	 * Runs when every uid has finished: it deletes failed uids that were not known before this
	 * search, then returns the stored gateways whose uid succeeded.
	 */
	final void callBack() {
		sStatus = SearchStatus.NORMAL;
		if (mSearchDeviceListener != null) {
			// Counts are captured here, before the background work, and onPostExecute uses
			// successCount to choose between finish and error.
			final int successCount = mSuccessUids.size();
			final int failCount = mFailUids.size();
			new AsyncTask<Void, Void, List<Device>>() {
				@Override
				protected List<Device> doInBackground(Void... params) {
					List<String> oldUids = mQaControl.getOldUids();
					GatewayDao getewayDao = new GatewayDao(mContext);

					if (failCount > 0) {
						List<String> failList = new ArrayList<String>();
						for (String key : mFailUids.keySet()) {
							// Uids in getOldUids are kept in the store even when they failed; only
							// uids first seen in this search are deleted.
							if (!oldUids.contains(key)) {
								// 该设备是新搜索到的,登录或数据同步失败了,先不显示
								failList.add(key);
							}
						}
						getewayDao.delGateways(failList);
						LibLog.w(TAG, "callBack()-删除查询到但登录或数据同步失败的设备faiList:"
								+ failList);
					}

					List<Gateway> allGateways = getewayDao.queryAllGateways();
					LibLog.d(TAG, "callBack(" + allGateways.size() + ")-allGateways:" + allGateways);
					LibLog.d(TAG, "callBack(" + mSuccessUids.size() + ")-mSuccessUids:" + mSuccessUids);
					List<Device> devices = new LinkedList<Device>();
					// 返回查询成功的设备
					for (Gateway gateway : allGateways) {
						// Only gateways that passed the rt step are returned; a uid that succeeded
						// but is missing from the store is left out.
						if (mSuccessUids.containsKey(gateway.getUid())) {
							devices.add(DeviceTool.gateway2Device(gateway));
						}
					}

					return devices;
				}

				@Override
				protected void onPostExecute(List<Device> devices) {
					if (!isCancel) {
						LibLog.e(TAG, "search()-Search finish(" + devices.size() + ")");
						// With no successes the listener gets onSearchError(10) and then
						// onSearchFinish(null), so handlers of onSearchFinish must accept null.
						if (successCount > 0) {
							mSearchDeviceListener.onSearchFinish(devices);
						} else {
							mSearchDeviceListener.onSearchError(10);
							mSearchDeviceListener.onSearchFinish(null);
						}
					}
				}
			}.execute();
		}
	}

	final void callback(String uid) {
		if (mSearchDeviceListener != null) {
			mSearchDeviceListener.onSearch(uid);
		}
	}

	final void startClControl(final String uid) {
		ClControl clControl = new ClControl() {
			@Override
			public void onClResult(String clUid, int result) {
				LibLog.d(TAG, "onClResult()-clUid:" + clUid + ",result:" + result);
				// A failed cl step ends that uid here; the rt step only runs after a zero result.
				if (result != 0) {
					WiwoService.DEVICE_STATUS_MAP.put(clUid, 4);
					mFailUids.put(clUid, result);
					if (isFinish()) {
						sStatus = SearchStatus.NORMAL;
						callBack();
					}
				} else {
					WiwoService.DEVICE_STATUS_MAP.put(clUid, 3);
					startRtControl(clUid, 1);
				}
			}
		};
		clControl.cl(mContext, uid);
	}

	/**
	 * Done when success alone reaches the total, or when successes plus failures equal it. With
	 * mUidCount 3: success 1 and fail 2 gives 3 == 3, so true; success 2 and fail 0 gives false.
	 */
	final boolean isFinish() {
		if (mSuccessUids.size() >= mUidCount) {
			return true;
		} else if (mUidCount == mSuccessUids.size() + mFailUids.size()) {
			return true;
		}
		return false;
	}

	/**
	 * Starts the rt step with the type passed in; startClControl always passes 1.
	 */
	final void startRtControl(final String uid, final int devialeType) {
		RtControl rtControl = new RtControl() {
			@Override
			public void onRtResult(String rtUid, int result) {
				LibLog.d(TAG, "onRtResult()-rtUid:" + rtUid + ",result:" + result);
				if (result != 0) {
					mFailUids.put(rtUid, result);
					WiwoService.DEVICE_STATUS_MAP.put(rtUid, 6);
				} else {
					mSuccessUids.put(rtUid, result);
					WiwoService.DEVICE_STATUS_MAP.put(rtUid, 5);
				}
				LibLog.d(TAG, "onRtResult()-successCount:" + mSuccessUids.size()
						+ ",failCount:" + mFailUids.size() + ",uidCount:" + mUidCount);

				if (isFinish()) {
					sStatus = SearchStatus.NORMAL;
					callBack();
				}
			}

		};
		rtControl.rt(mContext, uid, devialeType);
	}

	/**
	 * 结束搜索设备
	 */
	public void cancel() {
		isCancel = true;
		sStatus = SearchStatus.NORMAL;
		if (mQaControl != null) {
			mQaControl.cancel();
		}
	}

	/**
	 * 搜索设备,先更新所有设备的newFlag,再搜索设备
	 * 
	 * @param context
	 * @see #search(Context, boolean)
	 */
	public void search(final Context context) {
		LibLog.e(TAG, "search()-Search start");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				GatewayDao gatewayDao = new GatewayDao(context);
				gatewayDao.updAllNewFlags();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				search(context, true);
			}
		}.execute();
	}

	/**
	 * 搜索设备
	 * 
	 * @param context
	 * @param refresh
	 *            传给QaControl#qa的刷新标志
	 */
	public void search(Context context, boolean refresh) {
		// A call made while another search is running is ignored with only a log, and no listener
		// callback happens.
		if (sStatus == SearchStatus.SEARCHING) {
			LibLog.w(TAG, "search()-searching");
			return;
		}

		mContext = context;
		isCancel = false;
		sStatus = SearchStatus.SEARCHING;
		// State from any earlier search on this instance is cleared before the new run.
		mSuccessUids.clear();
		mFailUids.clear();
		mUidCount = 0;

		int checkResult = NetUtil.checkNet(mContext);
		if (checkResult != 0) {
			sStatus = SearchStatus.NORMAL;
			if (mSearchDeviceListener != null) {
				int error = 18;
				// A check result of -1 maps to error 11; any other non-zero result maps to 18.
				if (checkResult == -1) {
					// 无网络
					error = 11;
				}
				mSearchDeviceListener.onSearchError(error);
			}
			return;
		}

		mQaControl = new QaControl() {
			@Override
			public void onQaResult(int result, List<Gateway> gateways) {
				if (!isCancel) {
					LibLog.d(TAG, "onQaResult()-result:" + result + ",gateways:" + gateways);
					// A non-zero result, null or empty list ends the search with error 10 and no
					// onSearchFinish call.
					if (result != 0 || gateways == null
							|| gateways.size() == 0) {
						sStatus = SearchStatus.NORMAL;
						if (mSearchDeviceListener != null) {
							mSearchDeviceListener.onSearchError(10);
						}
					} else {
						int size = gateways.size();
						mUidCount = size;
						for (int i = 0; i < size; i++) {
							Gateway gateway = gateways.get(i);
							String uid = gateway.getUid();
							startClControl(uid);
						}
					}
				}
			}

			@Override
			public void onQaReturn(String uid) {
				callback(uid);
			}
		};

		mQaControl.qa(context, refresh);
	}

	/**
	 * 设置搜索设备返回监听事件
	 * 
	 * @param searchDeviceListener
	 */
	public void setOnSearchDeviceListener(SearchDeviceListener searchDeviceListener) {
		mSearchDeviceListener = searchDeviceListener;
	}
}
