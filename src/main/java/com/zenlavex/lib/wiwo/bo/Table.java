/*
 * Serializable record for one table entry keyed by uid and tableNo, carrying packetNo, operateType
 * and tableVersion ints. Setters store values unchecked, and toString prints all five fields.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Table implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of earlier instances.
     */
    private static final long serialVersionUID = -440700252137371691L;
    private String uid;
    private int tableNo;
    private int packetNo;
    private int operateType;
    /**
     * Ints default to 0, so an unset tableVersion reads the same as an explicit version 0.
     */
    private int tableVersion;

    public int getOperateType() {
        return operateType;
    }

    public int getPacketNo() {
        return packetNo;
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

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setPacketNo(int packetNo) {
        this.packetNo = packetNo;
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
        return "Table [uid=" + uid + ", tableNo=" + tableNo + ", packetNo="
                + packetNo + ", operateType=" + operateType
                + ", tableVersion=" + tableVersion + "]";
    }
}
