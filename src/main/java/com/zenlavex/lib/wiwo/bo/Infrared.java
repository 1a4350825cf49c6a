/*
 * Serializable record for one infrared code entry. irIndex, deviceIndex, uid and command identify
 * it, ir holds the raw code bytes next to a separate length int, and rfid, turn, turnStatus and
 * previousStatus are plain ints. Setters store values unchecked and getters return them.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;
import java.util.Arrays;

public class Infrared implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of earlier instances.
     */
    private static final long serialVersionUID = 6019555858022326469L;
    private int irIndex;
    private int deviceIndex;
    private String command;
    private String uid;
    /**
     * Kept apart from ir: after setIr(new byte[5]), getLength still returns 0 until setLength is
     * called.
     */
    private int length;
    private byte[] ir;
    private int rfid;
    private int turn;
    private int turnStatus;
    private int previousStatus;

    public String getCommand() {
        return command;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public byte[] getIr() {
        return ir;
    }

    public int getIrIndex() {
        return irIndex;
    }

    public int getLength() {
        return length;
    }

    public int getPreviousStatus() {
        return previousStatus;
    }

    public int getRfid() {
        return rfid;
    }

    public int getTurn() {
        return turn;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /**
     * Keeps the caller's array itself rather than a copy, and getIr returns that same array, so
     * writes through either reference are seen by the other.
     */
    public void setIr(byte[] ir) {
        this.ir = ir;
    }

    public void setIrIndex(int irIndex) {
        this.irIndex = irIndex;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPreviousStatus(int previousStatus) {
        this.previousStatus = previousStatus;
    }

    public void setRfid(int rfid) {
        this.rfid = rfid;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setTurnStatus(int turnStatus) {
        this.turnStatus = turnStatus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed decimal, so 0xFF shows as -1, and a null ir
        // prints as "null".
        return "Infrared [irIndex=" + irIndex + ", deviceIndex=" + deviceIndex
                + ", command=" + command + ", uid=" + uid + ", length="
                + length + ", ir=" + Arrays.toString(ir) + ", rfid=" + rfid
                + ", turn=" + turn + ", turnStatus=" + turnStatus
                + ", previousStatus=" + previousStatus + "]";
    }
}
