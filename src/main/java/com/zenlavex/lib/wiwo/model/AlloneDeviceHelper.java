/*
 * Deletes or renames one stored device, fixed at construction by uid and device index, doing the
 * DeviceDao work in an AsyncTask and reporting the result with the uid to the caller's HostHelper
 * listener.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.dao.DeviceDao;

public class AlloneDeviceHelper {

	Context mContext;
	String mUid;
	int mDeviceIndex;

	public AlloneDeviceHelper(Context context, String uid, int deviceIndex) {
		mContext = context;
		mUid = uid;
		mDeviceIndex = deviceIndex;
	}

	/**
	 * A null listener silently drops the result; the name passed back is the one that was
	 * requested.
	 */
	final void callbackModify(int result, HostHelper.ModifyNameResult modifyNameResult,
			String name) {
		if (modifyNameResult != null) {
			modifyNameResult.onModifyNameResult(mUid, result, name);
		}

	}

	public void delete(final HostHelper.DeleteResult deleteResult) {
		new AsyncTask<Void, Void, Integer>() {
			protected Integer doInBackground(Void... params) {
				DeviceDao deviceDao = new DeviceDao(mContext);
				deviceDao.delDevice(mUid, mDeviceIndex);
				// Always 0, so onPostExecute reports result 0 whenever delDevice returns without
				// throwing.
				return 0;
			}

			protected void onPostExecute(Integer result) {
				if (result != null) {
					if (deleteResult != null) {
						deleteResult
								.onDeleteResult(mUid, 0);
					}
				}
			}
		}.execute();
	}

	/**
	 * 修改设备名称.
	 */
	public void modifyName(final String name, final HostHelper.ModifyNameResult modifyNameResult) {
		// A null or empty name is answered with 101 at once, without starting the task.
		if (name == null || name.length() == 0) {
			callbackModify(101, modifyNameResult, name);
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			protected Integer doInBackground(Void... params) {
				DeviceDao deviceDao = new DeviceDao(mContext);
				deviceDao.updDeviceName(mUid, mDeviceIndex,name);
				return 0;
			}

			protected void onPostExecute(Integer result) {
				if (result != null) {
					callbackModify(result, modifyNameResult, name);
				}
			}
		}.execute();
	}
}
