/*
 * Sends a command to one gateway and saves the fields of its reply in the database. qg() hands the
 * command to control. A reply reaches onSuccess, which parses and saves it in a background task
 * and then calls onQgResult(uid, 0), while a failure goes straight to onQgResult with its error
 * code.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.dao.DeviceDao;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.DateUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

/**
 * 获取网关时间，更新网关信息
 *
 */
public abstract class QgControl extends BaseControl {

	final static String TAG = QgControl.class.getSimpleName();// 日志标签

	/**
	 * 获取网关时间回调结果(Callback)
	 * 
	 * @param uid
	 * @param errorCode
	 */
	public abstract void onQgResult(String uid, int errorCode);

	/**
	 * 查询失败(Callback)
	 * 
	 * @param sourceId
	 * @param errorCode
	 */
	@Override
	public void onFailure(String sourceId, int errorCode) {
		onQgResult(sourceId, errorCode);
	}

	/**
	 * 处理网关返回
	 * 
	 * @param uid
	 * @param out
	 */
	private void proQg(final String uid, final byte[] out) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The fields are read at fixed byte offsets and stored without trimming.
				String localPwd = StringUtil.bytesToHexString(out,
						19,
						12);
				String model = StringUtil.bytesToString(out,
						6, 31);
				// The time is converted only for the log; the database gets the raw value.
				// Example: a time of 2208988800 converts to 0 ms.
				long time = StringUtil.bytes2Long(out, 37);
				// 1900年起的秒数转换为1970年起的毫秒数
				String date = DateUtil.millisecondToDateStr2((time - 2208988800L) * 1000);
				LibLog.d(TAG, "proQg()-socket date is "+date+",time:"+time);
				new GatewayDao(mContext).updGateway(uid, localPwd, model, time);
	
				int status = 0;
				// Only product code 0 reads byte 41 and updates the device status; if the read or
				// the update throws, status falls back to 0. The gateway row gets the resulting
				// status in every case.
				if (AppTool.obtainProduct(model) == 0) {
					try {
						status = out[41] & 0xff;
						new DeviceDao(mContext).updDeviceStatus(uid, status);
					} catch (Exception e) {
						status = 0;
					}
				}
				new GatewayDao(mContext).updStatus(uid, status);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after the database writes, always with code 0.
				onQgResult(uid, 0);
			}
		}.execute();
	}

	/**
	 * 查询后，解析返回处理(Callback)
	 * 
	 * @param uid
	 * @param data
	 */
	@Override
	public void onSuccess(String uid, byte[] data) {
		// A missing uid or reply is reported as error 13 without any parsing.
		if (uid == null || data == null) {
			onQgResult(uid, 13);
			return;
		}
		proQg(uid, data);
	}

	/**
	 * Send cmd
	 */
	public void qg(Context context, String uid, byte[] cmdData) {
		super.control(context, uid, cmdData);
	}
}
