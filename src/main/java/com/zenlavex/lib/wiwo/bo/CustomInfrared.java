/*
 * Serializable record for one custom infrared entry: a uid and customInfraredIndex, the
 * deviceIndex it belongs to, name and cmd strings, and rfid, deviceType, tag and button ints.
 * Setters store values with no range or null checks and getters return them unchanged. Ints start
 * at 0 and strings at null until set. toString renders every field on one line, printing null
 * strings as "null".
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class CustomInfrared implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = 7090114685976903045L;
    private String uid;
    private int customInfraredIndex;
    private int deviceIndex;
    private String name;
    private String cmd;
    private int rfid;
    private int deviceType;
    /**
     * Plain int like the other numeric fields, so any value, negative included, is stored without
     * checks.
     */
    private int tag;
    private int button;

    public int getButton() {
        return button;
    }

    public String getCmd() {
        return cmd;
    }

    public int getCustomInfraredIndex() {
        return customInfraredIndex;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getName() {
        return name;
    }

    public int getRfid() {
        return rfid;
    }

    public int getTag() {
        return tag;
    }

    public String getUid() {
        return uid;
    }

    public void setButton(int button) {
        this.button = button;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCustomInfraredIndex(int customInfraredIndex) {
        this.customInfraredIndex = customInfraredIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRfid(int rfid) {
        this.rfid = rfid;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Field order in the output comes from this expression, not from declaration order: name
        // appears second and uid near the end.
        return "CustomInfrared [customInfraredIndex=" + customInfraredIndex
                + ", name=" + name + ", deviceIndex=" + deviceIndex
                + ", deviceType=" + deviceType + ", button=" + button
                + ", rfid=" + rfid + ", uid=" + uid + ", cmd=" + cmd + ", tag="
                + tag + "]";
    }
}
