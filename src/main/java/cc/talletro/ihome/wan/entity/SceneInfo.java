/*
 * Wraps one scene of a gateway: its ids, name, icon, the group it belongs to, a status string and
 * a JSONArray of scene data. It follows the same pattern as RoomInfo. JSON keys map onto the
 * fields, copy gives an independent data array, and clear nulls all eight fields.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/**
 * 情景组信息封装类
 */
public class SceneInfo implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	private String gwId;
	private String sceneId;
	private String name;
	private String icon;
	private String groupId;
	private String groupName;
	private String status;
	private JSONArray data;

	public SceneInfo() {
	}

	public SceneInfo(JSONObject jo) {
		this.gwId = jo.a("gwID", null);
		this.sceneId = jo.a("sceneID", null);
		this.name = jo.a("name", null);
		this.icon = jo.a("icon", null);
		this.groupId = jo.a("groupID", null);
		this.groupName = jo.a("groupName", null);
		this.status = jo.a("status", null);
		this.data = jo.r("data");
		// When r returns null for data, the field is replaced by a new JSONArray that receives
		// whatever f returns for that key.
		if (this.data == null) {
			this.data = new JSONArray().a(jo.f("data"));
		}
	}

	public SceneInfo copy() {
		SceneInfo info = new SceneInfo();
		info.gwId = this.gwId;
		info.sceneId = this.sceneId;
		info.name = this.name;
		info.icon = this.icon;
		info.groupId = this.groupId;
		info.groupName = this.groupName;
		info.status = this.status;
		try {
			// toString followed by new JSONArray makes a deep copy, so editing the copy's array
			// leaves this one untouched. A null data makes toString throw; the catch ignores it
			// and the copy's data stays null.
			info.data = new JSONArray(this.data.toString());
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Stores the given array itself, not a copy, so later changes made by the caller show through
	 * getData and are also picked up by copy.
	 */
	public void setData(JSONArray data) {
		this.data = data;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public void clear() {
		this.gwId = null;
		this.sceneId = null;
		this.name = null;
		this.icon = null;
		this.groupId = null;
		this.groupName = null;
		this.status = null;
		this.data = null;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getGwId() {
		return gwId;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public String getSceneId() {
		return sceneId;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIcon() {
		return icon;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getStatus() {
		return status;
	}

	public JSONArray getData() {
		return data;
	}

}
