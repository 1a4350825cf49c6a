/*
 * Serializable record linking a scene to a device. It holds sceneIndex and deviceIndex, the
 * device's deviceName and rfid, its own scenebindIndex, a delay, a command string and a uid.
 * Nothing here checks that the indexes match any Scene or Device record, or that deviceName agrees
 * with a device's name. Each setter stores its value as given.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class SceneBind implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = 8557456052249156923L;
    private int scenebindIndex;
    private int sceneIndex;
    private int deviceIndex;
    /**
     * Copied text, not a live link; it keeps its value if the device is renamed elsewhere.
     */
    private String deviceName;
    /**
     * Plain int with no range check, so a negative delay is stored unchanged.
     */
    private int delay;
    private int rfid;
    private String command;
    private String uid;

    public String getCommand() {
        return command;
    }

    public int getDelay() {
        return delay;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRfid() {
        return rfid;
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public int getScenebindIndex() {
        return scenebindIndex;
    }

    public String getUid() {
        return uid;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRfid(int rfid) {
        this.rfid = rfid;
    }

    public void setSceneIndex(int sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public void setScenebindIndex(int scenebindIndex) {
        this.scenebindIndex = scenebindIndex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "SceneBind [scenebindIndex=" + scenebindIndex + ", sceneIndex="
                + sceneIndex + ", deviceIndex=" + deviceIndex + ", deviceName="
                + deviceName + ", delay=" + delay + ", rfid=" + rfid
                + ", command=" + command + ", uid=" + uid + "]";
    }
}
