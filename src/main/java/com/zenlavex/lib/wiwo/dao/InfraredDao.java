/*
 * Stores and reads learned infrared entries in the irLearn SQLite table through the DBHelper
 * obtained in the constructor. Each method takes a database from the helper and does its work
 * inside a block synchronized on the string literal "lock". Database errors are printed and not
 * rethrown, so callers get an empty list, null, false or no change. Lookups match on uid,
 * deviceIndex and command, while one delete goes by irIndex alone. obtainIndex derives from the
 * clock an irIndex that no row holds yet.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.data.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the helper; because string literals are interned, every method here locks
 * on the same object as any other code that synchronizes on the literal "lock".
 */
public class InfraredDao {
    private DBHelper helper;

    public InfraredDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    public boolean isLearned(String uid, int deviceIndex, String command) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // flag starts true and is cleared when no row matches or the query throws, so an error
        // reads the same as an entry that was never learned.
        boolean flag = true;
        synchronized ("lock") {
            try {
                db = helper.getWriteDb();
                // rawQuery binds only String arguments, so deviceIndex is turned into a string by
                // appending it to an empty string.
                cursor = db.rawQuery(
                        "select * from irLearn where uid = ? and deviceIndex = ? and command = ?",
                        new String[]{uid, deviceIndex + "", command});
                if (!cursor.moveToFirst()) {
                    flag = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                flag = false;
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return flag;
    }

    /**
     * Toggles previousStatus for all entries of the uid when the matching entry has turn == 1.
     */
    public void updPrevioudsStatus(String uid, int deviceIndex, String command) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized ("lock") {
            // temp is the value written back: 1 when the matched row's previousStatus is 0,
            // otherwise 0; for example, a stored previousStatus of 1 gives temp 0.
            int temp = 0;
            try {
                db = helper.getWriteDb();
                db.beginTransaction();
                cursor = db.rawQuery(
                        "select turn,previousStatus from irLearn where uid = ? and deviceIndex = ? and command = ?",
                        new String[]{uid, deviceIndex + "", command});
                // Only the first matching row decides the new value; with no match, or with turn
                // other than 1, nothing is written.
                if (cursor.moveToFirst()) {
                    int turn = cursor.getInt(cursor.getColumnIndex("turn"));
                    if (turn == 1) {
                        int previousStatus = cursor.getInt(cursor
                                .getColumnIndex("previousStatus"));
                        if (previousStatus == 0) {
                            temp = 1;
                        }
                        // The update filters by uid alone, so rows with other deviceIndex and
                        // command values for the same uid receive the same value.
                        db.execSQL("update irLearn set previousStatus = ? where uid = ?",
                                new Object[]{temp, uid});
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The transaction is marked successful in finally, so an update that ran is
                // committed even when a later step throws.
                db.setTransactionSuccessful();
                db.endTransaction();
                DBHelper.close(db, cursor);
            }
        }
    }

    /**
     * Returns an irIndex taken from the current time in seconds that is not yet used,
     * waiting a second and retrying up to 10 times while it is taken.
     *
     * @return
     */
    public int obtainIndex() {
        int irIndex = 0;
        SQLiteDatabase db = null;
        SQLiteDatabase writeDb = null;
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                // Dividing milliseconds by 1000 gives whole seconds, e.g. 12345678 ms becomes
                // 12345; the cast to int keeps the low 32 bits of that long.
                irIndex = (int) (System.currentTimeMillis() / 1000);
                db = helper.getReadDb();
                writeDb = db;
                writeDb.beginTransaction();
                int tries = 10;
                // The loop runs at most ten times, and each taken index costs a one-second sleep,
                // so a call can block for about ten seconds while holding the shared lock.
                while (tries-- > 0) {
                    cursor = writeDb.rawQuery("select * from irLearn where irIndex = " + irIndex, null);
                    if (cursor.moveToFirst()) {
                        // irIndex has a resolution of one second, so wait for the next second
                        Thread.sleep(1000);
                        irIndex = (int) (System.currentTimeMillis() / 1000);
                        // The cursor for a taken index is closed before the next query replaces
                        // it; the cursor from the last query is closed in finally.
                        cursor.close();
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The transaction here wraps only reads, so marking it successful and ending it
                // commits no changes before the database is closed.
                if (writeDb != null) {
                    writeDb.setTransactionSuccessful();
                    writeDb.endTransaction();
                    writeDb.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return irIndex;
    }

    public void insInfrared(Infrared infrared) {
        SQLiteDatabase db = null;
        synchronized ("lock") {
            // A null entry is ignored without opening the database.
            if (infrared != null) {
                try {
                    db = helper.getWriteDb();
                    ContentValues values = new ContentValues();
                    values.put("irIndex", infrared.getIrIndex());
                    values.put("deviceIndex", infrared.getDeviceIndex());
                    values.put("command", infrared.getCommand());
                    values.put("length", infrared.getLength());
                    values.put("ir", infrared.getIr());
                    values.put("rfid", infrared.getRfid());
                    values.put("turn", infrared.getTurn());
                    values.put("turnStatus", infrared.getTurnStatus());
                    values.put("previousStatus", infrared.getPreviousStatus());
                    values.put("uid", infrared.getUid());
                    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails,
                    // and reports constraint errors that way instead of throwing.
                    db.insert("irLearn", null, values);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    DBHelper.close(db, null);
                }
            }
        }
    }

    public List<Infrared> queryAllInfrared() {
        // An empty list is returned when no row qualifies or the query throws.
        List<Infrared> infrareds = new ArrayList<Infrared>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                db = helper.getWriteDb();
                // The join keeps only irLearn rows whose deviceIndex has a matching device row; no
                // uid filter is applied, so entries of every uid come back.
                cursor = db
                        .rawQuery(
                                "select irLearn.irIndex as irIndex,irLearn.deviceIndex as deviceIndex,irLearn.length as length,irLearn.rfid as rfid,irLearn.uid as uid,irLearn.turn as turn,irLearn.turnStatus as turnStatus,irLearn.previousStatus as previousStatus,irLearn.command as command,irLearn.ir as ir,device.deviceType as deviceType,device.standardIRFlag as standardIRFlag from irLearn,device where irLearn.deviceIndex = device.deviceIndex",
                                null);
                // moveToNext starts before the first row, so each joined row is visited once.
                while (cursor.moveToNext()) {
                    int standardIRFlag = cursor.getInt(cursor
                            .getColumnIndex("standardIRFlag"));
                    // Rows with standardIRFlag 1, and rows whose deviceType is 20 or 21, are
                    // skipped; the two device columns serve only this filter and are not copied
                    // into the Infrared.
                    if (standardIRFlag == 1) {
                        continue;
                    }
                    int deviceType = cursor.getInt(cursor
                            .getColumnIndex("deviceType"));
                    if (deviceType == 20 || deviceType == 21) {
                        continue;
                    }
                    int irIndex = cursor.getInt(cursor.getColumnIndex("irIndex"));
                    int deviceIndex = cursor.getInt(cursor
                            .getColumnIndex("deviceIndex"));
                    int length = cursor.getInt(cursor.getColumnIndex("length"));
                    int rfid = cursor.getInt(cursor.getColumnIndex("rfid"));
                    int turn = cursor.getInt(cursor.getColumnIndex("turn"));
                    int turnStatus = cursor.getInt(cursor
                            .getColumnIndex("turnStatus"));
                    int previousStatus = cursor.getInt(cursor.getColumnIndex("previousStatus"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String command = cursor.getString(cursor
                            .getColumnIndex("command"));
                    byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));
                    Infrared infrared = new Infrared();
                    infrared.setIrIndex(irIndex);
                    infrared.setDeviceIndex(deviceIndex);
                    infrared.setIr(ir);
                    infrared.setLength(length);
                    infrared.setCommand(command);
                    infrared.setRfid(rfid);
                    infrared.setTurn(turn);
                    infrared.setTurnStatus(turnStatus);
                    infrared.setUid(uid);
                    infrared.setPreviousStatus(previousStatus);
                    infrareds.add(infrared);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return infrareds;
    }

    public List<Infrared> queryInfrareds(String uid, int deviceIndex) {
        // Stays empty when nothing matches or the query throws.
        List<Infrared> infrareds = new ArrayList<Infrared>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                db = helper.getWriteDb();
                cursor = db
                        .rawQuery(
                                "select irIndex,length,ir,rfid,command,turn,turnStatus,previousStatus from irLearn where uid = ? and deviceIndex = ?",
                                new String[]{uid, deviceIndex + ""});
                // Every matching row is read, so the returned list holds one entry per row.
                while (cursor.moveToNext()) {
                    int irIndex = cursor.getInt(cursor.getColumnIndex("irIndex"));
                    String command = cursor.getString(cursor
                            .getColumnIndex("command"));
                    int length = cursor.getInt(cursor.getColumnIndex("length"));
                    int rfid = cursor.getInt(cursor.getColumnIndex("rfid"));
                    int turn = cursor.getInt(cursor.getColumnIndex("turn"));
                    int turnStatus = cursor.getInt(cursor
                            .getColumnIndex("turnStatus"));
                    int previousStatus = cursor.getInt(cursor
                            .getColumnIndex("previousStatus"));
                    byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));
                    Infrared infrared = new Infrared();
                    infrared.setIrIndex(irIndex);
                    // deviceIndex and uid are taken from the arguments, as the query does not
                    // select them; the where clause makes them equal to the row's values.
                    infrared.setDeviceIndex(deviceIndex);
                    infrared.setIr(ir);
                    infrared.setLength(length);
                    infrared.setRfid(rfid);
                    infrared.setTurn(turn);
                    infrared.setTurnStatus(turnStatus);
                    infrared.setPreviousStatus(previousStatus);
                    infrared.setUid(uid);
                    infrared.setCommand(command);
                    infrareds.add(infrared);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return infrareds;
    }

    public Infrared queryInfrared(String uid, int deviceIndex, String command) {
        // Stays null when no row matches or the query throws.
        Infrared infrared = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized ("lock") {
            try {
                db = helper.getWriteDb();
                cursor = db
                        .rawQuery(
                                "select irIndex,length,ir,rfid,turn,turnStatus,previousStatus from irLearn where uid = ? and deviceIndex = ? and command = ?",
                                new String[]{uid, deviceIndex + "", command});
                // Only the first matching row is read; when several rows share uid, deviceIndex
                // and command, which comes first follows SQLite's row order, as the query has no
                // order by.
                if (cursor.moveToFirst()) {
                    int irIndex = cursor.getInt(cursor.getColumnIndex("irIndex"));
                    int length = cursor.getInt(cursor.getColumnIndex("length"));
                    int rfid = cursor.getInt(cursor.getColumnIndex("rfid"));
                    int turn = cursor.getInt(cursor.getColumnIndex("turn"));
                    int turnStatus = cursor.getInt(cursor
                            .getColumnIndex("turnStatus"));
                    int previousStatus = cursor.getInt(cursor.getColumnIndex("previousStatus"));
                    byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));
                    infrared = new Infrared();
                    infrared.setIrIndex(irIndex);
                    infrared.setDeviceIndex(deviceIndex);
                    infrared.setIr(ir);
                    infrared.setLength(length);
                    infrared.setRfid(rfid);
                    infrared.setPreviousStatus(previousStatus);
                    infrared.setUid(uid);
                    infrared.setTurn(turn);
                    infrared.setTurnStatus(turnStatus);
                    infrared.setCommand(command);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return infrared;
    }

    public void delInfrared(int irIndex) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // Removes every row with this irIndex; when none matches, nothing happens and no
                // error is raised.
                db.execSQL("delete from irLearn where irIndex = ?",
                        new Object[]{irIndex});
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // The database is closed directly, since there is no cursor to pass to
                // DBHelper.close.
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public void delInfrared(String uid, int deviceIndex, String command) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // execSQL binds Object arguments, so deviceIndex is passed as an Integer here
                // rather than as the string form the queries use.
                db.execSQL(
                        "delete from irLearn where uid = ? and deviceIndex = ? and command = ?",
                        new Object[]{uid, deviceIndex, command});
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Replaces the stored entries for each uid and deviceIndex in the list with the given
     * entries. A null or empty list changes nothing.
     */
    public void insInfrareds(List<Infrared> infrareds) {
        SQLiteDatabase db = null;
        System.out.println("start insInfrareds");
        if (infrareds != null && infrareds.size() > 0) {
            String uid = null;
            int irIndex;
            int turn;
            int length;
            String command;
            byte[] ir;
            // The map only removes duplicate uid and deviceIndex pairs so each pair's rows are
            // deleted once; for example, two entries with uid "ab" and deviceIndex 3 share the key
            // "ab3", and the later one replaces the earlier in the map.
            Map<String, Infrared> map = new HashMap<String, Infrared>();
            for (Infrared infrared : infrareds) {
                map.put(infrared.getUid() + infrared.getDeviceIndex() + "",
                        infrared);
            }
            synchronized ("lock") {
                try {
                    db = helper.getWriteDb();
                    // Deletes and inserts share one transaction, so readers never see a pair with
                    // its old rows gone and its new rows not yet written.
                    db.beginTransaction();
                    for (Map.Entry<String, Infrared> entry : map.entrySet()) {
                        // Only the rows of the key's uid and deviceIndex are removed.
                        db.execSQL("delete from irLearn where uid = ? and deviceIndex = ?",
                                new Object[]{entry.getValue().getUid(), entry.getValue().getDeviceIndex()});
                    }
                    // Every element of the list is inserted, duplicates included, after all
                    // deletes have run.
                    for (Infrared infrared : infrareds) {
                        uid = infrared.getUid();
                        command = infrared.getCommand();
                        irIndex = infrared.getIrIndex();
                        length = infrared.getLength();
                        turn = infrared.getTurn();
                        ir = infrared.getIr();
                        ContentValues values = new ContentValues();
                        values.put("irIndex", irIndex);
                        values.put("deviceIndex", infrared.getDeviceIndex());
                        values.put("command", command);
                        values.put("length", length);
                        values.put("ir", ir);
                        values.put("turn", turn);
                        values.put("turnStatus", infrared.getTurnStatus());
                        values.put("previousStatus", infrared.getPreviousStatus());
                        values.put("rfid", infrared.getRfid());
                        values.put("uid", uid);
                        db.insert("irLearn", null, values);
                    }
                    // Reached only when every delete and insert ran without throwing; otherwise
                    // endTransaction in finally rolls the transaction back and the table keeps its
                    // old rows.
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // inTransaction keeps endTransaction from being called when getWriteDb or
                    // beginTransaction failed before any transaction was opened.
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                    DBHelper.close(db, null);
                }
            }
            if (map != null) {
                map.clear();
            }
        }
        System.out.println("end insInfrareds");
    }
}
