package com.videogo.alarm;

import com.videogo.openapi.bean.resp.CameraInfo;

/**
 * Stand-in for the Ezviz SDK's pushed alarm: notification type (1 alarm, 2 message, 3 device
 * offline, 4 system), when it happened ("yyyy-MM-dd HH:mm:ss") and the camera.
 */
public class AlarmLogInfoEx {
	private final int notifyType;
	private final String alarmOccurTime;
	private final CameraInfo cameraInfo;

	AlarmLogInfoEx(int notifyType, String alarmOccurTime, CameraInfo cameraInfo) {
		this.notifyType = notifyType;
		this.alarmOccurTime = alarmOccurTime;
		this.cameraInfo = cameraInfo;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public String getAlarmOccurTime() {
		return alarmOccurTime;
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public int describeContents() {
		return 0;
	}
}
