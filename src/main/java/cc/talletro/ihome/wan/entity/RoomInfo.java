/*
 * Wraps one room group of a gateway: its ids, name, icon, a count kept as a string, and a
 * JSONArray of member data. The JSON constructor puts an array into data even when the key does
 * not hold one. copy gives the copy its own array by reparsing the text, and clear nulls every
 * field.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import java.io.Serializable;

/** 房间组信息封装类
 */
public class RoomInfo implements Serializable {
	
	private static final long SERIAL_VERSION = 1L;
	
	private String gwId;
	private String roomId;
	private String name;
	private String icon;
	private String count;
	private JSONArray data;
	
	public RoomInfo() {
	}
	
	public RoomInfo(JSONObject jo) {
		this.gwId = jo.a("gwID", null);
		this.roomId = jo.a("roomID", null);
		this.name = jo.a("name", null);
		this.icon = jo.a("icon", null);
		this.count = jo.a("count", null);
		this.data = jo.r("data");
		// If r returns no array under data, the value f returns for that key is passed to a on a
		// new JSONArray, so data still holds an array object.
		if (this.data == null) {
			this.data = new JSONArray().a(jo.f("data"));
		}
	}
	
	public RoomInfo copy() {
		RoomInfo info = new RoomInfo();
		info.gwId = this.gwId;
		info.roomId = this.roomId;
		info.name = this.name;
		info.icon = this.icon;
		info.count = this.count;
		try {
			// Serialising and reparsing gives the copy its own array. If data is null, toString
			// throws, the exception is ignored and the copy's data stays null.
			info.data = new JSONArray(this.data.toString());
		} catch (Exception e) {
		}
		return info;
	}
	
	public void setData(JSONArray data) {
		this.data = data;
	}
	public void setGwId(String gwId) {
		this.gwId = gwId;
	}
	public void clear() {
		this.gwId = null;
		this.roomId = null;
		this.name = null;
		this.icon = null;
		this.count = null;
		this.data = null;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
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
	public String getRoomId() {
		return roomId;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getIcon() {
		return icon;
	}
	public String getCount() {
		return count;
	}
	public JSONArray getData() {
		return data;
	}
	
}
