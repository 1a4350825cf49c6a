package com.videogo.openapi.bean.req;

/**
 * Stand-in for the Ezviz SDK's cloud record request: one camera's records between two times
 * ("yyyy-MM-dd HH:mm:ss"), one page of them.
 */
public class GetCloudFileList extends GetCameraInfoList {
	private String cameraId;
	private String startTime;
	private String endTime;

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
