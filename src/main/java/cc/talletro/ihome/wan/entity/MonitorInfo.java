/*
 * Maps one monitor message onto plain fields: each string is read by key and stays null when the
 * key is absent, and only gwId can be changed afterwards.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/**
 * 视频监控信息 (gwID, monitorID, name, host, port, data)
 */
public class MonitorInfo implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	private String gwId;
	private String monitorId;
	private String name;
	private String host;
	private String port;
	private JSONArray data;

	public MonitorInfo(JSONObject jo) {
		this.gwId = jo.a("gwID", null);
		this.monitorId = jo.a("monitorID", null);
		this.name = jo.a("name", null);
		this.host = jo.a("host", null);
		this.port = jo.a("port", null);
		this.data = jo.r("data");
		// A missing or non-array "data" becomes an empty array, so getData() never returns null.
		if (this.data == null) {
			this.data = new JSONArray();
		}
	}

	public String getGwId() {
		return gwId;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public JSONArray getData() {
		return data;
	}

	@Override
	public String toString() {
		return "MonitorInfo[" + gwId + "," + monitorId + "," + name + "," + host + ":" + port + "]";
	}
}
