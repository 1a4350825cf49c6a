package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's device alarm.
 */
public class uSDKDeviceAlarm {
	private final String alarmMessage;

	public uSDKDeviceAlarm(String alarmMessage) {
		this.alarmMessage = alarmMessage;
	}

	public String getAlarmMessage() {
		return alarmMessage;
	}
}
