/*
 * Serializes access to one shared SQLite database for the table classes: each public operation
 * opens a handle from DBHelper, runs its statement or query, closes the handle and then clears the
 * static busy flag. The process-wide singleton holds the helper and the current handle.
 * openWritable or openReadable must run before database is used, and each caller here closes it
 * and resets busy afterwards. Query rows become objects through a caller-supplied MappingCursor,
 * and failed statements or queries are logged rather than thrown.
 */
package com.renbenix.mainaplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iii360.sup.common.utl.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DBOperation {

    /**
     * Created lazily by getInstance. resetInstance clears it, so the next call builds a fresh
     * helper from the context given then.
     */
    private static DBOperation instance = null;
    private final DBHelper helper;
    /**
     * Replaced on each open and closed after each operation, so it is only usable between an open
     * call and the matching close.
     */
    private SQLiteDatabase database;

    private DBOperation(Context context) {
        helper = new DBHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * The context is used only on the first call, or the first after resetInstance. Later calls
     * return the existing instance whatever context they pass.
     */
    public static DBOperation getInstance(final Context context) {
        if (instance == null) {
            instance = new DBOperation(context);
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Static, so it is shared even with instances built after resetInstance. true means an
     * operation holds the database; each public method sets it through an open call and clears it
     * after closing.
     */
    private static final AtomicBoolean busy = new AtomicBoolean(false);

    private void openWritable() {
        // Polls every 100 ms until the flag can be taken. The loop also ends without taking it
        // once the current handle reports itself open.
        while (!busy.compareAndSet(false, true)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogManager.printStackTrace(e);
            }
            if (database.isOpen()) {
                break;
            }
        }
        database = helper.getWritableDatabase();
        // Waits in 100 ms steps for as long as the new handle reports a lock held by this thread.
        while (database.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogManager.printStackTrace(e);
            }
        }
    }

    private void openReadable() {
        while (!busy.compareAndSet(false, true)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogManager.printStackTrace(e);
            }
            if (database.isOpen()) {
                break;
            }
        }
        database = helper.getReadableDatabase();
        while (database.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogManager.printStackTrace(e);
            }
        }
    }

    /**
     * Returns 0 when the table has no sqlite_sequence row, for example before its first insert.
     */
    public int getLastInsertId(String tableName) {
        openReadable();
        // Every table here is autoincrement, so its sequence holds the id of its last insert,
        // which a handle opened after the insert's was closed still reads.
        String sql = "select seq from sqlite_sequence where name = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{tableName});
        int insertid = 0;
        if (cursor.moveToFirst()) {
            insertid = cursor.getInt(0);
        }
        cursor.close();
        database.close();
        // Cleared only after the handle is closed, so the next caller opens its own handle.
        busy.compareAndSet(true, false);
        return insertid;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insert(String tableName, ContentValues values) {
        openWritable();
        long insertid = database.insert(tableName, null, values);
        database.close();
        busy.compareAndSet(true, false);
        return insertid;
    }

    /**
     * If the query or the mapper throws, this returns an empty list instead of throwing. The
     * finally block closes the cursor and handle and clears busy on both paths.
     */
    public <T> List<T> query(String sql, String[] params, MappingCursor<T> mapper) {
        List<T> list;
        openReadable();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, params);
            list = mapper.map(cursor);
        } catch (Exception e) {
            list = new ArrayList<T>();
            LogManager.printStackTrace(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
            database.close();
            busy.compareAndSet(true, false);
        }

        return list;
    }

    /**
     * Statement errors are logged and swallowed, so callers cannot tell whether a write took
     * effect.
     */
    public void execute(String sql, Object[] args) {
        openWritable();
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        database.close();
        busy.compareAndSet(true, false);
    }

    /**
     * executeUpdate, executeDelete and executeInsert all just call execute, so the method name
     * does not restrict which statement runs.
     */
    public void executeUpdate(String sql, Object[] args) {
        execute(sql, args);
    }

    public void executeDelete(String sql, Object[] args) {
        execute(sql, args);
    }

    public void executeInsert(String sql, Object[] args) {
        execute(sql, args);
    }

    /**
     * Turns a rawQuery cursor into a list. query closes the cursor afterwards, so a mapper must
     * not keep it.
     */
    public interface MappingCursor<T> {
        List<T> map(Cursor cursor);
    }

}
