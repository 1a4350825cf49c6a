/*
 * Keeps one shared receiver for three broadcast actions, built from "sf", "dn" and "online", and
 * passes each matching broadcast on to every registered listener. getInstance creates the instance
 * lazily, and the private constructor registers the receiver. Listeners are added through
 * setDeviceStatusChangedListener. onReceive reads the uid and one int extra, drops the broadcast
 * if either is missing, and calls the listeners. unRegister detaches the receiver and drops the
 * shared instance, so the next getInstance call builds a fresh one with an empty listener list.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.lib.wiwo.i.IDeviceStatusChanged;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStatusChanged {
	static final String TAG = DeviceStatusChanged.class.getSimpleName();
	private Context mContext;
	/**
	 * A copy-on-write list lets onReceive iterate while listeners are being added, without a
	 * ConcurrentModificationException.
	 */
	List<IDeviceStatusChanged> mDeviceStatusChangeds = new CopyOnWriteArrayList<IDeviceStatusChanged>();
	private static DeviceStatusChanged sDeviceStatusChanged;

	private DeviceStatusChanged(Context context) {
		mContext = context;
		BroadcastUtil.recBroadcast(mReceiver, context, BroadcastUtil.getAction(null, "sf"),
				BroadcastUtil.getAction(null, "dn"),
				BroadcastUtil.getAction(null, "online"));
	}

	/**
	 * The unsynchronized null check skips locking once the instance exists. syncInit checks again
	 * under the class lock, so two racing first calls create only one instance.
	 */
	public static DeviceStatusChanged getInstance(Context context) {
		if (sDeviceStatusChanged == null) {
			syncInit(context);
		}
		return sDeviceStatusChanged;
	}

	private synchronized static void syncInit(Context context) {
		if (sDeviceStatusChanged == null) {
			sDeviceStatusChanged = new DeviceStatusChanged(context);
		}
	}

	/**
	 * Removing before adding keeps each listener at most once, so registering the same object
	 * twice leaves a single entry.
	 */
	public void setDeviceStatusChangedListener(IDeviceStatusChanged deviceStatusChanged) {
		try {
			mDeviceStatusChangeds.remove(deviceStatusChanged);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDeviceStatusChangeds.add(deviceStatusChanged);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LibLog.d(TAG, "onReceive()-action:" + action);
			if (action != null) {
				// Matching is by substring and the branches are checked in order. An action
				// containing "sf" is treated as an on/off change even if it also contains "dn" or
				// ends with "online".
				if (action.indexOf("sf") >= 0) {
					String uid = intent.getStringExtra("uid");
					// -1 is the default for a missing extra, so a broadcast without "Status"
					// reaches no listener.
					int status = intent.getIntExtra("Status", -1);
					LibLog.i(TAG, "onReceive()-uid:" + uid + ",status:" + status);
					if (uid != null && status != -1) {
						for (IDeviceStatusChanged changed : mDeviceStatusChangeds) {
							if (changed != null) {
								changed.onOnOffChanged(uid, status);
							}
						}
					}
				}
				else if (action.indexOf("dn") >= 0) {
					String uid = intent.getStringExtra("uid");
					int type = intent.getIntExtra("Type", -1);
					if (uid != null && type != -1) {
						for (IDeviceStatusChanged changed : mDeviceStatusChangeds) {
							if (changed != null) {
								changed.onOffLineChanged(uid, type);
							}
						}
					}
				}
				else if (action.endsWith("online")) {
					String uid = intent.getStringExtra("uid");
					// The default here is 0, so a missing "online" extra still passes the check
					// and is delivered as 0. Only an explicit -1 is dropped. Both this branch and
					// the "dn" branch call onOffLineChanged.
					int online = intent.getIntExtra("online", 0);
					if (uid != null && online != -1) {
						for (IDeviceStatusChanged changed : mDeviceStatusChangeds) {
							if (changed != null) {
								changed.onOffLineChanged(uid, online);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Listeners registered on this instance are not carried over to the instance that getInstance
	 * creates next.
	 */
	public void unRegister() {
		sDeviceStatusChanged = null;
		BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
	}
}
