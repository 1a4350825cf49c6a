/*
 * Holds one task as read from a JSON message: thirteen strings taken by key, each null when its
 * key is absent, plus the "data" array. The constructor reads every field once, each field has a
 * getter, and all but data also have a setter. getData() hands out the held array itself, not a
 * copy.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/**
 * 任务信息. A task list message carries the shared fields once; its "data" elements are
 * re-wrapped as TaskInfo and get those fields through the setters.
 */
public class TaskInfo implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	private String back;
	private String mode;
	private String gwId;
	private String time;
	private String ieee;
	private String ep;
	private String cid;
	private String devId;
	private String devPoint;
	private String devAttr;
	private String optType;
	private String ownerId;
	private String platformType;
	private JSONArray data;

	/**
	 * Keys are matched case-sensitively, so "gwID", "devID" and "ownerID" must keep that
	 * capitalisation; a key holding a number comes back as its text, e.g. 5 as "5".
	 */
	public TaskInfo(JSONObject jo) {
		this.back = jo.a("back", null);
		this.mode = jo.a("mode", null);
		this.gwId = jo.a("gwID", null);
		this.time = jo.a("time", null);
		this.ieee = jo.a("ieee", null);
		this.ep = jo.a("ep", null);
		this.cid = jo.a("cid", null);
		this.devId = jo.a("devID", null);
		this.devPoint = jo.a("devPoint", null);
		this.devAttr = jo.a("devAttr", null);
		this.optType = jo.a("optType", null);
		this.ownerId = jo.a("ownerID", null);
		this.platformType = jo.a("platformType", null);
		// A missing or non-array "data" leaves an empty array, so getData() never returns null and
		// callers can loop over it without a check.
		this.data = jo.r("data");
		if (this.data == null) {
			this.data = new JSONArray();
		}
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getGwId() {
		return gwId;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIeee() {
		return ieee;
	}

	public void setIeee(String ieee) {
		this.ieee = ieee;
	}

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getDevPoint() {
		return devPoint;
	}

	public void setDevPoint(String devPoint) {
		this.devPoint = devPoint;
	}

	public String getDevAttr() {
		return devAttr;
	}

	public void setDevAttr(String devAttr) {
		this.devAttr = devAttr;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	/**
	 * The same array object the task holds, so appending to it changes this task's data.
	 */
	public JSONArray getData() {
		return data;
	}
}
