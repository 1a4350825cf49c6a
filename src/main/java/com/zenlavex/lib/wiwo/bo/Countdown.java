/*
 * Serializable record for one countdown entry: a uid string, operation, command and second ints,
 * and a long startTime. Each field has one getter and one setter that pass the value through
 * unchecked, so null, negative or zero values are kept as given.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Countdown implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -1149597242355553969L;
    private String uid;
    private int operation;
    private int command;
    private int second;
    /**
     * Defaults to 0 until setStartTime is called, so an unset start time reads the same as an
     * explicit 0.
     */
    private long startTime;

    public int getCommand() {
        return command;
    }

    public int getOperation() {
        return operation;
    }

    public int getSecond() {
        return second;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUid() {
        return uid;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Countdown [uid=" + uid + ", operation=" + operation
                + ", command=" + command + ", second=" + second + ", startTime="
                + startTime + "]";
    }
}
