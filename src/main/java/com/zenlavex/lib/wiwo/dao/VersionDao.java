/*
 * Reads and writes rows of the SQLite "version" table, where each row holds a tableNo, a
 * tableVersion, an rfid and a uid, through the shared DBHelper instance. Every method except the
 * constructor holds DBHelper.LOCK while it opens a database, does its work and closes the
 * database, so calls from different threads run one after another. Exceptions are printed, not
 * thrown: the delete and update methods report failure with a 1, the inserts report nothing, and
 * queries return an empty list or null. The insVersions forms seed rows for a uid, which
 * updVersion then changes one tableNo at a time.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Version;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.ArrayList;
import java.util.List;

public class VersionDao {

    private final String TAG = "VersionDao";

    /**
     * The process-wide helper from DBHelper.getInstance, shared with every other DAO built on it.
     */
    private DBHelper helper;

    /**
     * The context is used only to look up or create the singleton helper.
     */
    public VersionDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * Returns 0 even when no row matches uid, because execSQL reports no row count, and returns 1
     * only when an SQLException is thrown.
     */
    public int delVerionByUid(String uid) {
        int result = 0;
        // The helper hands out one shared database object, so holding the lock keeps one caller's
        // close from running while another caller still uses it.
        synchronized (DBHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                db.execSQL("delete from version where uid = ?", new Object[] { uid });
            } catch (SQLException e) {
                e.printStackTrace();
                result = 1;
            } finally {
                if (db != null)
                    db.close();
            }
            return result;
        }
    }

    /**
     * Adds four rows for uid, with tableNo 1 to 4 and tableVersion 0. setTransactionSuccessful
     * runs only after every insert, so an exception rolls back all rows of the call.
     */
    public void insVersions(String uid) {
        synchronized (DBHelper.LOCK) {
            LibLog.d(TAG, "insVersions()");
            SQLiteDatabase db = null;
            try {
                // Inserts go through getReadDb; SQLiteOpenHelper's readable database is normally
                // the writable one and is read-only only when it cannot be opened for writing.
                db = helper.getReadDb();
                db.beginTransaction();
                // One ContentValues is reused, and each put overwrites the same three keys, so i =
                // 0..3 stores tableNo 1, 2, 3 and 4 in turn.
                ContentValues values = new ContentValues();
                for (int i = 0; i < 4; i++) {
                    values.put("tableNo", i + 1);
                    values.put("tableVersion", 0);
                    values.put("uid", uid);
                    db.insert("version", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // endTransaction commits only if setTransactionSuccessful ran, and it has to
                    // run before close.
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Same as the one-argument form, except that each of the four rows also stores rfid; the
     * one-argument form leaves the rfid column null.
     */
    public void insVersions(String uid, int rfid) {
        synchronized (DBHelper.LOCK) {
            LibLog.d(TAG, "insVersions()");
            SQLiteDatabase db = null;
            try {
                db = helper.getReadDb();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                for (int i = 0; i < 4; i++) {
                    values.put("tableNo", i + 1);
                    values.put("tableVersion", 0);
                    values.put("uid", uid);
                    values.put("rfid", rfid);
                    db.insert("version", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Writes one row per element with its tableNo, tableVersion and uid; rfid is not written. An
     * empty list commits a transaction with no rows.
     */
    public void insVersions(List<Version> versionList) {
        synchronized (DBHelper.LOCK) {
            LibLog.d(TAG, "insVersions()");
            SQLiteDatabase db = null;
            try {
                // Opens the database directly without getReadDb's retries; an open failure is
                // caught below, and db stays null.
                db = helper.getWritableDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                for (Version version : versionList) {
                    values.put("tableNo", version.getTableNo());
                    values.put("tableVersion", version.getTableVersion());
                    values.put("uid", version.getUid());
                    db.insert("version", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Returns the rows of every uid. A null rfid column reads as 0 through getInt, and an empty
     * table gives an empty list.
     */
    public List<Version> queryAllVerion() {
        synchronized (DBHelper.LOCK) {
            List<Version> versionList = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select * from version", null);
                while (cursor.moveToNext()) {
                    Version version = new Version();
                    version.setTableNo(cursor
                            .getInt(cursor.getColumnIndex("tableNo")));
                    version.setTableVersion(cursor.getInt(cursor
                            .getColumnIndex("tableVersion")));
                    version.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    version.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    versionList.add(version);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If an exception stops the loop, the rows read before it are still returned.
                DBHelper.close(db, cursor);
            }
            return versionList;
        }
    }

    /**
     * uid is bound as a parameter, and each Version takes uid from the argument instead of reading
     * the column.
     */
    public List<Version> queryVerionByUid(String uid) {
        synchronized (DBHelper.LOCK) {
            List<Version> versionList = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select * from version where uid = ?", new String[] { uid });
                while (cursor.moveToNext()) {
                    Version version = new Version();
                    version.setTableNo(cursor.getInt(cursor
                            .getColumnIndex("tableNo")));
                    version.setTableVersion(cursor.getInt(cursor.getColumnIndex("tableVersion")));
                    version.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    version.setUid(uid);
                    versionList.add(version);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }
            return versionList;
        }
    }

    /**
     * Returns null when no row matches or the query throws; if several rows share the uid and
     * tableNo, only the first is used.
     */
    public Version queryVersion(String uid, int tableNo) {

        synchronized (DBHelper.LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            Version version = null;

            try {
                db = helper.getReadableDatabase();
                // tableNo is an int, so concatenating it adds only digits, while uid is bound as a
                // parameter.
                cursor = db
                        .rawQuery("select * from version where uid = ? and tableNo = " + tableNo, new String[] { uid });

                if (cursor.moveToFirst()) {
                    version = new Version();
                    version.setTableNo(tableNo);
                    version.setTableVersion(cursor.getInt(cursor
                            .getColumnIndex("tableVersion")));
                    version.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    version.setUid(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }
            return version;
        }
    }

    /**
     * Returns 0 once the update has run and 1 if it threw. The WHERE clause matches on uid and
     * tableNo, so only that table's row of the uid gets tableVersion.
     */
    public int updVersion(String uid, int tableNo, int tableVersion) {
        synchronized (DBHelper.LOCK) {
            LibLog.d(TAG, "updVersion()-" + "uid=" + uid + ",tableNo=" + tableNo + ",tableVersion=" + tableVersion);
            SQLiteDatabase db = null;
            // result stays 1 unless execSQL returns normally.
            int result = 1;
            try {
                db = helper.getWriteDb();
                // Every row with this uid and tableNo is updated, so duplicate rows all get the
                // new tableVersion.
                db.execSQL("update version set tableVersion = " + tableVersion + " where uid = ? and tableNo = ?", new Object[] { uid, tableNo });
                result = 0;
                // queryVersion takes DBHelper.LOCK again; Java monitors are reentrant, so this
                // thread does not block. The result is only logged.
                Version version = queryVersion(uid, tableNo);
                LibLog.d(TAG, version + "");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
            return result;
        }
    }

}
