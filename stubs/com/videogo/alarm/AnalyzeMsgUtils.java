package com.videogo.alarm;

import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

/**
 * Stand-in for the Ezviz SDK's push parser; it reads what AndroidpnUtils sends.
 */
public class AnalyzeMsgUtils {

	/**
	 * Reads "NOTIFICATION_EXT" = "type,time,serial". The camera is the account's one with that
	 * serial, or one carrying only the serial. Returns null when the extra is missing or short.
	 */
	public static AlarmLogInfoEx getAlarmLogInfoFromPushMsg(Intent intent) {
		String ext = intent.getStringExtra("NOTIFICATION_EXT");
		String[] parts = ext == null ? new String[0] : ext.split(",");
		if (parts.length < 3) {
			return null;
		}
		CameraInfo camera = null;
		try {
			GetCameraInfoList all = new GetCameraInfoList();
			all.setPageSize(Integer.MAX_VALUE);
			for (CameraInfo c : EzvizAPI.getInstance().getCameraInfoList(all)) {
				if (parts[2].equalsIgnoreCase(c.getDeviceSerial())) {
					camera = c;
				}
			}
		} catch (BaseException e) {
			// not logged in: the camera is known by its serial only
		}
		if (camera == null) {
			camera = new CameraInfo();
			camera.setDeviceSerial(parts[2]);
		}
		return new AlarmLogInfoEx(Integer.parseInt(parts[0]), parts[1], camera);
	}
}
