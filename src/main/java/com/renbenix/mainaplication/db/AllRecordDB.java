/*
 * Stores and reads an operation log in a SQLite "record" table: one row per event with device
 * fields, a millisecond timestamp, the text, a type level and extra info. A lazily created
 * singleton holds the writable database opened through RecordDBHelper together with this device's
 * id. The insert overloads all funnel into insertRawRecord, filling defaults for type, device id,
 * extra and the current time, and the queries turn their cursors into RecordModel lists through
 * cursorToRecords. Every query returns only rows whose type is at least TYPE_NORMAL.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iii360.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.RecordModel;

import java.util.ArrayList;
import java.util.List;

public class AllRecordDB {

    /**
     * Column order is id 0, macadd 1, deviceName 2, deviceRoom 3, insertTime 4, content 5, type 6,
     * device 7, extrainfo 8; cursorToRecords reads "select *" rows by these indexes.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists record (id integer primary key autoincrement,macadd varchar(200),deviceName varchar(200),deviceRoom varchar(200),insertTime long,content varchar(200),type integer,device varchar(200),extrainfo varchar)";

    /**
     * Rows stored with type 0 stay in the table, but no query here returns them.
     */
    public static final int TYPE_NONE = 0;
    /**
     * 普通类型
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * 重要类型
     */
    public static final int TYPE_IMPORTANT = 2;

    private static final String INSERT_SQL = "insert into record (macadd,deviceName,deviceRoom,insertTime,content,type,device,extrainfo) values (?,?,?,?,?,?,?,?)";
    private static final String DELETE_SQL = "delete from record where id=?";
    private static final String SELECT_ALL_SQL = "select * from record where type>=" + TYPE_NORMAL + " order by insertTime desc ";
    private static final String SELECT_BY_MAC_SQL = "select * from record where (macadd=? and type>=" + TYPE_NORMAL + ") order by insertTime desc ";
    private static final String SELECT_RECENT_BY_MAC_SQL = "select * from record where (macadd=? and type>=" + TYPE_NORMAL + ") order by insertTime desc LIMIT 8";
    /**
     * Important rows need type 2 or more and at most the 10 newest come back, against 8 for the
     * recent query.
     */
    private static final String SELECT_IMPORTANT_BY_MAC_SQL = "select * from record where (macadd=? and type>=" + TYPE_IMPORTANT + ") order by insertTime desc LIMIT 10";
    /**
     * Ranges include the start and exclude the end, in ascending time order, unlike the
     * newest-first lists above.
     */
    private static final String SELECT_BY_MAC_TIME_RANGE_SQL = "select * from record where (macadd=? and insertTime>=? and insertTime<? and type>=" + TYPE_NORMAL + ") order by insertTime ";
    private static final String SELECT_BY_TIME_RANGE_SQL = "select * from record where (insertTime>=? and insertTime<? and type>=" + TYPE_NORMAL + ") order by insertTime ";
    private static final String SELECT_BY_TIME_AND_MAC_SQL = "select * from record where (insertTime=? and macadd=?) ";

    private static AllRecordDB instance;
    public final String deviceId;
    private final SQLiteDatabase database;

    private AllRecordDB(Context context) {
        this.database = new RecordDBHelper(context).getWritableDatabase();
        this.deviceId = SystemUtil.getDeviceId(context);
    }

    /**
     * The first call needs MyApplication.context set; later calls reuse the same database until
     * resetInstance clears it.
     */
    public static AllRecordDB getInstance() {
        if (instance == null) {
            instance = new AllRecordDB(MyApplication.context);
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public List<RecordModel> queryByTimeRange(long star, long end) {
        return cursorToRecords(database.rawQuery(SELECT_BY_TIME_RANGE_SQL, new String[]{"" + star, "" + end}));
    }

    /**
     * Closes the cursor it is given; an empty result yields an empty list, and columns 6 and 7 are
     * not read.
     */
    public List<RecordModel> cursorToRecords(Cursor c) {
        ArrayList<RecordModel> records = new ArrayList<RecordModel>();
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                RecordModel r = new RecordModel();
                r.recordId = c.getInt(0);
                r.mac = c.getString(1);
                r.deviceName = c.getString(2);
                r.deviceRoom = c.getString(3);
                r.timestamp = c.getLong(4);
                // The content (the operation text) is what the record lists show as type.
                r.type = c.getString(5);
                r.extra = c.getString(8);
                records.add(r);
            } while (c.moveToNext());
        }
        c.close();
        return records;
    }

    public List<RecordModel> queryByMac(String mac) {
        return cursorToRecords(database.rawQuery(SELECT_BY_MAC_SQL, new String[]{mac}));
    }

    public List<RecordModel> queryByMacAndTimeRange(String mac, long star, long end) {
        return cursorToRecords(database.rawQuery(SELECT_BY_MAC_TIME_RANGE_SQL, new String[]{mac, "" + star, "" + end}));
    }

    public void deleteById(int id) {
        // Deletes by id whatever the type, so type-0 rows can be removed here too.
        database.execSQL(DELETE_SQL, new String[]{id + ""});
    }

    public void insertRecord(DeviceObjs device, String content) {
        insertRecord(device, content, TYPE_NORMAL);
    }

    public void insertRecord(DeviceObjs device, String content, int type) {
        // The device's name fills the macadd column, its description the deviceName column and its
        // room name deviceRoom.
        insertRecord(device.getDeviceName(), device.getDescription(), device.getRoomName(), content, type);
    }

    public void insertRecord(DeviceObjs device, String content, int type, String deviceId) {
        // Here the deviceId argument lands in extrainfo, while the device column gets this
        // device's own id.
        insertRecord(device.getDeviceName(), device.getDescription(), device.getRoomName(), content, type, this.deviceId, deviceId);
    }

    public void insertRecord(DeviceObjs device, String content, String extra) {
        insertRecord(device, content, TYPE_NORMAL, extra);
    }

    public void insertRunEvent(String content, int type) {
        // Run events use fixed device fields and an empty device id and extra.
        insertRecord("NULL", "运行事件", "null", content, type, "");
    }

    public void insertRecord(String mac, String deviceName, String deviceRoom, String content) {
        insertRecord(mac, deviceName, deviceRoom, content, TYPE_NORMAL);
    }

    public void insertRecord(String mac, String deviceName, String deviceRoom, String content, int type) {
        insertRecord(mac, deviceName, deviceRoom, content, type, this.deviceId);
    }

    public void insertRecord(String mac, String deviceName, String deviceRoom, String content, int type, String deviceId) {
        insertRecord(mac, deviceName, deviceRoom, content, type, deviceId, "");
    }

    public void insertRecord(String mac, String deviceName, String deviceRoom, String content, int type, String deviceId, String extra) {
        insertRawRecord(mac, deviceName, deviceRoom, content, type, deviceId, extra, System.currentTimeMillis());
    }

    public void insertRawRecord(String mac, String deviceName, String deviceRoom, String content, int type, String deviceId, String extra, long time) {
        // The time is passed in rather than read from the clock, so a record can keep an earlier
        // timestamp.
        database.execSQL(INSERT_SQL, new String[]{mac, deviceName, deviceRoom, "" + time, content, "" + type, deviceId, extra});
    }

    /**
     * Matches an exact mac and millisecond time, letting a caller check for a row before inserting
     * it again with insertRawRecord.
     */
    public boolean existsByTime(String mac, long time) {
        Cursor c = database.rawQuery(SELECT_BY_TIME_AND_MAC_SQL, new String[]{"" + time, mac});
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public List<RecordModel> queryRecentByMac(String mac) {
        return cursorToRecords(database.rawQuery(SELECT_RECENT_BY_MAC_SQL, new String[]{mac}));
    }

    public List<RecordModel> queryAll() {
        Cursor c = database.rawQuery(SELECT_ALL_SQL, null);
        c.moveToFirst();
        return cursorToRecords(c);
    }

    public List<RecordModel> queryImportantByMac(String mac) {
        return cursorToRecords(database.rawQuery(SELECT_IMPORTANT_BY_MAC_SQL, new String[]{mac}));
    }
}
