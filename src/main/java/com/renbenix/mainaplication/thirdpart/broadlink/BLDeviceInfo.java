/*
 * Holds one device's record. Gson serialises it by field name in BLDevice.getModelName, so
 * renaming a field changes the JSON stored as the model name and the JSON sent by
 * BLRM2.buildParams.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

public class BLDeviceInfo {

    private int id;
    private String key;
    /**
     * Used as the device key; BLDevice's constructor upper-cases it for deviceName.
     */
    private String mac;
    private String name;
    private String lanaddr;
    private int password;
    /**
     * Lock state as given in the record. BLDevice keeps its own locked flag, set separately
     * through setLocked or a refresh.
     */
    private boolean lock;
    private int type;
    private int subdevice;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getLanaddr() {
        return lanaddr;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getPassword() {
        return password;
    }

    public int getSubdevice() {
        return subdevice;
    }

    public int getType() {
        return type;
    }

    public boolean isLock() {
        return lock;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLanaddr(String lanaddr) {
        this.lanaddr = lanaddr;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public void setSubdevice(int subdevice) {
        this.subdevice = subdevice;
    }

    public void setType(int type) {
        this.type = type;
    }
}
