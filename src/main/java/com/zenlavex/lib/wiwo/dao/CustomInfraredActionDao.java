/*
 * Stores and reads the actions of custom infrared remotes in the SQLite table
 * customInfraredAction, using databases obtained through the shared DBHelper. Each public query or
 * update runs inside a block synchronized on the string literal "lock", and hands its database,
 * plus any cursor, to DBHelper.close in a finally block. Rows are written through the private
 * insert helper, which maps an action's eight fields to columns. Rows are read back through
 * selCustomInfraredAction. Errors are printed and turned into a return value of -1, 1, an empty
 * list or nothing instead of being thrown; the two deletes and updRelay catch only SQLException.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.CustomInfraredAction;
import com.zenlavex.lib.wiwo.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomInfraredActionDao {
    /**
     * The helper comes from DBHelper.getInstance; no SQLiteDatabase is kept in a field, so every
     * method fetches one from the helper and closes it before returning.
     */
    private DBHelper helper;

    public CustomInfraredActionDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * Copies the eight columns of one action into values and inserts the row. It returns the new
     * row id narrowed to int, or -1 when an argument is null or SQLiteDatabase.insert reports
     * failure. Callers reuse one ContentValues across rows, and every key is put again on each
     * call, so no value from a previous row carries over.
     */
    private int insert(SQLiteDatabase database, ContentValues values, CustomInfraredAction action) {
        int index = -1;
        if (database != null && values != null && action != null) {
            values.put("deviceIndex", action.getDeviceIndex());
            values.put("customInfraredIndex", action.getCustomInfraedIndex());
            values.put("customInfraredActionIndex", action.getCustomInfraredActionIndex());
            values.put("uid", action.getUid());
            values.put("cmd", action.getCmd());
            values.put("command", action.getCommand());
            values.put("relay", action.getRelay());
            values.put("button", action.getButton());
            index = (int) database.insert("customInfraredAction", null, values);
        }
        return index;
    }

    public int insCustominfraredAction(CustomInfraredAction customInfraredAction) {
        int index = -1;
        // String literals are interned, so every method here, and any other class locking on
        // "lock", shares one monitor, and their database work runs one call at a time.
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                if (database != null && database.isOpen()) {
                    ContentValues values = new ContentValues();
                    index = insert(database, values, customInfraredAction);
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
     * Inserts the whole list and returns 1 whenever the try block finishes without an exception,
     * or -1 when one is caught. The row ids from insert are not inspected, so a row that fails
     * alone still yields 1.
     */
    public int insCustominfraredActions(List<CustomInfraredAction> customInfraredActions) {
        int index = -1;
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                if (database != null && database.isOpen()) {
                    // The transaction makes the batch a single write. If the loop throws, for
                    // example on a null list, setTransactionSuccessful is never reached and the
                    // endTransaction in finally rolls back every row.
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    for (CustomInfraredAction infraredAction : customInfraredActions) {
                        insert(database, values, infraredAction);
                    }
                    database.setTransactionSuccessful();
                    values.clear();
                }
                index = 1;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // endTransaction runs only while a transaction is open, so an exception thrown
                // before beginTransaction does not cause a second error here. It commits if
                // setTransactionSuccessful was reached and rolls back otherwise.
                if (database != null && database.isOpen() && database.inTransaction()) {
                    database.endTransaction();
                }
                DBHelper.close(database, null);
            }
        }
        return index;
    }

    /**
     * Deletes the rows matching uid, device index and action index. Only SQLException is caught,
     * so other exceptions reach the caller after the finally block has closed the database.
     */
    public void delCustomInfraredAction(String uid, int deviceIndex, int actionIndex) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                database.execSQL("delete from customInfraredAction where uid = ? and deviceIndex = ? and customInfraredActionIndex = ?", new Object[]{uid, deviceIndex, actionIndex});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /**
     * Removes every action of one device whose cmd matches for the uid, which can be many rows at
     * once.
     */
    public void delCustomInfraredActions(String uid, int deviceIndex, String cmd) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                database.execSQL("delete from customInfraredAction where uid = ? and deviceIndex = ? and cmd = ?", new Object[]{uid, deviceIndex, cmd});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /**
     * Replaces the stored actions of one custom remote with the given list: rows matching uid,
     * deviceIndex and customInfraredIndex are deleted, then each entry is inserted. For example,
     * with three stored rows for (uid, 2, 7) and a list of two, two rows remain, and an empty list
     * only deletes. A null uid or list, or an index below 1, returns without touching the
     * database.
     */
    public void restore(String uid, int deviceIndex, int customInfraredIndex, List<CustomInfraredAction> customInfraredActionList) {
        if (uid == null || deviceIndex <= 0 || customInfraredIndex <= 0 || customInfraredIndex <= 0 || customInfraredActionList == null) {
            return;
        }
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                // The delete and the inserts share one transaction. If any step throws, the
                // rollback in finally restores the old rows instead of leaving them deleted.
                database.beginTransaction();
                database.execSQL("delete from customInfraredAction where uid = ? and deviceIndex = ? and customInfraredIndex = ?", new Object[]{uid, deviceIndex, customInfraredIndex});
                ContentValues values = new ContentValues();
                for (CustomInfraredAction infraredAction : customInfraredActionList) {
                    // Each row is written with the uid and indexes held by the entry itself, not
                    // with the method's arguments. An entry carrying another customInfraredIndex
                    // is therefore stored outside the group that was just deleted.
                    insert(database, values, infraredAction);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null && database.isOpen() && database.inTransaction()) {
                    database.endTransaction();
                }
                DBHelper.close(database, null);
            }
        }
    }

    /**
     * Overwrites all eight columns of the matched rows with the action's values. The key columns
     * are written back with the same values they are matched on, so this call cannot move a row to
     * another uid, device or action index. A null action throws inside the try, and the exception
     * is only printed.
     */
    public void updCustominfraredAction(CustomInfraredAction customInfraredAction) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                if (database != null && database.isOpen()) {
                    int deviceIndex = customInfraredAction.getDeviceIndex();
                    int customInfraredIndex = customInfraredAction.getCustomInfraedIndex();
                    int customInfraredActionIndex = customInfraredAction.getCustomInfraredActionIndex();
                    String uid = customInfraredAction.getUid();
                    String command = customInfraredAction.getCommand();
                    String cmd = customInfraredAction.getCmd();
                    int relay = customInfraredAction.getRelay();
                    int button = customInfraredAction.getButton();
                    ContentValues values = new ContentValues();
                    values.put("deviceIndex", deviceIndex);
                    values.put("customInfraredIndex", customInfraredIndex);
                    values.put("customInfraredActionIndex", customInfraredActionIndex);
                    values.put("uid", uid);
                    values.put("command", command);
                    values.put("cmd", cmd);
                    values.put("relay", relay);
                    values.put("button", button);
                    // The row is matched by uid, device and action index, as the deletes match it.
                    database.update("customInfraredAction", values,
                            "uid = ? and deviceIndex = ? and customInfraredActionIndex = ?", new String[]{uid, deviceIndex + "", customInfraredActionIndex + ""});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /**
     * Returns every stored action. The list is empty, never null, when the table is empty or the
     * read fails.
     */
    public List<CustomInfraredAction> selAllCustomInfraredActions() {
        List<CustomInfraredAction> actions = new ArrayList<>();
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = helper.getReadDb();
                if (database != null) {
                    cursor = database.rawQuery("select * from customInfraredAction ", null);
                    while (cursor.moveToNext()) {
                        CustomInfraredAction action = selCustomInfraredAction(database, cursor);
                        if (action != null) {
                            actions.add(action);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, cursor);
            }
        }
        return actions;
    }

    /**
     * Builds one action from the cursor's current row, looking up columns by name so the column
     * order of select * does not matter. It returns null only when the database is closed or the
     * cursor is null, and callers skip nulls.
     */
    private CustomInfraredAction selCustomInfraredAction(SQLiteDatabase database, Cursor cursor) {
        CustomInfraredAction action = null;
        if (database != null && database.isOpen() && cursor != null) {
            int customInfraredActionIndex = cursor.getInt(cursor.getColumnIndex("customInfraredActionIndex"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            int deviceIndex = cursor.getInt(cursor.getColumnIndex("deviceIndex"));
            int customInfraredIndex = cursor.getInt(cursor.getColumnIndex("customInfraredIndex"));
            int button = cursor.getInt(cursor.getColumnIndex("button"));
            String command = cursor.getString(cursor.getColumnIndex("command"));
            String cmd = cursor.getString(cursor.getColumnIndex("cmd"));
            int relay = cursor.getInt(cursor.getColumnIndex("relay"));
            action = new CustomInfraredAction();
            action.setCustomInfraredActionIndex(customInfraredActionIndex);
            action.setDeviceIndex(deviceIndex);
            action.setCustomInfraedIndex(customInfraredIndex);
            action.setCommand(command);
            action.setRelay(relay);
            action.setUid(uid);
            action.setCmd(cmd);
            action.setButton(button);
        }
        return action;
    }

    /**
     * Lists one device's actions for a uid and cmd. deviceIndex is concatenated into the SQL text
     * as an int, while uid and cmd are bound. String.valueOf turns a null uid or cmd into the text
     * "null", which matches only rows storing that text.
     */
    public List<CustomInfraredAction> selCustomInfrareds(String uid, int deviceIndex, String cmd) {
        List<CustomInfraredAction> actions = new ArrayList<>();
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = helper.getReadDb();
                if (database != null) {
                    cursor = database.rawQuery("select * from customInfraredAction where uid = ? and deviceIndex = "
                                    + deviceIndex + " and cmd = ?",
                            new String[]{String.valueOf(uid), String.valueOf(cmd)});
                    while (cursor.moveToNext()) {
                        CustomInfraredAction action = selCustomInfraredAction(database, cursor);
                        if (action != null) {
                            actions.add(action);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, cursor);
            }
        }
        return actions;
    }

    /**
     * Sets relay on the rows matching customInfraredIndex and customInfraredActionIndex, for any
     * uid or device. It returns 0 when the statement ran and 1 when SQLException was caught;
     * finally still closes the database on both paths. For (5, 2, 1) the SQL is "update
     * customInfraredAction set relay = 1 where customInfraredIndex = 5 and
     * customInfraredActionIndex = 2".
     */
    public int updRelay(int index, int actionIndex, int relay) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                database.execSQL("update customInfraredAction" +
                        " set relay" +
                        " = " + relay + " where " +
                        "customInfraredIndex" +
                        " = " + index + " and " +
                        "customInfraredActionIndex" +
                        " = " + actionIndex);
            } catch (SQLException e) {
                e.printStackTrace();
                return 1;
            } finally {
                DBHelper.close(database, null);
            }
        }
        return 0;
    }
}
