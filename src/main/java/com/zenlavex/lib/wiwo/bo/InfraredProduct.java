/*
 * Serializable record for one infrared product entry. It holds company and model strings, a
 * deviceIndex and uid, command and url strings, and an int match. Each field has an unchecked
 * getter and setter, and toString prints all of them on one line.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class InfraredProduct implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = -1596861842017794790L;
    private String company;
    private String model;
    private int deviceIndex;
    private String uid;
    private String command;
    private String url;
    /**
     * Plain int, so any value is kept; an unset match reads 0, the same as an explicit 0.
     */
    private int match;

    public String getCommand() {
        return command;
    }

    public String getCompany() {
        return company;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getMatch() {
        return match;
    }

    public String getModel() {
        return model;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "InfraredProduct [company=" + company + ", model=" + model
                + ", deviceIndex=" + deviceIndex + ", uid=" + uid
                + ", command=" + command + ", url=" + url + ", match=" + match
                + "]";
    }
}
