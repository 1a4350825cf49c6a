/*
 * Mutable bean pairing a device uid with a model string, a name and an rfid integer, with plain
 * accessors and no validation.
 */
package com.zenlavex.lib.wiwo.bo;

public class UidName {
	
	private String uid;
	private String model;
	private String name;
	private int rfid;
	
	
	
	public String getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public int getRfid() {
		return rfid;
	}

	public String getUid() {
		return uid;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRfid(int rfid) {
		this.rfid = rfid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// rfid is left out of this string even though it is a field.
		return "UidName [uid=" + uid + ", model=" + model + ", name=" + name
				+ "]";
	}
}
