package com.videogo.openapi.bean.resp;

/**
 * Stand-in for the Ezviz SDK's alarm record. alarmStart is "yyyy-MM-dd HH:mm:ss"; isChecked 1
 * means read.
 */
public class AlarmInfo {
	private String alarmId;
	private String alarmName;
	private int alarmType;
	private String alarmStart;
	private String cameraId;
	private String deviceSerial;
	private int isChecked;

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmStart() {
		return alarmStart;
	}

	public void setAlarmStart(String alarmStart) {
		this.alarmStart = alarmStart;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
}
