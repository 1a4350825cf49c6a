package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/**
 * 网关下的设备信息 (device-level messages: gwID, devID, type, data)
 */
public class DeviceInfo implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	private String gwId;
	private String devId;
	private String type;
	private JSONArray data;

	/**
	 * "data" is kept as an array; a single value is wrapped in a one-element array.
	 */
	public DeviceInfo(JSONObject jo) {
		this.gwId = jo.a("gwID", null);
		this.devId = jo.a("devID", null);
		this.type = jo.a("type", null);
		this.data = jo.r("data");
		if (this.data == null) {
			this.data = new JSONArray();
			if (jo.f("data") != null) {
				this.data.a(jo.f("data"));
			}
		}
	}

	/**
	 * The device's first endpoint, from the first object in data, or null when data holds none.
	 */
	public DeviceEPInfo getDevEPInfo() {
		JSONObject ep = data.r(0);
		return ep == null ? null : new DeviceEPInfo(ep);
	}

	public String getGwId() {
		return gwId;
	}

	public String getDevId() {
		return devId;
	}

	public String getType() {
		return type;
	}

	public JSONArray getData() {
		return data;
	}
}
