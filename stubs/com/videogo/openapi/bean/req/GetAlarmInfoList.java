package com.videogo.openapi.bean.req;

/**
 * Stand-in for the Ezviz SDK's alarm list request. alarmType -1 means every type; status 0 is
 * unread, 1 read and 2 both.
 */
public class GetAlarmInfoList extends GetCloudFileList {
	private int alarmType = -1;
	private int status = 2;

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
