package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * Stand-in for the Ezviz SDK's description of one recorded clip.
 */
public class RemoteFileInfo {
	private String fileName;
	private Calendar startTime;
	private Calendar stopTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getStopTime() {
		return stopTime;
	}

	public void setStopTime(Calendar stopTime) {
		this.stopTime = stopTime;
	}
}
