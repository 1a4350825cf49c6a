/*
 * Stores and reads custom infrared remotes in the SQLite table customInfrared through the shared
 * DBHelper, and looks them up by uid, deviceIndex and cmd. Inserts go through the private insert
 * helper, while updates build the same nine columns inline. The queries that return CustomInfrared
 * objects map each row through the private cursor overload of selCustomInfrareds. Every method
 * except selCustonName runs inside a block synchronized on the interned literal "lock", the same
 * monitor CustomInfraredActionDao uses. Each method passes its database and cursor to
 * DBHelper.close in finally, and reports failure as -1, null, an empty list or nothing.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.CustomInfrared;
import com.zenlavex.lib.wiwo.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外宝自定义遥控数据库操作类。
 */
public class CustomInfraredDao {
    private DBHelper helper;

    public CustomInfraredDao(Context context) {
        this.helper = DBHelper.getInstance(context);
    }

    /**
     * Puts the nine columns of one remote into the reused values and inserts the row. It returns
     * the row id as an int, or -1 when an argument is null or the insert fails. Every key is set
     * on each call, so a row never inherits values from an earlier one.
     */
    private int insert(SQLiteDatabase database, ContentValues values, CustomInfrared customInfrared) {
        int index = -1;
        if (database != null && values != null && customInfrared != null) {
            values.put("customInfraredIndex", customInfrared.getCustomInfraredIndex());
            values.put("uid", customInfrared.getUid());
            values.put("name", customInfrared.getName());
            values.put("deviceIndex", customInfrared.getDeviceIndex());
            values.put("deviceType", customInfrared.getDeviceType());
            values.put("button", customInfrared.getButton());
            values.put("rfid", customInfrared.getRfid());
            values.put("cmd", customInfrared.getCmd());
            values.put("tag", customInfrared.getTag());
            index = (int) database.insert("customInfrared", null, values);
        }
        return index;
    }

    /**
     * 插入一条红外宝自定义遥控信息。
     *
     * @param customInfrared 遥控实体类
     * @return index>0,success, index==-1,failed
     */
    public int insCustominfrared(CustomInfrared customInfrared) {
        // -1 is also returned when no open database is obtained or an exception is caught and
        // printed.
        int index = -1;
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    index = insert(database, values, customInfrared);
                    values.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
        return index;
    }

    /**
     * 插入一组红外宝自定义遥控信息。
     *
     * @param customInfrareds 自定义遥控组
     * @return 1-插入成功，-1-插入失败
     */
    public int insCustominfrareds(List<CustomInfrared> customInfrareds) {
        // Returns 1 only when an open database was obtained and every row was inserted. It returns
        // -1 otherwise, including on an exception such as a null list.
        int index = -1;
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                if (database != null && database.isOpen()) {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    // Records failures that insert reports as -1, such as a null element; the loop
                    // carries on past them.
                    boolean allInserted = true;
                    try {
                        for (CustomInfrared infrared : customInfrareds) {
                            if (insert(database, values, infrared) == -1) {
                                allInserted = false;
                            }
                        }
                        // The transaction is marked successful even when some inserts failed, so
                        // the rows that did insert are committed and only the return value reports
                        // the shortfall. An exception in the loop skips this line, and
                        // endTransaction then rolls back the whole batch.
                        database.setTransactionSuccessful();
                    } finally {
                        // Ending the transaction in an inner finally keeps begin and end paired on
                        // every path before the outer finally closes the database.
                        database.endTransaction();
                    }
                    values.clear();
                    if (allInserted) {
                        index = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
        return index;
    }

    /**
     * 删除一条红外宝自定义遥控信息。
     *
     * @param uid         uid
     * @param deviceindex 设备编号
     * @param cmd         指令
     */
    public void delCustomInfrared(String uid, int deviceindex, String cmd) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                // Deletes every row for the uid, device and cmd. Only SQLException is caught, so
                // other exceptions propagate after the database has been closed.
                database.execSQL("delete from customInfrared where uid = ? and deviceIndex = ? and cmd = ?", new Object[]{uid, deviceindex, cmd});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /**
     * 更新红外宝自定义遥控信息
     *
     * @param customInfrared 遥控实体类
     */
    public void updCustominfrared(CustomInfrared customInfrared) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put("customInfraredIndex", customInfrared.getCustomInfraredIndex());
                    values.put("uid", customInfrared.getUid());
                    values.put("name", customInfrared.getName());
                    values.put("deviceIndex", customInfrared.getDeviceIndex());
                    values.put("deviceType", customInfrared.getDeviceType());
                    values.put("button", customInfrared.getButton());
                    values.put("rfid", customInfrared.getRfid());
                    values.put("cmd", customInfrared.getCmd());
                    values.put("tag", customInfrared.getTag());
                    // Rows are matched on the remote's own uid, deviceIndex and cmd, which are
                    // also written back, so this method never changes those three columns. Every
                    // other column is replaced, and all rows sharing that key receive the same
                    // values.
                    database.update("customInfrared", values,
                            "uid=? and deviceIndex=? and cmd=?", new String[]{customInfrared.getUid(),
                                    customInfrared.getDeviceIndex() + "", customInfrared.getCmd()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /**
     * 查询红外宝所有自定义遥控信息。
     *
     * @return 红外宝自定义遥控集
     */
    public List<CustomInfrared> selAllCustomInfrareds() {
        // The list is created before the lock is taken, so an empty list, never null, is returned
        // when the table is empty or the query fails.
        List<CustomInfrared> customInfrareds = new ArrayList<>();
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = helper.getReadDb();
                if (database != null) {
                    cursor = database.rawQuery("select * from customInfrared", null);
                    while (cursor.moveToNext()) {
                        CustomInfrared customInfrared = selCustomInfrareds(cursor);
                        if (customInfrared != null) {
                            customInfrareds.add(customInfrared);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, cursor);
            }
        }
        return customInfrareds;
    }

    /**
     * 查询单个红外宝自定义遥控信息。
     * 查询参数：uid, deviceIndex, cmd
     *
     * @param uid         uid
     * @param deviceindex 设备编号
     * @param cmd         指令
     */
    public CustomInfrared selCustomInfrared(String uid, int deviceindex, String cmd) {
        CustomInfrared customInfrared = null;
        Cursor cursor = null;
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getReadDb();
                if (database != null) {
                    // deviceindex is concatenated into the SQL as an int, while uid and cmd are
                    // bound. String.valueOf makes a null argument the text "null".
                    cursor = database.rawQuery("select * from customInfrared where " +
                            "uid = ? and " +
                            "deviceIndex = " + deviceindex + " and " +
                            "cmd = ?", new String[]{String.valueOf(uid), String.valueOf(cmd)});
                    // Only the first matching row is mapped; when nothing matches, null is
                    // returned.
                    if (cursor.moveToFirst()) {
                        customInfrared = selCustomInfrareds(cursor);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, cursor);
            }
        }
        return customInfrared;
    }

    /**
     * 查询指定设备的所有自定义遥控信息。
     *
     * @param uid         uid
     * @param deviceindex 设备编号
     * @return 遥控集
     */
    public List<CustomInfrared> selCustomInfrareds(String uid, int deviceindex) {
        List<CustomInfrared> customInfrareds = new ArrayList<>();
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = helper.getReadDb();
                if (database != null) {
                    // Uses the same binding as the single lookup but without the cmd filter, so
                    // every remote of the device is returned.
                    cursor = database.rawQuery("select * from customInfrared where " +
                            "uid = ? and " +
                            "deviceIndex = " + deviceindex, new String[]{String.valueOf(uid)});
                    while (cursor.moveToNext()) {
                        CustomInfrared infrared = selCustomInfrareds(cursor);
                        if (infrared != null) {
                            customInfrareds.add(infrared);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, cursor);
            }
        }
        return customInfrareds;
    }

    /**
     * 查询tag为0的自定义遥控信息。
     *
     * @param uid         uid
     * @param deviceIndex 设备编号
     * @return 遥控集
     */
    public List<CustomInfrared> selCustomSingleInfrareds(String uid, int deviceIndex) {
        List<CustomInfrared> customInfrareds = new ArrayList<>();
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = helper.getReadDb();
                if (database != null) {
                    // tag = 0 is a literal filter in the SQL, so rows with any other tag are left
                    // out.
                    cursor = database.rawQuery("select * from customInfrared where " +
                            "uid = ? and " +
                            "deviceIndex = " + deviceIndex + " and " +
                            "tag = 0", new String[]{String.valueOf(uid)});
                    while (cursor.moveToNext()) {
                        CustomInfrared infrared = selCustomInfrareds(cursor);
                        if (infrared != null) {
                            customInfrareds.add(infrared);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, cursor);
            }
        }
        return customInfrareds;
    }


    /**
     * 从游标中解析出红外宝自定义遥控信息。
     *
     * @param cursor 游标
     * @return 遥控实体类
     */
    private CustomInfrared selCustomInfrareds(Cursor cursor) {
        // Reads each column by name, so the column order of select * does not matter. It returns
        // null only for a null cursor, and callers skip nulls.
        CustomInfrared customInfrared = null;
        if (cursor != null) {
            int customInfraredIndex = cursor.getInt(cursor.getColumnIndex("customInfraredIndex"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int deviceIndex = cursor.getInt(cursor.getColumnIndex("deviceIndex"));
            int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
            int button = cursor.getInt(cursor.getColumnIndex("button"));
            int rfid = cursor.getInt(cursor.getColumnIndex("rfid"));
            String cmd = cursor.getString(cursor.getColumnIndex("cmd"));
            int tag = cursor.getInt(cursor.getColumnIndex("tag"));
            customInfrared = new CustomInfrared();
            customInfrared.setCustomInfraredIndex(customInfraredIndex);
            customInfrared.setName(name);
            customInfrared.setDeviceType(deviceType);
            customInfrared.setRfid(rfid);
            customInfrared.setButton(button);
            customInfrared.setUid(uid);
            customInfrared.setDeviceIndex(deviceIndex);
            customInfrared.setCmd(cmd);
            customInfrared.setTag(tag);
        }
        return customInfrared;
    }


    /**
     * 查询单个红外宝自定义遥控名称。
     * 查询参数：uid, deviceIndex, cmd
     *
     * @param uid         uid
     * @param deviceindex 设备编号
     * @param cmd         指令
     */
    public String selCustonName(String uid, int deviceindex, String cmd) {
        // Runs without the "lock" monitor the other methods use. When several rows match, the loop
        // keeps overwriting name, so the last row's name is returned. With no match, or on error,
        // the result is null.
        String name = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = helper.getReadDb();
            if (database != null) {
                cursor = database.rawQuery("select name from customInfrared where " +
                        "uid = ? and " +
                        "deviceIndex = " + deviceindex + " and " +
                        "cmd = ?", new String[]{String.valueOf(uid), String.valueOf(cmd)});
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBHelper.close(database, cursor);
        }
        return name;
    }
}
