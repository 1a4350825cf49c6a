/*
 * Stores configured devices in the devices table through the shared DBOperation, and tells
 * InfoSync and ThirdPartDeviceManager of saves and deletes. Reading a row rebuilds the device
 * through its DeviceTypes value. For types whose description contains one of two checked names, it
 * also parses tag2 as BLDeviceInfo JSON and registers the pair with BroadLinkFinder, so getAll,
 * getByMac, getByRoom and getByType all carry that side effect. update is marked for Otto's event
 * bus, so a posted DeviceObjs event reaches it once this object is registered.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.finder.BroadLinkFinder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DevicesDB {

    /**
     * Takes eight parameters, with insertTime and updatetime written as strings.
     */
    private static final String SQL_INSERT = "insert into devices (macadd,roomid,deviceName,deviceType,insertTime,tag1,tag2,updatetime) values (?,?,?,?,?,?,?,?)";
    /**
     * Returns the newest insertTime first.
     */
    private static final String SQL_SELECT_ALL = "select * from devices order by insertTime desc";
    private static final String SQL_DELETE_BY_MAC = "delete from devices where macadd=?";
    private static final String SQL_UPDATE = "update devices set roomid=?,deviceName=?,deviceType=? ,tag1=? ,tag2=?,updatetime=? where macadd=?";
    private static final String SQL_SELECT_BY_MAC = "select * from devices where macadd=?";
    private static final String SQL_SELECT_BY_ROOM = "select * from devices where roomid=?";
    private static final String SQL_SELECT_BY_TYPE = "select * from devices where deviceType=?";
    /**
     * This column order fixes deviceMapper's indices: 1 macadd, 2 roomid, 3 deviceName, 4
     * deviceType, 5 insertTime, 6 tag1, 7 tag2, 8 updatetime. deviceType must hold a DeviceTypes
     * constant name for the row to be read back.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists devices (id integer primary key autoincrement,macadd varchar(200),roomid varchar(200),deviceName varchar(200),deviceType vachar(200),insertTime long,tag1 varchar(200),tag2 varchar(200),updatetime long)";
    /**
     * Without if exists, this statement fails when the table is absent; execute logs that and
     * returns.
     */
    public static final String SQL_DROP_TABLE = "drop table devices";

    private final Context context;
    private final DBOperation db;

    public DevicesDB(Context context) {
        db = DBOperation.getInstance(context);
        this.context = context;
    }

    public List<DeviceObjs> getAll() {
        return db.query(SQL_SELECT_ALL, null, deviceMapper);
    }

    /**
     * Stores the type by its enum name so deviceMapper can restore it with valueOf. insertTime and
     * updatetime each read the clock separately from the time set on obj.
     */
    public void save(DeviceObjs obj) {
        obj.setCreateTime(System.currentTimeMillis());
        db.executeUpdate(
                SQL_INSERT,
                new String[]{obj.getDeviceName(), obj.getRoomName(), obj.getDeviceName(),
                             obj.getDeviceType().name(), System.currentTimeMillis() +
                                              "",
                             obj.getTag1(),
                             obj.getTag2(), System.currentTimeMillis() + ""});
        // Sync and configuration marking follow the insert whether or not it succeeded, since
        // execute swallows errors.
        InfoSync.addDevice(obj);
        ThirdPartDeviceManager.getInstance().markConfigured(obj);
    }


    /**
     * Marks the MAC unconfigured both before the delete and again after the sync.
     */
    public void deleteByMac(String mac) {
        ThirdPartDeviceManager.getInstance().markUnconfigured(mac);
        db.executeInsert(SQL_DELETE_BY_MAC, new String[]{mac});
        InfoSync.deleteDevice(mac);
        ThirdPartDeviceManager.getInstance().markUnconfigured(mac);
    }

    /**
     * Unlike save, this stores the values exactly as given, including the type string, and
     * notifies neither InfoSync nor ThirdPartDeviceManager. Only updatetime comes from the clock.
     */
    public void insertDevice(String macadd, String roomid, String deviceName, String type, long insertime, String tag1, String tag2) {
        db.executeUpdate(
                SQL_INSERT,
                new String[]{macadd, roomid, deviceName,
                             type, insertime + "",
                             tag1,
                             tag2, System.currentTimeMillis() + ""});
    }

    public DeviceObjs getByMac(String macAdd) {
        List<DeviceObjs> devices = db.query(SQL_SELECT_BY_MAC, new String[]{macAdd}, deviceMapper);
        // Returns the first match or null, which also covers a failed query.
        return (devices != null && devices.size() > 0) ? devices.get(0) : null;
    }


    public void dropTable() {
        db.execute(SQL_DROP_TABLE, new String[]{});
    }


    @SuppressWarnings("unused")
    public List<DeviceObjs> getByRoom(String roomId) {
        return db.query(SQL_SELECT_BY_ROOM, new String[]{roomId}, deviceMapper);
    }


    public List<DeviceObjs> getByType(String type) {
        return db.query(SQL_SELECT_BY_TYPE, new String[]{type}, deviceMapper);
    }


    /**
     * A row that fails is logged and skipped, so the list can be shorter than the cursor.
     */
    private final DBOperation.MappingCursor<DeviceObjs> deviceMapper = new DBOperation.MappingCursor<DeviceObjs>() {
        @Override
        public List<DeviceObjs> map(Cursor cursor) {
            List<DeviceObjs> devices = new ArrayList<DeviceObjs>();
            if (cursor != null && cursor.getCount() > 0) {
                LogManager.e("cursor count " + cursor.getCount());
                LogManager.printStackTrace();
                cursor.moveToFirst();
                do {
                    try {
                        // An unknown type name makes valueOf throw; the outer catch logs it and
                        // the loop moves to the next row.
                        String devicetype = cursor.getString(4);
                        String macadd = cursor.getString(1);
                        DeviceTypes type = DeviceTypes.valueOf(devicetype);
                        DeviceObjs device = type.createDevice(macadd);
                        if (device == null) {
                            LogManager.e("error !!!!" + type.name() + "|" + macadd);
                            // In a do-while, continue jumps to the moveToNext condition, so this
                            // skips the row rather than repeating it.
                            continue;
                        }
                        device.setDeviceType(type);
                        device.setRoomName(cursor.getString(2));
                        device.setDeviceName(cursor.getString(3));
                        device.setCreateTime(cursor.getLong(5));

                        device.setTag1(cursor.getString(6));
                        String wenzi = cursor.getString(7);
                        LogManager.e(wenzi);
                        LogManager.e(device.getDeviceName());
                        device.setTag2(wenzi);
                        device.setLastUpdate(cursor.getLong(8));
                        // The device is added before tag2 is parsed, so a bad JSON tag2 still
                        // leaves it in the result.
                        devices.add(device);

                        if (!TextUtils.isEmpty(device.getTag2())) {
                            try {
                                LogManager.e(device.getDeviceType().getDescription());
                                // A case-insensitive match on the type description decides whether
                                // tag2 is read as device-info JSON.
                                if (device.getDeviceType().getDescription().toUpperCase().contains("BROADLINK")
                                        || device.getDeviceType().getDescription().toUpperCase().contains("HONGYAN")) {
                                    Gson gson = new Gson();
                                    BLDeviceInfo info = gson.fromJson(device.getTag2(),
                                            BLDeviceInfo.class);
                                    BroadLinkFinder.addDevice(info, device);
                                }
                            } catch (Exception e) {
                                LogManager.printStackTrace(e);
                                System.err.print(device.getTag2());
                            }
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                } while (cursor.moveToNext());
                LogManager.e("listsize " + devices.size());
            } else {
                LogManager.e("cursor == null");
            }
            return devices;
        }
    };

    /**
     * Otto delivers posted DeviceObjs events here on the posting thread, once this object is
     * registered with a bus.
     */
    @Subscribe
    public void update(DeviceObjs deviceObj) {
        // Writes a fresh updatetime, and the last parameter fills the macadd match. InfoSync is
        // told even if no row changed.
        db.executeDelete(
                SQL_UPDATE,
                new String[]{deviceObj.getRoomName(),
                             deviceObj.getDeviceName(),
                             deviceObj.getDeviceType().name(),
                             deviceObj.getTag1(),
                             deviceObj.getTag2(), System.currentTimeMillis() + "",
                             deviceObj.getDeviceName()});
        InfoSync.updateDevice(deviceObj);
    }


}
