package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's Wi-Fi settings handed to devices being configured.
 */
public class uSDKDeviceConfigInfo {
	private String apSid;
	private String apPassword;

	public String getApSid() {
		return apSid;
	}

	public void setApSid(String apSid) {
		this.apSid = apSid;
	}

	public String getApPassword() {
		return apPassword;
	}

	public void setApPassword(String apPassword) {
		this.apPassword = apPassword;
	}
}
