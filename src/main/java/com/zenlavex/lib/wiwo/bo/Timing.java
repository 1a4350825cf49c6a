/*
 * Holds one scheduled-task record as a plain serializable bean. Its fields are a number and name,
 * a date and time split into year, month, day, hour, minute and second plus a week value, and the
 * target device as uid, index and rfid. It also carries a command string or an ir byte payload
 * with its length, and flag, type and data integers. Nothing is validated or converted: each field
 * has its own getter and setter, and toString joins them all into one line.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Timing implements Serializable {
    /**
     * The serialVersionUID is fixed, so changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2549626512829705853L;
    private int timingNo;
    private String name;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int week;
    private int deviceIndex;
    private String uid;
    private String command;
    /**
     * irLen is stored separately from ir, and nothing here keeps it equal to ir.length, so callers
     * must set both together.
     */
    private int irLen;
    private byte[] ir;
    private int rfid;
    private int activeFlag;
    private int taskType;
    private int data;

    public int getActiveFlag() {
        return activeFlag;
    }

    public String getCommand() {
        return command;
    }

    public int getData() {
        return data;
    }

    public int getDay() {
        return day;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getHour() {
        return hour;
    }

    public byte[] getIr() {
        return ir;
    }

    public int getIrLen() {
        return irLen;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getRfid() {
        return rfid;
    }

    public int getSecond() {
        return second;
    }


    public int getTaskType() {
        return taskType;
    }

    public int getTimingNo() {
        return timingNo;
    }

    public String getUid() {
        return uid;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }

    public void setActiveFlag(int activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Stores the caller's array reference without copying it, and getIr returns that same array,
     * so any change to it is seen by every holder.
     */
    public void setIr(byte[] ir) {
        this.ir = ir;
    }

    public void setIrLen(int irLen) {
        this.irLen = irLen;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRfid(int rfid) {
        this.rfid = rfid;
    }

    public void setSecond(int second) {
        this.second = second;
    }



    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTimingNo(int timingNo) {
        this.timingNo = timingNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // ir is concatenated as an array reference, so the string shows the array's type and hash
        // code rather than its bytes.
        return "Timing [timingNo=" + timingNo + ", name=" + name + ", year="
                + year + ", month=" + month + ", day=" + day + ", hour=" + hour
                + ", minute=" + minute + ", second=" + second + ", week="
                + week + ", deviceIndex=" + deviceIndex + ", uid=" + uid
                + ", command=" + command + ", irLen=" + irLen + ", ir=" + ir
                + ", rfid=" + rfid + ", activeFlag=" + activeFlag
                + ", taskType=" + taskType + ", data=" + data + "]";
    }
}
