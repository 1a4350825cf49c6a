/*
 * Serializable record for one action of a custom infrared entry. It holds its own
 * customInfraredActionIndex, a customInfraedIndex and deviceIndex, a uid, button and relay ints,
 * and two separate strings, command and cmd. Nothing links command to cmd or checks any index
 * against other records. Every accessor stores or returns its value as given.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class CustomInfraredAction implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = 30479329772599292L;
    private int customInfraredActionIndex;
    /**
     * The getter and setter repeat this exact spelling, so callers must use getCustomInfraedIndex
     * and setCustomInfraedIndex; renaming the field alone leaves the accessors on the old name.
     */
    private int customInfraedIndex;
    private int deviceIndex;
    private String uid;
    private int button;
    private String command;
    /**
     * Any int is kept, not only 0 or 1; an unset relay reads 0.
     */
    private int relay;
    private String cmd;

    public int getButton() {
        return button;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCommand() {
        return command;
    }

    public int getCustomInfraedIndex() {
        return customInfraedIndex;
    }

    public int getCustomInfraredActionIndex() {
        return customInfraredActionIndex;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getRelay() {
        return relay;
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

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCustomInfraedIndex(int customInfraedIndex) {
        this.customInfraedIndex = customInfraedIndex;
    }

    public void setCustomInfraredActionIndex(int customInfraredActionIndex) {
        this.customInfraredActionIndex = customInfraredActionIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setRelay(int relay) {
        this.relay = relay;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "CustomInfraredAction [customInfraredActionIndex="
                + customInfraredActionIndex + ", customInfraedIndex="
                + customInfraedIndex + ", deviceIndex=" + deviceIndex
                + ", uid=" + uid + ", button=" + button + ", command=" + command
                + ", relay=" + relay + "]";
    }
}
