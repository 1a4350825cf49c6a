package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/**
 * 设备端点信息 (endpoint: ep, epType, epName, epStatus, epData)
 */
public class DeviceEPInfo implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	private String gwId;
	private String devId;
	private String ep;
	private String epType;
	private String epName;
	private String epStatus;
	private String epData;

	public DeviceEPInfo() {
	}

	/**
	 * Built from one endpoint object, or from a whole message (gwID, devID, and the endpoint keys
	 * either beside them or in its "data" object).
	 */
	public DeviceEPInfo(JSONObject jo) {
		this.gwId = jo.a("gwID", null);
		this.devId = jo.a("devID", null);
		org.json.JSONObject src = jo.optJSONObject("data");
		if (src == null) {
			src = jo;
		}
		this.ep = src.optString("ep", null);
		this.epType = src.optString("epType", null);
		this.epName = src.optString("epName", null);
		this.epStatus = src.optString("epStatus", null);
		this.epData = src.optString("epData", null);
	}

	public String getGwId() {
		return gwId;
	}

	public String getDevId() {
		return devId;
	}

	public String getEp() {
		return ep;
	}

	public String getEpType() {
		return epType;
	}

	public String getEpName() {
		return epName;
	}

	public String getEpStatus() {
		return epStatus;
	}

	public String getEpData() {
		return epData;
	}
}
