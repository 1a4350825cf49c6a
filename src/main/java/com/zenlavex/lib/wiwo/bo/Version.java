/*
 * Serializable bean recording a table number and that table's version for one device, identified
 * by uid and rfid, with plain accessors and no checks.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Version implements Serializable {

    /**
     * The serialVersionUID is fixed, so altering it breaks deserialization of instances stored
     * earlier.
     */
    private static final long serialVersionUID = 4886553408433027210L;
    private int rfid;
    
	private int tableNo;

	private int tableVersion;
	/** UID*/
	private String uid;
	
	public int getRfid() {
		return rfid;
	}
	
	public int getTableNo() {
		return tableNo;
	}
	
	public int getTableVersion() {
		return tableVersion;
	}
	public String getUid() {
		return uid;
	}
	public void setRfid(int rfid) {
		this.rfid = rfid;
	}
	public void setTableNo(int tableNo) {
		this.tableNo = tableNo;
	}
	public void setTableVersion(int tableVersion) {
		this.tableVersion = tableVersion;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "Version [tableNo=" + tableNo + ", tableVersion="
				+ tableVersion + ", uid=" + uid + ", rfid=" + rfid + "]";
	}
	
}
