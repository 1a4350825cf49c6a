package com.haier.uhome.usdk.api;

/**
 * Stand-in for the Haier uSDK's device attribute: a name and its value, both protocol codes.
 */
public class uSDKDeviceAttribute {
	private final String attrname;
	private final String attrvalue;

	public uSDKDeviceAttribute(String attrname, String attrvalue) {
		this.attrname = attrname;
		this.attrvalue = attrvalue;
	}

	public String getAttrname() {
		return attrname;
	}

	public String getAttrvalue() {
		return attrvalue;
	}

	@Override
	public String toString() {
		return attrname + "=" + attrvalue;
	}
}
