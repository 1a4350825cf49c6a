/*
 * Switches smart sockets on or off by uid and reports each result once through a
 * WifiSocketControlResult. control builds a command from the uid, the wanted state and the session
 * id, then sends it through a BaseControl kept per uid in mControls. mUids marks uids in flight,
 * and callBack reports only when it can remove the uid from there. A success first saves the state
 * with GatewayDao on a background task.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.i.WifiSocketControlResult;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能插座控制类
 * 
 */
public class SocketControl {
	static final String TAG = SocketControl.class.getSimpleName();
	/** 控制进行中时记录在mUids中的默认值 */
	private static final int DEFAULT_VALUE = -2;
	private Context mContext;
	/**
	 * Holds only uids whose result is still due; cancel and callBack both remove from it, so a
	 * late result for a removed uid is dropped.
	 */
	private Map<String, Integer> mUids = new HashMap<String, Integer>();
	private Map<String, BaseControl> mControls = new HashMap<String, BaseControl>();
	GatewayDao mGatewayDao;
	/** 0表示关,1表示开 */
	int onOff = -1;
	/** 每个插座最近一次控制的开关状态 */
	private Map<String, Integer> mOnOffs = new HashMap<String, Integer>();

	private WifiSocketControlResult mControlResult;

	public SocketControl(Context context) {
		mContext = context;
	}

	final void callBack(String uid, int errorCode) {
		// With no listener it returns before removing the uid, so the uid stays marked as in
		// flight.
		if (mControlResult == null) {
			return;
		}

		// A non-null return means the uid was still in flight, so repeated results for one control
		// report once.
		if (mUids.remove(uid) != null) {
			mControls.remove(uid);
			if (errorCode == 0) {
				mControlResult.onSuccess(uid, mOnOffs.get(uid));
			} else {
				mControlResult.onFailure(uid, errorCode);
			}
		}
	}

	private void control(String uid, boolean isOn) {
		mUids.put(uid, DEFAULT_VALUE);
		onOff = isOn ? 1 : 0;
		mOnOffs.put(uid, onOff);
		byte[] command = CmdManage.getSocketCtrlCmd(uid, onOff, WiwoGlobal.getSessionId(mContext));

		// An existing BaseControl for the uid is reused and put back after the send, so a second
		// on/off during a running one goes through the same object.
		BaseControl baseControl = mControls.remove(uid);

		if (baseControl == null) {
			baseControl = new BaseControl() {
				@Override
				public void onFailure(String uid, int errorCode) {
					LibLog.e(TAG, "onFailure()-uid:" + uid + ",errorCode:" + errorCode);
					callBack(uid, errorCode);
				}

				@Override
				public void onSuccess(final String uid, byte[] ipAddress) {
					LibLog.i(TAG, "onSuccess()-uid:" + uid);
					// Read when the result arrives, so the state saved is the latest one asked for
					// on this uid.
					final int state = mOnOffs.get(uid);
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							if (mGatewayDao == null) {
								mGatewayDao = new GatewayDao(mContext);
							}
							mGatewayDao.updStatus(uid, state);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
						};
					}.execute();
					// The listener is told at once and does not wait for the status write to
					// finish.
					callBack(uid, 0);
				}
			};
		}

		baseControl.control(mContext, uid, command);
		mControls.put(uid, baseControl);
	}

	private void finishControl(BaseControl baseControl) {
		if (baseControl != null) {
			baseControl.cancel();
		}
	}

	/**
	 * 取消控制,如果uid对应的设备正在控制中,则取消该设备的控制
	 * 
	 * @param uid
	 *            设备uid,为null表示取消所有设备的控制
	 */
	public void cancel(String uid) {
		// A null uid cancels every control and clears all in-flight marks.
		if (uid == null) {
			mUids.clear();
			for (Map.Entry<String, BaseControl> entry : mControls.entrySet()) {
				BaseControl baseControl = entry.getValue();
				finishControl(baseControl);
			}
			mControls.clear();
		} else {
			BaseControl baseControl = mControls.remove(uid);
			finishControl(baseControl);
			mUids.remove(uid);
		}
	}

	/**
	 * 关闭智能插座
	 * 
	 * @param uid
	 *            插座的UID
	 */
	public void off(String uid) {
		control(uid, false);
	}

	/**
	 * 打开智能插座
	 * 
	 * @param uid
	 *            插座的UID
	 */
	public void on(String uid) {
		control(uid, true);
	}

	/**
	 * 设置智能插座的控制返回监听
	 * 
	 * @param controlResult
	 */
	public void setOnControlResultListener(WifiSocketControlResult controlResult) {
		mControlResult = controlResult;
	}

}
