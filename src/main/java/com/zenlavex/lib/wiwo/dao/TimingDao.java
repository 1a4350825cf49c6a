/*
 * Stores and reads device timers in a local SQLite "timing" table reached through DBHelper,
 * copying each row to and from a Timing object field by field. Every public method runs inside a
 * block synchronized on the string literal "lock", so calls through any TimingDao instance run one
 * at a time. Each method gets a handle from the helper and closes it, or passes it to
 * DBHelper.close, in its finally block. Writes report 0 for success and 1 for failure. Reads catch
 * exceptions and return what they collected so far: an empty or partial list, a zero count or
 * null. Rows are matched by uid plus timingNo for lookup, update and delete, and filtered by uid
 * and deviceIndex for listing.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The only state is the helper, so instances are interchangeable. Calls are serialized by the
 * shared literal monitor, not by the instance.
 */
public class TimingDao {

    private final String TAG = "TimingDao";
    /**
     * Shared DBHelper from getInstance; every method obtains its read or write handle from it.
     */
    private DBHelper helper;

    public TimingDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 插入定时
     */
    public int insTiming(Timing timing) {
        // Java interns string literals, so this block shares one monitor with every other method
        // here and with any other code in the JVM that synchronizes on the same literal.
        synchronized ("lock") {
            LibLog.d(TAG, "insTiming()-timing=" + timing);
            SQLiteDatabase db = helper.getWriteDb();
            // Each getter goes to the column of the same name. insTimings and updTiming use the
            // identical mapping, so a new column has to be added in all three places.
            ContentValues values = new ContentValues();
            values.put("timingNo", timing.getTimingNo());
            values.put("name", timing.getName());
            values.put("year", timing.getYear());
            values.put("month", timing.getMonth());
            values.put("day", timing.getDay());
            values.put("hour", timing.getHour());
            values.put("minute", timing.getMinute());
            values.put("second", timing.getSecond());
            values.put("week", timing.getWeek());
            values.put("deviceIndex", timing.getDeviceIndex());
            values.put("activeFlag", timing.getActiveFlag());
            values.put("taskType", timing.getTaskType());
            values.put("command", timing.getCommand());
            values.put("ir", timing.getIr());
            values.put("data", timing.getData());
            values.put("rfid", timing.getRfid());
            values.put("uid", timing.getUid());
            int ret = 1;//0表示成功，1表示失败
            try {
                // insert returns the new row ID, or -1 on error. The ID is narrowed to int only to
                // test its sign: -1 gives ret 1, and a row ID of 7 gives ret 0.
                int id = (int) db.insert("timing", null, values);
                if (id < 0) {
                    LibLog.e(TAG, "添加失败");
                    ret = 1;
                } else {
                    ret = 0;
                    LibLog.i(TAG, "添加成功");
                }
            } catch (Exception e) {
                // An exception leaves ret at its initial 1, so the caller sees the same failure
                // code as for a rejected insert.
                e.printStackTrace();
            } finally {
                // The handle is closed on every path, so the next call fetches a fresh one from
                // the helper.
                db.close();
            }
            return ret;
        }
    }

    /**
     * 批量添加定时
     */
    public void insTimings(List<Timing> list) {
        synchronized ("lock") {
            LibLog.d(TAG, "insTimings()-timings=" + list);
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // All rows of the batch are inserted inside one transaction, so they are committed
                // together at endTransaction rather than one by one.
                db.beginTransaction();
                // One ContentValues is reused for every row. Every key is overwritten on each
                // pass, so no value from the previous Timing carries into the next.
                ContentValues values = new ContentValues();
                for (final Timing timing : list) {
                    values.put("timingNo", timing.getTimingNo());
                    values.put("name", timing.getName());
                    values.put("year", timing.getYear());
                    values.put("month", timing.getMonth());
                    values.put("day", timing.getDay());
                    values.put("hour", timing.getHour());
                    values.put("minute", timing.getMinute());
                    values.put("second", timing.getSecond());
                    values.put("week", timing.getWeek());
                    values.put("deviceIndex", timing.getDeviceIndex());
                    values.put("activeFlag", timing.getActiveFlag());
                    values.put("taskType", timing.getTaskType());
                    values.put("command", timing.getCommand());
                    values.put("ir", timing.getIr());
                    values.put("data", timing.getData());
                    values.put("rfid", timing.getRfid());
                    values.put("uid", timing.getUid());
                    // The row ID returned by insert is not checked, so a rejected row neither
                    // stops the loop nor reaches the caller, who gets no result from this method.
                    db.insert("timing", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 通过uid和deviceIndex查询定时
     */
    public List<Timing> queryAllTiming(String uid, int deviceIndex) {
        synchronized ("lock") {
            List<Timing> list = new ArrayList<Timing>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                db.beginTransaction();
                // deviceIndex is turned into text with + "" so it can go into the String[] of
                // bound arguments next to uid.
                cursor = db.rawQuery("select * from timing where uid = ? and deviceIndex = ?", new String[]{uid, deviceIndex + ""});
                // With no matching rows the loop adds nothing, and the list ends up holding only
                // the marker added after the commit; a uid with no timers on this device yields
                // one entry with timingNo -1.
                while (cursor.moveToNext()) {
                    Timing timing = new Timing();
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    timing.setName(cursor.getString(cursor.getColumnIndex("name")));
                    timing.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                    timing.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                    timing.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                    timing.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                    timing.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
                    timing.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    timing.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                    // deviceIndex is copied from the argument rather than read from the column;
                    // the where clause makes the two equal.
                    timing.setDeviceIndex(deviceIndex);
                    timing.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    // Surrounding whitespace is trimmed from command; a null column value stays
                    // null.
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    if (command != null) {
                        command = command.trim();
                    }
                    int taskType = cursor.getInt(cursor.getColumnIndex("taskType"));
                    timing.setCommand(command);
                    timing.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    timing.setActiveFlag(cursor.getInt(cursor.getColumnIndex("activeFlag")));
                    timing.setTaskType(taskType);
                    timing.setData(cursor.getInt(cursor.getColumnIndex("data")));
                    list.add(timing);
                }
                // The commit and end happen before the marker is appended, so the marker is only
                // added when the whole read finished without an exception.
                db.setTransactionSuccessful();
                db.endTransaction();
                // trailing marker entry for this uid
                Timing timing = new Timing();
                // Callers can tell the marker from real rows by its timingNo of -1. Only uid is
                // set on it; this method leaves its other fields unset.
                timing.setTimingNo(-1);
                timing.setUid(uid);
                list.add(timing);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Handle and cursor both go to DBHelper.close, which runs whether or not the read
                // failed.
                DBHelper.close(db, cursor);
            }
            return list;
        }
    }

    /**
     * 通过uid查询定时
     */
    public List<Timing> queryAllTimingByUid(String uid) {
        synchronized ("lock") {
            List<Timing> list = new ArrayList<Timing>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                db.beginTransaction();
                // Unlike the deviceIndex variant, this lists the timers of every device for the
                // uid, reads deviceIndex from each row, and appends no marker. String.valueOf
                // turns a null uid into the text "null", which then matches only rows whose uid is
                // that text.
                cursor = db.rawQuery("select * from timing where uid = ?", new String[]{String.valueOf(uid)});
                while (cursor.moveToNext()) {
                    Timing timing = new Timing();
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    timing.setName(cursor.getString(cursor.getColumnIndex("name")));
                    timing.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                    timing.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                    timing.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                    timing.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                    timing.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
                    timing.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    timing.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                    timing.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("deviceIndex")));
                    timing.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    if (command != null) {
                        command = command.trim();
                    }
                    int taskType = cursor.getInt(cursor.getColumnIndex("taskType"));
                    timing.setCommand(command);
                    timing.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    timing.setActiveFlag(cursor.getInt(cursor.getColumnIndex("activeFlag")));
                    timing.setTaskType(taskType);
                    timing.setData(cursor.getInt(cursor.getColumnIndex("data")));
                    list.add(timing);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return list;
        }
    }

    /**
     * 查询所有定时
     */
    public List<Timing> queryAllTiming() {
        synchronized ("lock") {
            List<Timing> list = new ArrayList<Timing>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                db.beginTransaction();
                // Reads every row of the table, whatever its uid or device.
                cursor = db.rawQuery("select * from timing", null);
                while (cursor.moveToNext()) {
                    Timing timing = new Timing();
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    // name is set to null rather than read, so entries from this method never
                    // carry a timer name.
                    timing.setName(null);
                    timing.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                    timing.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                    timing.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                    timing.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                    timing.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
                    timing.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    timing.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                    int deviceIndex = cursor.getInt(cursor.getColumnIndex("deviceIndex"));
                    timing.setDeviceIndex(deviceIndex);
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    timing.setUid(uid);
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    if (command != null) {
                        command = command.trim();
                    }
                    int taskType = cursor.getInt(cursor.getColumnIndex("taskType"));
                    timing.setCommand(command);
                    timing.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    timing.setActiveFlag(cursor.getInt(cursor.getColumnIndex("activeFlag")));
                    timing.setTaskType(taskType);
                    timing.setData(cursor.getInt(cursor.getColumnIndex("data")));
                    // Of all the readers here, only this one fills ir and irLen. It takes them
                    // from the irLearn table, not from the timing table's own ir column.
                    byte ir[] = null;
                    //查询定时ir
                    if (command != null && command.length() > 1) {
                        // The second query runs on the same handle inside the open transaction.
                        // deviceIndex is an int concatenated into the SQL text, uid is bound, and
                        // only the first matching irLearn row is used.
                        Cursor cursor1 = db.rawQuery("select ir from irLearn where deviceIndex = " + deviceIndex + " and uid = ?", new String[]{String.valueOf(uid)});
                        if (cursor1.moveToFirst()) {
                            ir = cursor1.getBlob(cursor1.getColumnIndex("ir"));
                        }
                        // cursor1 is closed on the normal path before the outer loop moves to the
                        // next timer.
                        cursor1.close();
                    }
                    timing.setIr(ir);
                    // irLen is the blob length, or 0 when no blob was found.
                    timing.setIrLen(ir == null ? 0 : ir.length);
                    list.add(timing);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return list;
        }
    }

    /**
     * 查询uid和deviceIndex下的定时数量
     */
    public int queryTimingCount(String uid, int deviceIndex) {
        synchronized ("lock") {
            int count = 0;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                // count(*) returns exactly one row, so the loop runs once. deviceIndex is an int
                // concatenated as a numeric literal, while uid is bound as a parameter.
                cursor = db.rawQuery("select count(*) from timing " +
                        " where uid = ? and deviceIndex = " + deviceIndex, new String[]{String.valueOf(uid)});
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                // A failed query leaves count at 0, which the caller cannot tell apart from having
                // no timers.
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return count;
        }
    }

    /**
     * 查询uid下的定时数量
     */
    public int queryTimingNum(String uid) {
        synchronized ("lock") {
            int count = 0;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                // Counts the uid's timers across all devices, the total that queryTimingCount
                // splits by deviceIndex; a failure also returns 0.
                cursor = db.rawQuery("select count(*) from timing " +
                        " where uid = ?", new String[]{String.valueOf(uid)});
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return count;
        }
    }

    /**
     * 根据uid和timingNo查询定时
     */
    public Timing queryTimingByUidAndTimingNo(String uid, int timingNo) {
        synchronized ("lock") {
            // timing stays null when no row matches or the query throws, so callers must check for
            // null.
            Timing timing = null;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select * from timing where uid = ? and timingNo = " + timingNo, new String[]{String.valueOf(uid)});
                // Only the first row is mapped; any further rows with the same uid and timingNo
                // are ignored.
                if (cursor.moveToFirst()) {
                    timing = new Timing();
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    timing.setName(cursor.getString(cursor.getColumnIndex("name")));
                    timing.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                    timing.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                    timing.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                    timing.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                    timing.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
                    timing.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    timing.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                    timing.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("deviceIndex")));
                    timing.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    // Trims command the same way the list readers do, keeping null as null.
                    command = command != null ? command.trim() : command;
                    timing.setCommand(command);
                    timing.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    timing.setActiveFlag(cursor.getInt(cursor.getColumnIndex("activeFlag")));
                    timing.setTaskType(cursor.getInt(cursor.getColumnIndex("taskType")));
                    timing.setData(cursor.getInt(cursor.getColumnIndex("data")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is null-checked because the query can throw before it is assigned.
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return timing;
        }
    }

    /**
     * 查询所有定时no
     */
    public List<Integer> queryAllTimingNos() {
        synchronized ("lock") {
            List<Integer> list = new ArrayList<Integer>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                // Collects timingNo from rows of every uid, in ascending order. The list is empty
                // when the table is empty or the query fails.
                cursor = db.rawQuery("select timingNo from timing"
                        + " order by timingNo", null);
                while (cursor.moveToNext()) {
                    list.add(cursor.getInt(cursor.getColumnIndex("timingNo")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return list;
        }
    }

    /**
     * 更新定时
     */
    public int updTiming(Timing timing) {
        synchronized ("lock") {
            LibLog.d(TAG, "updTiming()-timing=" + timing);
            // ret starts at 1, so an exception before or during the update still reports failure.
            int ret = 1;
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                ContentValues values = new ContentValues();
                // timingNo and uid are written back with the same values the where clause matches,
                // so this method cannot renumber or move a timer. It rewrites every other column
                // of that row.
                values.put("timingNo", timing.getTimingNo());
                values.put("name", timing.getName());
                values.put("year", timing.getYear());
                values.put("month", timing.getMonth());
                values.put("day", timing.getDay());
                values.put("hour", timing.getHour());
                values.put("minute", timing.getMinute());
                values.put("second", timing.getSecond());
                values.put("week", timing.getWeek());
                values.put("deviceIndex", timing.getDeviceIndex());
                values.put("activeFlag", timing.getActiveFlag());
                values.put("taskType", timing.getTaskType());
                values.put("command", timing.getCommand());
                // The "ir" column receives the bytes from getIr(), as insTiming writes them.
                values.put("ir", timing.getIr());
                values.put("data", timing.getData());
                values.put("rfid", timing.getRfid());
                values.put("uid", timing.getUid());
                // update returns the number of rows changed. 0 means no row has this uid and
                // timingNo and is mapped to ret 1; updating timingNo 5 for a uid that only has
                // timers 1 to 3 returns 1, while any positive count gives 0.
                ret = db.update("timing", values, "uid=? and timingNo=?", new String[]{timing.getUid(), String.valueOf(timing.getTimingNo())});
                if (ret <= 0) {
                    ret = 1;
                    LibLog.e(TAG, "更新定时失败");
                } else {
                    ret = 0;
                    LibLog.i(TAG, "更新定时成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            return ret;
        }
    }

    /**
     * 删除定时by uid和timingNo
     */
    public int delTimingByUid(String uid, int timingNo) {
        synchronized ("lock") {
            LibLog.d(TAG, "delTimingByUid()-uid=" + uid + ",timingNo=" + timingNo);
            int ret = 1;
            SQLiteDatabase db = helper.getWriteDb();
            // timingNo is an int, so concatenating it adds only a numeric literal to the
            // statement; uid is bound as a parameter.
            String sql = "delete from timing where uid = ? and timingNo=" + timingNo;
            try {
                // execSQL reports no count of affected rows, so ret becomes 0 whenever the
                // statement runs, even if no row matched.
                db.execSQL(sql, new Object[]{uid});
                ret = 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return ret;
        }
    }

    /**
     * 删除所有定时by uid
     */
    public int delAllTimingsByUid(String uid) {
        synchronized ("lock") {
            LibLog.d(TAG, "delAllTimingByUid()-uid=" + uid);
            int ret = 1;
            SQLiteDatabase db = null;
            String sql = "delete from timing where uid = ?";
            try {
                db = helper.getWriteDb();
                // Deletes every timer of the uid in one statement. As in delTimingByUid, a 0
                // result means the statement ran, not that any row existed.
                db.execSQL(sql, new Object[]{uid});
                ret = 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return ret;
        }
    }

    /**
     * Returns the timers of every uid with all columns mapped, name included. Unlike
     * queryAllTiming() it does no irLearn lookup and opens no transaction, and an exception
     * returns the rows read so far.
     */
    public List<Timing> queryAllTiming2() {
        synchronized ("lock") {
            List<Timing> list = new ArrayList<Timing>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select * from timing ", null);
                while (cursor.moveToNext()) {
                    Timing timing = new Timing();
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    timing.setName(cursor.getString(cursor.getColumnIndex("name")));
                    timing.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                    timing.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                    timing.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                    timing.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                    timing.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
                    timing.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    timing.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                    timing.setDeviceIndex(cursor.getInt(cursor.getColumnIndex("deviceIndex")));
                    timing.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    if (command != null) {
                        command = command.trim();
                    }
                    timing.setCommand(command);
                    timing.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    timing.setActiveFlag(cursor.getInt(cursor.getColumnIndex("activeFlag")));
                    timing.setTaskType(cursor.getInt(cursor.getColumnIndex("taskType")));
                    timing.setData(cursor.getInt(cursor.getColumnIndex("data")));
                    list.add(timing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return list;
        }
    }

    /**
     * 通过uid和deviceIndex查询定时
     */
    public List<Timing> queryAllTimings(String uid, int deviceIndex) {
        synchronized ("lock") {
            List<Timing> list = new ArrayList<Timing>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                // Builds the same list as queryAllTiming(uid, deviceIndex) but without the
                // trailing timingNo -1 marker, so a device with no timers gives an empty list.
                db.beginTransaction();
                cursor = db.rawQuery("select * from timing where uid = ? and deviceIndex = ?", new String[]{uid, deviceIndex + ""});
                while (cursor.moveToNext()) {
                    Timing timing = new Timing();
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    timing.setName(cursor.getString(cursor.getColumnIndex("name")));
                    timing.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                    timing.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                    timing.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                    timing.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                    timing.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
                    timing.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    timing.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                    timing.setDeviceIndex(deviceIndex);
                    timing.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    if (command != null) {
                        command = command.trim();
                    }
                    int taskType = cursor.getInt(cursor.getColumnIndex("taskType"));
                    timing.setCommand(command);
                    timing.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    timing.setActiveFlag(cursor.getInt(cursor.getColumnIndex("activeFlag")));
                    timing.setTaskType(taskType);
                    timing.setData(cursor.getInt(cursor.getColumnIndex("data")));
                    list.add(timing);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return list;
        }
    }

    /**
     * 通过uid查询有对应设备的定时no
     */
    public List<Timing> queryAllTimings(String uid) {
        synchronized ("lock") {
            List<Timing> list = new ArrayList<Timing>();
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                db.beginTransaction();
                // The join keeps only timers whose deviceIndex appears in the device table. A
                // timer is returned once for each matching device row, and device rows are not
                // filtered by uid.
                cursor = db.rawQuery("select timingNo from timing,device"
                        + " where timing.uid = ? "
                        + "and timing.deviceIndex = device.deviceIndex", new String[]{String.valueOf(uid)});
                while (cursor.moveToNext()) {
                    Timing timing = new Timing();
                    // Only timingNo and uid are filled. uid is taken from the argument, since the
                    // query selects timingNo alone.
                    timing.setTimingNo(cursor.getInt(cursor.getColumnIndex("timingNo")));
                    timing.setUid(uid);
                    list.add(timing);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return list;
        }
    }

}
