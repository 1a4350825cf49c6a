/*
 * Runs a gateway query, collects every reply, and when the query ends writes the results to the
 * database and reports them. qa() clears the working maps, loads the uids already stored and sends
 * the query command through control with no target uid. onSuccess parses each reply once per uid
 * and sorts the Gateway into the new or old map, calling onQaReturn for each new uid seen for the
 * first time. onFailure ends the query: with error code 10 and at least one reply it saves both
 * maps in the background and reports onQaResult(0, list); otherwise it passes on the error with a
 * null list.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 查询功能。这里可能对多台设备发送命令，因此使用另一种形式的Control，和其它Control有所区别。
 */
public abstract class QaControl extends BaseControl {

	final static String TAG = QaControl.class.getSimpleName();// 日志标签
	/**
	 * Created in init() and set to null by cancel(), so it is only usable between those two calls.
	 */
	GatewayDao mGatewayDao;
	/** 查询前，数据库存干净的uid(保证线程安全，使用ConcurrentHashMap) */
	private ConcurrentHashMap<String, String> mOldUidsMap = new ConcurrentHashMap<String, String>();
	/** 查询到的uid(保证线程安全) */
	private ConcurrentHashMap<String, String> mFoundUidsMap = new ConcurrentHashMap<String, String>();
	/** 查询到的新设备集合(保证线程安全) */
	ConcurrentHashMap<String, Gateway> mNewGateways = new ConcurrentHashMap<String, Gateway>();
	/** 查询到的老设备集合，即不是新设备外的设备(保证线程安全) */
	ConcurrentHashMap<String, Gateway> mOldGateways = new ConcurrentHashMap<String, Gateway>();

	/**
	 * Empties all four maps so nothing from an earlier query carries over; init() and cancel()
	 * both call it.
	 */
	private void clearMap() {
		mNewGateways.clear();
		mOldGateways.clear();
		mOldUidsMap.clear();
		mFoundUidsMap.clear();
	}

	/**
	 * Must run before the query command goes out, because isNewDevice reads mOldUidsMap to tell
	 * new uids from stored ones.
	 */
	final void init() {
		clearMap();
		mGatewayDao = new GatewayDao(mContext);
			// 从数据库中获取旧设备的uid集合
			Map<String, String> uids = mGatewayDao.queryAllUids();
			Iterator<Map.Entry<String, String>> iterator = uids.entrySet().iterator();
			Map.Entry<String, String> mapEntry;

			while (iterator.hasNext()) {
				mapEntry = (Map.Entry<String, String>) iterator.next();
				// Only the keys of the stored map are used, kept as both key and value, so
				// getOldUids returns the uids themselves.
				mOldUidsMap.put(mapEntry.getKey(), mapEntry.getKey());
			}
	}

	/**
	 * 判断是否为新设备且为第一次响应
	 * 
	 * @param uid
	 * @return true为是;false为否
	 */
	private boolean isNewAndFirstResponseDevice(String uid) {
		// True only for a uid that is not in the database and not yet in mNewGateways, so
		// onQaReturn fires at most once per new uid within one query.
		return isNewDevice(uid) && !mNewGateways.containsKey(uid);
	}

	/**
	 * 判断是否为新设备
	 * 
	 * @param uid
	 * @return true为是;false为否
	 */
	private boolean isNewDevice(String uid) {
		return !mOldUidsMap.containsKey(uid);
	}

	/**
	 * 查询处理
	 * 
	 * @param data
	 */
	private void proQa(byte[] data) {

		// The uid, local password, model and time are read at fixed byte offsets of the reply, and
		// each field is trimmed before use.
		String uid = StringUtil.bytesToHexString(data,
				7, 12).trim();
		SocketModelCahce.saveModel(mContext, uid, 1);
		String localPassword = StringUtil.bytesToHexString(data,
				19,
				12).trim();
		String model = StringUtil.bytesToString(data,
				6, 31).trim();
		long time = StringUtil.bytes2Long(data, 37);
		int status = 0;
		// Status is read from byte 41 only for models whose product code is 0; a reply too short
		// for that index throws and leaves status at 0. Example: a byte of 0xFE gives 254.
		if (AppTool.obtainProduct(model) == 0) {
			try {
				status = data[41] & 0xff;
			} catch (Exception e) {
				status = 0;
			}
		}
		LibLog.d(TAG, "proQa(Found device)-uid[" + uid + "],localPassword["
				+ localPassword + "],model[" + model + "],time[" + time
				+ "],status[" + status + "]");
		Gateway newGateway = new Gateway();
		newGateway.setUid(uid);
		newGateway.setLocalPassword(localPassword);
		newGateway.setModel(model);
		newGateway.setTime(time);
		newGateway.setStatus(status);
		// The IP is looked up in WiwoGlobal.ipsMap by uid, and the port is always 10000.
		newGateway.setUdpIp(WiwoGlobal.ipsMap.get(uid));
		newGateway.setUdpPort(10000);
		newGateway.setNewFlag(1);

		// 判断是否为新设备且为第一次响应
		if (isNewAndFirstResponseDevice(uid)) {
			// Only the first reply from a new uid is stored and reported.
			mNewGateways.put(uid, newGateway);
			LibLog.i(TAG, "proQa()-Found new device.uid[" + uid + "]");
			onQaReturn(uid);
		}

		// 老设备
		if (!isNewDevice(uid)) {
			// Stored uids always land here, and each reply replaces the earlier entry for that
			// uid.
			mOldGateways.put(uid, newGateway);
		}
		// Recording the uid here makes onSuccess skip later replies whose sourceId equals it, and
		// lets onFailure see that something was found.
		mFoundUidsMap.put(uid, model);
	}

	@Override
	public void cancel() {
		super.cancel();
		clearMap();
		mGatewayDao = null;
	}

	/**
	 * 获取Sqlite内旧网关的uid
	 */
	public synchronized List<String> getOldUids() {
		// Returns a copy, so callers can keep or change the list without touching the map.
		return new ArrayList<String>(mOldUidsMap.values());
	}

	/**
	 * 查询不存在或处理异常
	 * 
	 * @param errorCode
	 */
	@Override
	public void onFailure(String sourceId, int errorCode) {
		finish();
		// Error 10 with at least one reply is reported as success; error 10 with no replies, and
		// every other code, go to onQaResult with a null list.
		if (errorCode == 10
				&& mFoundUidsMap.size() > 0) {
			new AsyncTask<Void, Void, List<Gateway>>() {

				@Override
				protected List<Gateway> doInBackground(Void... params) {

					// ---add new gateway---//
					List<Gateway> newdGatewayList = new ArrayList<Gateway>();

					Iterator<Map.Entry<String, Gateway>> iterator = mNewGateways
							.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, Gateway> mapEntry = (Map.Entry<String, Gateway>) iterator
								.next();
						newdGatewayList.add(mapEntry.getValue());

					}
					// New gateways are inserted and their models cached with value 1, the same
					// value proQa cached for each uid.
					mGatewayDao.initData(mContext, newdGatewayList);
					SocketModelCahce.saveModels(mContext, newdGatewayList,
							1);
					// ---------------------//

					// ---update old gateway---//
					List<Gateway> oldGatewayList = new ArrayList<Gateway>();
					Iterator<Map.Entry<String, Gateway>> iterator2 = mOldGateways
							.entrySet().iterator();
					while (iterator2.hasNext()) {
						Map.Entry<String, Gateway> mapEntry = (Map.Entry<String, Gateway>) iterator2
								.next();
						oldGatewayList.add(mapEntry.getValue());
					}

					SocketModelCahce.saveModels(mContext, oldGatewayList,
							1);
					// Old gateways have their models cached and their existing database rows
					// updated rather than inserted.
					mGatewayDao.updGateways(oldGatewayList);
					// ------------------------//

					oldGatewayList.addAll(newdGatewayList);

					// The list holds old gateways first, then new ones; onPostExecute passes it to
					// onQaResult on the main thread.
					return oldGatewayList;
				}

				@Override
				protected void onPostExecute(List<Gateway> result) {
					LibLog.i(TAG, "qa()-QA finish(" + result.size() + ")");
					onQaResult(0, result);
				}
			}.execute();
		} else {
			onQaResult(errorCode, null);
		}
	}

	/**
	 * 
	 * @param result
	 *            errorCode，0为成功
	 * @param gateways
	 *            网关列表
	 */
	public abstract void onQaResult(int result, List<Gateway> gateways);

	/**
	 * 每发现一个新网关，回调一次
	 * 
	 * @param uid
	 */
	public abstract void onQaReturn(String uid);

	/**
	 * 查询回调结果
	 * 
	 * @param data
	 */
	@Override
	public void onSuccess(String sourceId, byte[] data) {
		synchronized (this) {
			// Locking on this makes proQa and its map checks handle one reply at a time. A reply
			// is skipped when its sourceId is already a key in mFoundUidsMap, which holds the uids
			// parsed from earlier replies.
			if (data == null || mFoundUidsMap.containsKey(sourceId)) {
				return;
			}
			proQa(data);
		}
	}

	/**
	 * 查询方法体
	 * 
	 * @param context
	 */
	public void qa(final Context context, boolean queryLan) {
		LibLog.d(TAG, "qa()-QA start");
		new Thread() {

			public void run() {
				// init() runs on this worker thread before the command is sent, so the database
				// read happens off the caller's thread and the maps are ready before any reply
				// arrives.
				init();
				byte[] cmdData = CmdManage.getQaCmd();
				control(context, null, cmdData);
			}
		}.start();
	}

}
