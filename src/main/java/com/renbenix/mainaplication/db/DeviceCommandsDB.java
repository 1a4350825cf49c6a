/*
 * Stores per-device command records in the devicesCommands table through the shared DBOperation.
 * Adds, updates and deletes made through save, update, updateByTableName and deleteByUniqueId are
 * mirrored to InfoSync. For syncing, rows are keyed by a uniqueid string, built from the device
 * MAC followed by the current millisecond when none is supplied. Reads go through commandMapper,
 * which takes columns by position in create-table order, so SQL_CREATE_TABLE and the mapper's
 * indices must change together. The insertCommand overloads, deleteByMac and deleteByDataAndType
 * write without notifying InfoSync.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.net.InfoSync;

import java.util.ArrayList;
import java.util.List;

public class DeviceCommandsDB {

    private final DBOperation db;

    /**
     * Parameter order is commanddata, commandwenzi, commandtype, tablecommandName and updatetime,
     * then the uniqueid to match.
     */
    private static final String SQL_UPDATE_BY_UNIQUE = "update devicesCommands set commanddata=?,commandwenzi=?,commandtype=?,tablecommandName=?,updatetime=? where uniqueid=?";
    /**
     * Takes seven parameters in column order. Every caller here passes them as strings, including
     * updatetime.
     */
    public static final String SQL_INSERT = "insert into devicesCommands (commanddata,commandwenzi,devicemac,commandtype,tablecommandName,uniqueid,updatetime) values (?,?,?,?,?,?,?)";
    public static final String SQL_UPDATE_MAC_AND_TIME = "update devicesCommands set devicemac=?,updatetime=? where devicemac=?";
    private static final String SQL_DELETE_BY_MAC = "delete from devicesCommands where devicemac=?";
    private static final String SQL_DELETE_BY_UNIQUE_ID = "delete from devicesCommands where uniqueid=?";
    private static final String SQL_DELETE_BY_DATA = "delete from devicesCommands where commanddata=? and commandwenzi=?";
    /**
     * Matches on tablecommandName alone, so it rewrites every row with that name, whatever its
     * devicemac.
     */
    private static final String SQL_UPDATE_BY_TABLE_NAME = "update devicesCommands set commanddata=?,commandwenzi=?,commandtype=?, uniqueid=?, updatetime=? where tablecommandName=? ";
    public static final String SQL_UPDATE_UNIQUE_ID = "update devicesCommands set uniqueid=?,updatetime=? where id=? ";
    public static final String SQL_SELECT_ALL = "select * from devicesCommands";
    private static final String SQL_SELECT_BY_MAC = "select * from devicesCommands where devicemac=?";
    private static final String SQL_SELECT_BY_UNIQUE_ID = "select * from devicesCommands where uniqueid=?";
    private static final String SQL_SELECT_BY_MAC_AND_TABLE = "select * from devicesCommands where devicemac=? and tablecommandName=?";
    public static final String SQL_SELECT_BY_MAC_AND_TYPE = "select * from devicesCommands where devicemac=? and commandtype=?";
    public static final String SQL_SELECT_TYPE_BY_MAC = "select commandtype from devicesCommands where devicemac=?";
    /**
     * This column order fixes the indices commandMapper reads: 0 is id, and 1 commanddata through
     * 7 updatetime follow in the order listed.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists devicesCommands (id integer primary key autoincrement,commanddata varchar(800),commandwenzi varchar(200),devicemac varchar(200),commandtype varchar(200),tablecommandName varchar(200),uniqueid varchar,updatetime long)";
    public static final String SQL_DROP_TABLE = "drop table if exists devicesCommands";

    public DeviceCommandsDB(Context context) {
        db = DBOperation.getInstance(context);
    }

    /**
     * Returns an empty list when the table is empty or the query fails.
     */
    public List<DeviceCommandObj> getAll() {
        return db.query(SQL_SELECT_ALL, null, commandMapper);
    }

    /**
     * Sets the object's update time first. An object whose uniqueId is empty or matches no stored
     * row is inserted under a newly built id.
     */
    public void save(DeviceCommandObj obj) {
        obj.setUpdateTime(System.currentTimeMillis());
        // A uniqueId that a stored row has counts as an existing row, which update saves and
        // syncs.
        if (!TextUtils.isEmpty(obj.getUniqueId()) && getByUniqueId(obj.getUniqueId()) != null) {
            // update stores the fields and reports to InfoSync itself, hence the early return.
            update(obj);
            return;
        } else {
            // For example, MAC AA:BB saved at millisecond 1000 gets uniqueId AA:BB1000. The id is
            // written back to obj before InfoSync sees it.
            String uniqueID = obj.getDeviceMac() + System.currentTimeMillis();
            obj.setUniqueId(uniqueID);
            // Goes through executeUpdate, which passes any statement to DBOperation.execute, so
            // this is still an insert.
            db.executeUpdate(
                    SQL_INSERT,
                    new String[]{obj.getCommandData(), obj.getCommandWenzi(), obj.getDeviceMac(),
                                 obj.getCommandType(),
                                 obj.getTableCommandName(),
                                 uniqueID, obj.getTimestamp() + ""});
        }
        // On insert the sync sees the newly generated uniqueId.
        InfoSync.addCommand(obj);
    }


    /**
     * Deletes locally and then tells InfoSync, even when no row matched.
     */
    public void deleteByUniqueId(String unique) {
        db.executeInsert(SQL_DELETE_BY_UNIQUE_ID, new
                String[]{unique});
        InfoSync.deleteCommand(unique);
    }

    public void insertCommand(String mac, String command) {
        // Leaves commandwenzi, commandtype and tablecommandName empty and uses the current time as
        // updatetime.
        String uniqueID = mac + System.currentTimeMillis();
        db.executeUpdate(
                SQL_INSERT,
                new String[]{command, "", mac,
                             "", "",
                             uniqueID, System.currentTimeMillis() + ""});
    }

    /**
     * An empty unique falls back to MAC plus the current millisecond, and an update_time of zero
     * or less falls back to the current time. A supplied unique is stored as given, with no check
     * for an existing row.
     */
    public void insertCommand(String mac, String command, String wenzi, String command_type, String command_table, long update_time, String unique) {
        String uniqueID = TextUtils.isEmpty(unique) ? mac + System.currentTimeMillis() : unique;
        long time = update_time <= 0 ? System.currentTimeMillis() : update_time;
        db.executeUpdate(
                SQL_INSERT,
                new String[]{command, wenzi, mac,
                             command_type, command_table,
                             uniqueID, time + ""});
    }

    public void dropTable() {
        db.execute(SQL_DROP_TABLE, new String[]{});
    }

    /**
     * Matches by uniqueid. An unknown uniqueid changes no row, but InfoSync.updateCommand is still
     * called.
     */
    public void update(DeviceCommandObj obj) {
        obj.setUpdateTime(System.currentTimeMillis());
        // The updatetime written here is a fresh currentTimeMillis, read separately from the one
        // set on obj.
        db.executeDelete(
                SQL_UPDATE_BY_UNIQUE,
                new String[]{obj.getCommandData(), obj.getCommandWenzi(),
                             obj.getCommandType(),
                             obj.getTableCommandName(), System.currentTimeMillis() + "",
                             obj.getUniqueId()});
        InfoSync.updateCommand(obj);
    }


    public void deleteByMac(String mac) {
        db.executeInsert(SQL_DELETE_BY_MAC, new String[]{mac});
    }


    public void deleteByDataAndType(String data, String wenzi) {
        db.executeInsert(SQL_DELETE_BY_DATA, new String[]{data, wenzi});
    }

    public DeviceCommandObj getByMacAndTableName(String mac, String tableName) {
        List<DeviceCommandObj> commands = db.query(SQL_SELECT_BY_MAC_AND_TABLE, new String[]{mac, tableName}, commandMapper);
        // Returns the first match or null. query returns an empty list on failure, so null also
        // covers errors.
        return commands.size() > 0 ? commands.get(0) : null;
    }


    @SuppressWarnings("unused")
    public List<DeviceCommandObj> getByMac(String mac) {
        return db.query(SQL_SELECT_BY_MAC, new String[]{mac}, commandMapper);
    }

    /**
     * Also overwrites uniqueid with obj's value, so every row with that table name takes obj's
     * sync key.
     */
    public void updateByTableName(DeviceCommandObj obj) {
        obj.setUpdateTime(System.currentTimeMillis());
        db.executeDelete(
                SQL_UPDATE_BY_TABLE_NAME,
                new String[]{obj.getCommandData(), obj.getCommandWenzi(),
                             obj.getCommandType(), obj.getUniqueId(), System.currentTimeMillis() + "",
                             obj.getTableCommandName()});
        InfoSync.updateCommand(obj);
    }


    /**
     * Returns null when nothing matches; save relies on this to choose between update and insert.
     */
    public DeviceCommandObj getByUniqueId(String uniqueId) {
        List<DeviceCommandObj> devices = db.query(SQL_SELECT_BY_UNIQUE_ID, new String[]{uniqueId}, commandMapper);
        return devices.size() > 0 ? devices.get(0) : null;
    }


    /**
     * Builds one DeviceCommandObj per row, passing this DeviceCommandsDB to each. Returns an empty
     * list for a null or empty cursor.
     */
    private final DBOperation.MappingCursor<DeviceCommandObj> commandMapper = new DBOperation.MappingCursor<DeviceCommandObj>() {
        @Override
        public List<DeviceCommandObj> map(Cursor cursor) {
            List<DeviceCommandObj> commands = new ArrayList<DeviceCommandObj>();
            // The getCount check guards moveToFirst, so the do-while body never runs on an empty
            // cursor.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceCommandObj command = new DeviceCommandObj(DeviceCommandsDB.this);
                    command.setCommandData(cursor.getString(1));
                    command.setCommandWenzi(cursor.getString(2));
                    command.setDeviceMac(cursor.getString(3));
                    command.setCommandType(cursor.getString(4));
                    command.setTableCommandName(cursor.getString(5));
                    command.setUniqueId(cursor.getString(6));
                    // The updatetime column has NUMERIC affinity, so the digit strings written by
                    // the inserts are stored, and read back here, as integers.
                    command.setUpdateTime(cursor.getLong(7));
                    commands.add(command);
                } while (cursor.moveToNext());
            }
            return commands;
        }
    };

    /**
     * Collects distinct commandtype values in first-seen order. Returns null rather than an empty
     * list when the cursor is null.
     */
    private DBOperation.MappingCursor<String> commandTypeMapper = new DBOperation.MappingCursor<String>() {
        @Override
        public List<String> map(Cursor cursor) {
            List<String> commands = null;
            if (cursor != null) {
                commands = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    if (!commands.contains(cursor.getString(0))) {
                        commands.add(cursor.getString(0));
                    }
                }
            }
            return commands;
        }
    };


}
