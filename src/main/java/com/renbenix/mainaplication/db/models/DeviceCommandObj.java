/*
 * Holds one saved device command and persists itself through a DeviceCommandsDB, either passed in
 * or opened on the application context. save logs the fields and stores this object, update
 * rewrites it, and delete removes the row whose unique id equals uuid. Two sets of accessors share
 * the same six fields, so setCommandData and setName, for example, write the same value and the
 * last call wins.
 */
package com.renbenix.mainaplication.db.models;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DeviceCommandsDB;

public class DeviceCommandObj {
    private String name;

    private String command;
    private String type;
    private String value;
    private String extra;
    private String uuid;

    private long timestamp;
    /**
     * Final, so each object keeps the database it was built with for every save, update and
     * delete.
     */
    private final DeviceCommandsDB commandsDb;

    /**
     * Opens its own DeviceCommandsDB on MyApplication.context rather than sharing one.
     */
    public DeviceCommandObj() {
        this.commandsDb = new DeviceCommandsDB(MyApplication.context);
    }

    public DeviceCommandObj(DeviceCommandsDB commandsDb) {
        this.commandsDb = commandsDb;
    }

    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void save() {
        // Command and value are joined with no space, so a command Up with value 1 logs as Up1.
        LogManager.e(this.extra + " " + this.type + " " + this.name + " " + this.command + this.value);
        commandsDb.save(this);

    }

    public void delete() {
        // Only uuid matters here; the other fields play no part in choosing what is deleted.
        commandsDb.deleteByUniqueId(uuid);
    }

    public void update() {
        commandsDb.update(this);
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Column names of DeviceCommandsDB for the fields above: commanddata is the name (the code
    // sent), commandwenzi the command (its label), devicemac the extra (the appliance id),
    // commandtype the value, tablecommandName the type (the button key), uniqueid the uuid.
    public String getCommandData() {
        return name;
    }

    public void setCommandData(String commandData) {
        this.name = commandData;
    }

    public String getCommandWenzi() {
        return command;
    }

    public void setCommandWenzi(String commandWenzi) {
        this.command = commandWenzi;
    }

    public String getDeviceMac() {
        return extra;
    }

    public void setDeviceMac(String deviceMac) {
        this.extra = deviceMac;
    }

    public String getCommandType() {
        return value;
    }

    public void setCommandType(String commandType) {
        this.value = commandType;
    }

    public String getTableCommandName() {
        return type;
    }

    public void setTableCommandName(String tableCommandName) {
        this.type = tableCommandName;
    }

    public String getUniqueId() {
        return uuid;
    }

    public void setUniqueId(String uniqueId) {
        this.uuid = uniqueId;
    }

    /**
     * Same field as setTimestamp; whichever is called last sets the value.
     */
    public void setUpdateTime(long updateTime) {
        this.timestamp = updateTime;
    }

    /**
     * Joins command and type with a space, so a command Up with type k gives Up k; a null field
     * prints as null.
     */
    @Override
    public String toString() {

        return command + " " + getType();
    }


}
