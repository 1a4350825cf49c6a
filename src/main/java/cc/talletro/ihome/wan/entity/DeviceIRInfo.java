/*
 * Holds one infrared entry under a gateway device endpoint. The gateway, device and endpoint ids
 * locate it, and keyset, type, code, name and status describe it. The JSON constructor fills only
 * the five descriptive fields, so the locating ids must be set through their setters. clear resets
 * those five fields and keeps the ids, while copy duplicates all eight.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.Serializable;

/** 网关下面的红外设备信息
 */
public class DeviceIRInfo implements Serializable {
	private static final long SERIAL_VERSION = 1L;
	
	public static final String STATUS_ON = "1";
	public static final String STATUS_OFF = "0";
	
	private String gwId;
	private String devId;
	private String ep;
	
	private String keyset;
	private String irType;
	private String code;
	private String name;
	private String status;

	public DeviceIRInfo() {
	}
	
	/**
	 * Each field is read from the same-named JSON key, with null as the second argument to a.
	 * gwId, devId and ep stay null here.
	 */
	public DeviceIRInfo(JSONObject jo) {
		this.keyset = jo.a("keyset", null);
		this.irType = jo.a("irType", null);
		this.code = jo.a("code", null);
		this.name = jo.a("name", null);
		this.status = jo.a("status", null);
	}
	
	public DeviceIRInfo copy() {
		DeviceIRInfo info = new DeviceIRInfo();
		info.gwId = this.gwId;
		info.devId = this.devId;
		info.ep = this.ep;
		
		info.keyset = this.keyset;
		info.irType = this.irType;
		info.code = this.code;
		info.name = this.name;
		info.status = this.status;
		return info;
	}
	public void setKeyset(String keyset) {
		this.keyset = keyset;
	}

	public void clear() {
		// 清除请勿修改设备ID，EP等
		this.keyset = null;
		this.irType = null;
		this.code = null;
		this.name = null;
		this.status = null;
	}
	public void setIrType(String irType) {
		this.irType = irType;
	}
	public String getKeyset() {
		return keyset;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Delegates to copy instead of Object.clone, so no Cloneable check applies and the result is a
	 * new instance holding the same String values.
	 */
	@Override
	public Object clone() {
		return copy();
	}
	public String getIrType() {
		return irType;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public String getStatus() {
		return status;
	}
	public void setGwId(String gwId) {
		this.gwId = gwId;
	}
	public String getGwId() {
		return gwId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getDevId() {
		return devId;
	}
	public void setEp(String ep) {
		this.ep = ep;
	}
	public String getEp() {
		return ep;
	}
	
	/**
	 * Gives true only when status equals STATUS_ON, which is "1". STATUS_OFF and any other value
	 * give false.
	 */
	public boolean isOn(){
		return StringUtil.equals(status, STATUS_ON);
	}
}
