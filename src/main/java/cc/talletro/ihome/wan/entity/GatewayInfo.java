/*
 * Carries the details of one gateway connection as twelve strings: app, user and gateway
 * identities, both passwords, gateway and server addresses, zone, time and a data payload. The
 * JSON constructor maps the wire keys onto these fields. copy makes an independent instance with
 * the same values, and clear nulls every field so the object can be reused. MessageCallback hands
 * an instance of this class to onGatewayConnected.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/**
 * 网关详情信息
 */
public class GatewayInfo implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	private String appId;
	private String appType;
	private String userType;
	private String gwId;
	private String gwPwd;
	private String userId;
	private String userPwd;
	private String gwIp;
	private String gwSerIp;
	private String zoneId;
	private String time;
	private String data;

	public GatewayInfo() {
	}

	/**
	 * Each key is read with null as the second argument to a. The wire spellings differ from the
	 * field names: for example, gwID fills gwId and gwSerIP fills gwSerIp.
	 */
	public GatewayInfo(JSONObject jo) {
		this.appId = jo.a("appID", null);
		this.appType = jo.a("appType", null);
		this.userType = jo.a("userType", null);
		this.gwId = jo.a("gwID", null);
		this.gwPwd = jo.a("gwPwd", null);
		this.userId = jo.a("userID", null);
		this.userPwd = jo.a("userPwd", null);
		this.gwIp = jo.a("gwIP", null);
		this.gwSerIp = jo.a("gwSerIP", null);
		this.zoneId = jo.a("zoneID", null);
		this.time = jo.a("time", null);
		this.data = jo.a("data", null);
	}

	/**
	 * Copies field by field. Because every field is an immutable String, a setter called on either
	 * instance afterwards does not affect the other.
	 */
	public GatewayInfo copy() {
		GatewayInfo info = new GatewayInfo();
		info.appId = this.appId;
		info.appType = this.appType;
		info.userType = this.userType;
		info.gwId = this.gwId;
		info.gwPwd = this.gwPwd;
		info.userId = this.userId;
		info.userPwd = this.userPwd;
		info.gwIp = this.gwIp;
		info.gwSerIp = this.gwSerIp;
		info.zoneId = this.zoneId;
		info.time = this.time;
		info.data = this.data;
		return info;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Unlike DeviceIRInfo.clear, this also drops the gateway id and password. The result has the
	 * same content as an instance from the no-argument constructor.
	 */
	public void clear() {
		this.appId = null;
		this.appType = null;
		this.userType = null;
		this.gwId = null;
		this.gwPwd = null;
		this.userId = null;
		this.userPwd = null;
		this.gwIp = null;
		this.gwSerIp = null;
		this.zoneId = null;
		this.time = null;
		this.data = null;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppId() {
		return appId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Returns copy(), so it needs no Cloneable and does not throw CloneNotSupportedException.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public String getAppType() {
		return appType;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public String getUserType() {
		return userType;
	}

	public void setGwPwd(String gwPwd) {
		this.gwPwd = gwPwd;
	}

	public String getGwId() {
		return gwId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGwPwd() {
		return gwPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserId() {
		return userId;
	}

	public void setGwIp(String gwIp) {
		this.gwIp = gwIp;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setGwSerIp(String gwSerIp) {
		this.gwSerIp = gwSerIp;
	}

	public String getGwIp() {
		return gwIp;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getGwSerIp() {
		return gwSerIp;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public String getData() {
		return data;
	}

	
}
