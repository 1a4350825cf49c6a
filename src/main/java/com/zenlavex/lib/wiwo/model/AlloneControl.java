/*
 * Sends RF and infrared control commands to devices identified by a uid and device index, and
 * reports each outcome to one registered AlloneControlResult. Public methods either look up stored
 * data first and then build a command with CmdManage, or take command bytes directly. RF lookups
 * read the device's RF key and id on a new thread, and infrared lookups read the stored code in an
 * AsyncTask. Each tracked command runs through an anonymous BaseControl stored in mControls under
 * a "uid-index" key. Its completion calls callBack and then finishControl, which drops the entry,
 * while cancel removes and cancels it early.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.dao.InfraredDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.i.AlloneControlResult;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AlloneControl {

	private static final String TAG = SocketControl.class.getSimpleName();

	Context mContext;

	private Map<String, Integer> mResults = new HashMap<String, Integer>();
	/**
	 * Active controls keyed by setMapKey; synchronized because entries can be added from
	 * rfControl's worker thread as well as from the caller's thread.
	 */
	private Map<String, BaseControl> mControls = Collections
			.synchronizedMap(new HashMap<String, BaseControl>());
	private AlloneControlResult mAlloneControlResult;
	DeviceDao mDeviceDao;

	public AlloneControl(Context context) {
		mContext = context;
		mDeviceDao = new DeviceDao(context);
	}

	/**
	 * Maps resultCode 0 to onSuccess and any other code to onFailure; with no listener set, the
	 * result is dropped.
	 */
	final void callBack(String uid, int resultCode) {
		if (mAlloneControlResult != null) {
			if (resultCode == 0) {
				mAlloneControlResult.onSuccess(uid);
			} else {
				mAlloneControlResult.onFailure(uid, resultCode);
			}
		}
	}

	final void control(final String uid, final int deviceIndex, byte[] cmd) {
		BaseControl baseControl = new BaseControl() {
			@Override
			public void onFailure(String uid, int resultCode) {
				callBack(uid, resultCode);
				finishControl(uid, deviceIndex);
			}

			@Override
			public void onSuccess(String uid, byte[] val) {
				callBack(uid, 0);
				finishControl(uid, deviceIndex);
			}
		};
		baseControl.control(mContext, uid, cmd);
		// Stored after the command is started so cancel can find it; a second command for the same
		// uid and index replaces the earlier entry in the map.
		mControls.put(setMapKey(uid, deviceIndex), baseControl);
	}

	final void finishControl(String uid, int deviceIndex) {
		String mapKey = setMapKey(uid, deviceIndex);
		mResults.remove(mapKey);
		mControls.remove(mapKey);
	}

	final void irControl(final String uid, final int deviceIndex, final String ircode,
			byte[] ir) {
		// Without infrared bytes nothing is sent and code 15 is reported directly; this is the
		// path taken when infraredControl finds no stored code.
		if (ir == null) {
			callBack(uid, 15);
		} else {
			byte[] cmd = CmdManage.getIrCtrlCmd(mContext, uid, ir);
			BaseControl baseControl = new BaseControl() {
				@Override
				public void onFailure(String uid, int resultCode) {
					callBack(uid, resultCode);
					finishControl(uid, deviceIndex);
				}

				@Override
				public void onSuccess(String uid, byte[] val) {
					// The ircode is saved as the device's previous status only after the command
					// succeeds, and before the listener hears about it.
					InfraredDao infraredDao = new InfraredDao(mContext);
					infraredDao.updPrevioudsStatus(uid, deviceIndex, ircode);
					callBack(uid, 0);
					finishControl(uid, deviceIndex);
				}
			};
			baseControl.control(mContext, uid, cmd);
			mControls.put(setMapKey(uid, deviceIndex), baseControl);
		}
	}

	private void rfControl(final String uid, final int deviceIndex, final int action) {
		// The device lookup runs on a new thread, so a missing device is reported through callBack
		// from that thread rather than from the caller's.
		new Thread(){
			public void run() {
				Device device = mDeviceDao.queryDevice(uid, deviceIndex);
				if (device == null) {
					callBack(uid, 14);
				} else {
					int sessionId = WiwoGlobal.getSessionId(mContext);
					// The RF command combines the current session id with the device's stored RF
					// key and rfid; action selects the operation, with the public methods passing
					// 0, 1 or 6.
					byte[] cmd = CmdManage.getRfCtrlCmd(uid, sessionId, action,
							device.getRfKey(), device.getRfid());
					control(uid, deviceIndex, cmd);
				}
			}
		}.start();
	}

	private String setMapKey(String uid, int deviceIndex) {
		// String.valueOf keeps a null uid usable: uid "abc" with index 2 gives "abc-2", and a null
		// uid gives "null-2".
		return new StringBuilder(String.valueOf(uid)).append("-").append(deviceIndex)
				.toString();
	}

	/**
	 * Cancel setting rfelectricity.<br>
	 * 取消开关设备.
	 * 
	 */
	public void cancel(String uid, int deviceIndex) {

		String mapKey = setMapKey(uid, deviceIndex);
		// Removing the entry first means a later finishControl for this key finds nothing left to
		// remove.
		BaseControl baseControl = mControls.remove(mapKey);
		if (baseControl != null) {
			baseControl.cancel();
		}
		mResults.remove(mapKey);
	}

	/**
	 * closeCurtain and offLight both send action 0, while onLight and openCurtain both send action
	 * 1.
	 */
	public void closeCurtain(String uid, int deviceIndex) {
		rfControl(uid, deviceIndex, 0);
	}

	/**
	 * A keys switch sends infrared commands.
	 * 
	 * @param uid
	 * @param deviceIndex
	 * @param ircode 
	 */
	public void infraredControl(final String uid, final int deviceIndex,
			final String ircode) {
		LibLog.d(TAG, "infraredControl()-uid[" + uid + "],deviceIndex["
				+ deviceIndex + "],command[" + ircode + "]");
		// Null input is rejected with code 51 before any database work.
		if (uid == null || ircode == null) {
			callBack(uid, 51);
			return;
		}
		new AsyncTask<Void, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Void... params) {
				// The stored code is read off the main thread; onPostExecute then passes the
				// bytes, or null when no record matches, to irControl.
				InfraredDao infraredDao = new InfraredDao(mContext);
				Infrared infrared = infraredDao.queryInfrared(uid,
						deviceIndex, ircode);
				return (infrared != null) ? infrared.getIr()
						: null;
			}

			@Override
			protected void onPostExecute(byte[] ir) {
				irControl(uid, deviceIndex, ircode, ir);
			}
		}.execute();
	}

	/**
	 * The overload function without argument deviceIndex is for commanding gateway to send infrared commands.
	 * 
	 * @param uid
	 * @param ir
	 */
	public void infraredControl(final String uid, final byte[] ir) {
		if (uid == null || ir == null) {
			callBack(uid, 51);
			return;
		}
		// This control is not put into mControls and has no device index, so cancel cannot reach
		// it and no finishControl runs.
		BaseControl baseControl = new BaseControl() {
			@Override
			public void onFailure(String uid, int resultCode) {
				callBack(uid, resultCode);
			}

			@Override
			public void onSuccess(String uid, byte[] val) {
				callBack(uid, 0);
			}
		};
		byte[] cmd = CmdManage.getIrCtrlCmd(mContext, uid, ir);
		baseControl.control(mContext, uid, cmd);
	}

	public void infraredTest(String uid, int deviceIndex, String ircode,
			byte[] ir) {
		// Sends caller-supplied infrared bytes through the same path as a stored code, so on
		// success ircode is still recorded as the previous status.
		irControl(uid, deviceIndex, ircode, ir);
	}

	public void offLight(String uid, int deviceIndex) {
		rfControl(uid, deviceIndex, 0);
	}

	public void onLight(String uid, int deviceIndex) {
		rfControl(uid, deviceIndex, 1);
	}

	public void openCurtain(String uid, int deviceIndex) {
		rfControl(uid, deviceIndex, 1);
	}

	public void setOnAlloneControlResult(AlloneControlResult alloneControlResult) {
		// A null argument is ignored, so once a listener is set it cannot be cleared this way.
		if (alloneControlResult != null) {
			mAlloneControlResult = alloneControlResult;
		}
	}

	public void stopCurtain(String uid, int deviceIndex) {
		rfControl(uid, deviceIndex, 6);
	}
}
