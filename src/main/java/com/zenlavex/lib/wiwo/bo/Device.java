/*
 * Serializable record for one device entry. It holds deviceIndex, deviceType, value, rfid, rfKey,
 * lock and standardIRFlag ints, plus model, name, uid and filename strings. Each field has one
 * getter and one setter that copy the value through with no range or null checks, so ints start at
 * 0 and strings at null until set. toString prints every field in a single bracketed line.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Device implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = -2400091369059346047L;
    private int deviceIndex;
    private int deviceType;
    private int value;
    private int rfid;
    private String model;
    private int rfKey;
    /**
     * Stored as an int rather than a boolean, so any value such as 2 or -1 is kept; an unset lock
     * reads 0.
     */
    private int lock;
    private String name;
    private String uid;
    /**
     * Also an int, not a boolean; nothing restricts it to 0 or 1.
     */
    private int standardIRFlag;
    private String filename;

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getFilename() {
        return filename;
    }

    public int getLock() {
        return lock;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getRfKey() {
        return rfKey;
    }

    public int getRfid() {
        return rfid;
    }

    public int getStandardIRFlag() {
        return standardIRFlag;
    }

    public String getUid() {
        return uid;
    }

    public int getValue() {
        return value;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRfKey(int rfKey) {
        this.rfKey = rfKey;
    }

    public void setRfid(int rfid) {
        this.rfid = rfid;
    }

    public void setStandardIRFlag(int standardIRFlag) {
        this.standardIRFlag = standardIRFlag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Output follows this expression's order, not declaration order, and prints null strings
        // as "null".
        return "Device [deviceIndex=" + deviceIndex + ", name=" + name
                + ", deviceType=" + deviceType + ", value=" + value
                + ", rfKey=" + rfKey + ", uid=" + uid + ", model=" + model
                + ", lock=" + lock + ", rfid=" + rfid + ", standardIRFlag="
                + standardIRFlag + ", filename=" + filename + "]";
    }

}
