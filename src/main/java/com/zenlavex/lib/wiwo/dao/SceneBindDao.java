/*
 * Stores and reads scene binding rows in the scenebind SQLite table, each row tying a scene index
 * to a device, identified by deviceIndex and uid, with a command, a delay, an rfid and a device
 * name. Methods take a writable or readable database from DBHelper, run one statement or one
 * transaction, and release the handle in a finally block; caught exceptions are printed and not
 * rethrown, so callers get no error signal. Every method locks on the same interned string
 * literal, so calls through any instance run one at a time. New row indexes come from the current
 * time in seconds. Index 0 marks the display entries that selSceneBinds(int, boolean) appends, and
 * restoreSceneBind drops them because it only inserts indexes above 0.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.SceneBind;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景关联表数据库操作类
 */
public class SceneBindDao {

    /**
     * Tag passed to LibLog for the debug lines written by insSceneBind and updSceneBind.
     */
    private static final String TAG = "SceneBindDao";

    /**
     * Source of every database handle used here; set once in the constructor.
     */
    private DBHelper helper;

    /**
     * Each instance takes its helper from DBHelper.getInstance with the given context; no database
     * is opened until a method runs.
     */
    public SceneBindDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /* 新增匹配(用于情景)*/
    public void insSceneBind(SceneBind sceneBind) {
        // Locking on a string literal works across instances because Java interns literals, so
        // every method of this class waits on the same monitor; the retry sleeps below hold it,
        // blocking other calls for up to about ten seconds.
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            LibLog.d(TAG, "insSceneBind()" + "-sceneBind=" + sceneBind);
            try {
                database = helper.getWriteDb();
                //开启事务
                database.beginTransaction();
                //当前时间为情景匹配id
                int sceneBindIndex = (int) ((System.currentTimeMillis()) / 1000);

                //验证是否存在相同索引，最多重试10次
                for(int i = 0; i < 10; i++) {
                    // The index is the current time in whole seconds cast to int, e.g. 5,000,999
                    // ms gives 5000. Each pass queries for that value, and on a hit sleeps one
                    // second and takes the new second, so the loop runs at most ten queries. If
                    // the tenth query also hits, the value taken after that sleep is used without
                    // another check.
                    c = database.rawQuery("select * from scenebind where scenebindIndex = "
                            + sceneBindIndex, null);
                    if(c.moveToFirst()) {
                        //当前时间已有此索引，等待1000毫秒后重新取当前时间
                        Thread.sleep(1000);
                        sceneBindIndex = (int) ((System.currentTimeMillis()) / 1000);
                        c.close();
                    } else {
                        c.close();
                        break;//若无此索引，跳出验证循环
                    }
                }
                // Writes the chosen index back into the caller's object so the caller can refer to
                // the new row afterwards.
                sceneBind.setScenebindIndex(sceneBindIndex);

                ContentValues values = new ContentValues();
                values.put("scenebindIndex", sceneBindIndex);
                values.put("sceneIndex", sceneBind.getSceneIndex());
                values.put("deviceIndex", sceneBind.getDeviceIndex());
                values.put("command", sceneBind.getCommand());
                values.put("delay", sceneBind.getDelay());
                values.put("rfid", sceneBind.getRfid());
                values.put("deviceName", sceneBind.getDeviceName());
                values.put("uid", sceneBind.getUid());
                // insert returns the new row id, or -1 when the insert fails; the result is only
                // logged, and the transaction is marked successful either way.
                long l = database.insert("scenebind", null, values);
                LibLog.d(TAG, "insSceneBind()" + "-insResult=" + l);
                //提交事务
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the database is passed to DBHelper.close; the cursor was already closed
                // inside the loop.
                DBHelper.close(database, null);
            }
        }
    }

    /* 新增匹配(用于同步数据)*/
    public void insSceneBinds(List<SceneBind> sceneBindList) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                //开启事务
                database.beginTransaction();

                // One ContentValues is reused: the same eight keys are overwritten for each item,
                // so each insert carries exactly the current item's columns.
                ContentValues values = new ContentValues();
                // Each item keeps its own scenebindIndex, so unlike insSceneBind no index is
                // generated or checked; all inserts share one transaction and are committed
                // together.
                for (SceneBind sceneBind : sceneBindList) {
                    values.put("scenebindIndex", sceneBind.getScenebindIndex());
                    values.put("sceneIndex", sceneBind.getSceneIndex());
                    values.put("deviceIndex", sceneBind.getDeviceIndex());
                    values.put("command", sceneBind.getCommand());
                    values.put("delay", sceneBind.getDelay());
                    values.put("rfid", sceneBind.getRfid());
                    values.put("deviceName", sceneBind.getDeviceName());
                    values.put("uid", sceneBind.getUid());
                    database.insert("scenebind", null, values);
                }

                //提交事务
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                // A null list throws when the loop starts and is printed here.
                e.printStackTrace();
            } finally {
                // This method closes the database directly rather than through DBHelper.close.
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /* 删除匹配指令 */
    public void delSceneBind(int sceneIndex, String command, int deviceIndex) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                // Values are bound as arguments, and every row matching all three of scene,
                // command and device is removed, not just one.
                database.execSQL("delete from scenebind where sceneIndex = ? and command = ?" +
                        " and deviceIndex = ?",
                        new Object[]{sceneIndex, command, deviceIndex});
            } catch (SQLException e) {
                // Only android.database.SQLException is caught here, so other runtime exceptions
                // reach the caller.
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /* 删除匹配关联项 */
    public void delSceneBindByScenebindIndex(int scenebindIndex) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                // Deletes by the row index that insSceneBind derives from the clock; an index with
                // no row deletes nothing.
                database.execSQL("delete from scenebind where scenebindIndex = ?", new Object[]{scenebindIndex});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /* 修改匹配延迟 */
    public void updSceneBind(int scenebindIndex, int delay) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            LibLog.d(TAG, "updSceneBind()" + "-scenebindIndex[" + scenebindIndex + "],delay[" + delay + "]");
            try {
                database = helper.getWriteDb();
                // Both ints are concatenated into the statement; every row with that index gets
                // the new delay, and no error is raised when none match.
                database.execSQL("update scenebind set delay = " +
                        delay + " where scenebindIndex = " + scenebindIndex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /* 已存在则更新匹配指令，否则新增匹配 */
    public void setSceneBind(SceneBind sceneBind) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            try {
                database = helper.getWriteDb();
                database.beginTransaction();
                // The caller's scenebindIndex decides the branch: an existing row with that index
                // has only its command replaced, leaving scene, device, delay, rfid, name and uid
                // as stored; otherwise the whole object is inserted under that index.
                int delSceneBindIndex = sceneBind.getScenebindIndex();
                c = database.rawQuery("select * from scenebind where scenebindIndex = "
                        + delSceneBindIndex, null);
                if(c.moveToFirst()){
                    database.execSQL("update scenebind set command = ?" +
                            " where scenebindIndex = " + delSceneBindIndex,
                            new Object[]{String.valueOf(sceneBind.getCommand())});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("scenebindIndex", sceneBind.getScenebindIndex());
                    values.put("sceneIndex", sceneBind.getSceneIndex());
                    values.put("deviceIndex", sceneBind.getDeviceIndex());
                    values.put("command", sceneBind.getCommand());
                    values.put("delay", sceneBind.getDelay());
                    values.put("rfid", sceneBind.getRfid());
                    values.put("deviceName", sceneBind.getDeviceName());
                    values.put("uid", sceneBind.getUid());
                    database.insert("scenebind", null, values);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is handed to DBHelper.close together with the database, since nothing
                // closed it earlier.
                DBHelper.close(database, c);
            }
        }
    }

    /* 修改匹配中的设备名称 */
    public void updSceneBindName(String uid, String deviceName) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            try {
                database = helper.getWriteDb();
                // Renames the device in every binding with this uid across all scenes;
                // String.valueOf turns a null argument into the text "null", so a null uid matches
                // only rows storing that text.
                database.execSQL("update scenebind set deviceName = ? where uid = ?",
                        new Object[]{String.valueOf(deviceName), String.valueOf(uid)});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /* 获取未被占用的情景匹配索引（取当前时间） */
    public int obtainSceneBindIndex() {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            //当前时间为情景匹配id
            int sceneBindIndex = (int) ((System.currentTimeMillis()) / 1000);
            try {
                // Uses the readable handle but still wraps the lookups in a transaction; the loop
                // matches insSceneBind's: at most ten queries, with one second of sleep after each
                // hit.
                database = helper.getReadDb();

                //开启事务
                database.beginTransaction();

                //验证是否存在相同索引，最多重试10次
                for (int i = 0; i < 10; i++) {
                    c = database.rawQuery("select * from scenebind where scenebindIndex = "
                            + sceneBindIndex, null);
                    if(c.moveToFirst()) {
                        //当前时间已有此索引，等待1000毫秒后重新取当前时间
                        Thread.sleep(1000);
                        sceneBindIndex = (int) ((System.currentTimeMillis()) / 1000);
                        c.close();
                    } else {
                        c.close();
                        break;//若无此索引，跳出验证循环
                    }
                }
                //提交事务
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, c);
            }
            // The index is only checked, never inserted, so it stays free only until another row
            // takes it; after a caught exception the last computed second is returned, which may
            // not have been checked.
            return sceneBindIndex;
        }
    }

    /* 还原指定场景绑定 */
    public void restoreSceneBind(int sceneIndex, List<SceneBind> sceneBindList) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            // The method returns early when the list is null, whatever the sceneIndex, so nothing
            // is deleted.
            if (sceneBindList == null) {
                return;
            }
            try {
                database = helper.getWriteDb();
                //开启事务
                database.beginTransaction();

                // 删除原有数据
                database.execSQL("delete from scenebind where sceneIndex = ?",
                        new Object[]{sceneIndex});

                // 添加还原数据
                ContentValues values = new ContentValues();
                // The delete and the inserts share one transaction, so the scene is replaced as a
                // whole; items with index 0 or below, such as the display entries appended by
                // selSceneBinds(int, boolean), are skipped.
                for (SceneBind sceneBind : sceneBindList) {
                    int scenebindIndex = sceneBind.getScenebindIndex();
                    if (scenebindIndex > 0) {
                        values.put("scenebindIndex", scenebindIndex);
                        // Each row takes the item's own sceneIndex, not the parameter, so an item
                        // from another scene is inserted under that scene while only the
                        // parameter's scene was cleared.
                        values.put("sceneIndex", sceneBind.getSceneIndex());
                        values.put("deviceIndex", sceneBind.getDeviceIndex());
                        values.put("command", sceneBind.getCommand());
                        values.put("delay", sceneBind.getDelay());
                        values.put("rfid", sceneBind.getRfid());
                        values.put("deviceName", sceneBind.getDeviceName());
                        values.put("uid", sceneBind.getUid());
                        database.insert("scenebind", null, values);
                    }
                }
                //提交事务
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, null);
            }
        }
    }

    /* 获取所有匹配关联 */
    public List<SceneBind> selAllSceneBinds() {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            List<SceneBind> sceneBindList = new ArrayList<>();
            try {
                database = helper.getReadDb();
                c = database.rawQuery("select * from scenebind", null);
                // Every row becomes a SceneBind; the list is never null, and it is empty when the
                // table has no rows or the query fails before any row is read.
                while (c.moveToNext()) {
                    SceneBind sceneBind = new SceneBind();
                    // Column positions are looked up by name for each row, so the mapping does not
                    // depend on the table's column order.
                    sceneBind.setScenebindIndex(c.getInt(c.getColumnIndex("scenebindIndex")));
                    sceneBind.setSceneIndex(c.getInt(c.getColumnIndex("sceneIndex")));
                    sceneBind.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
                    sceneBind.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
                    sceneBind.setDelay(c.getInt(c.getColumnIndex("delay")));
                    sceneBind.setRfid(c.getInt(c.getColumnIndex("rfid")));
                    sceneBind.setCommand(c.getString(c.getColumnIndex("command")));
                    sceneBind.setUid(c.getString(c.getColumnIndex("uid")));
                    sceneBindList.add(sceneBind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, c);
            }
            return sceneBindList;
        }
    }

    /* 获取单一关联匹配 */
    public SceneBind selSceneBind(int sceneIndex, int deviceIndex) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            SceneBind sceneBind = null;
            try {
                database = helper.getReadDb();
                c = database.rawQuery("select * from scenebind where sceneIndex = "
                        + sceneIndex + " and deviceIndex = " + deviceIndex, null);
                // With no ORDER BY and each pass replacing the object, the last row the cursor
                // yields is returned when several match; null means no match or a failure before
                // the first row.
                while (c.moveToNext()) {
                    sceneBind = new SceneBind();
                    sceneBind.setScenebindIndex(c.getInt(c.getColumnIndex("scenebindIndex")));
                    sceneBind.setSceneIndex(c.getInt(c.getColumnIndex("sceneIndex")));
                    sceneBind.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
                    sceneBind.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
                    sceneBind.setDelay(c.getInt(c.getColumnIndex("delay")));
                    sceneBind.setRfid(c.getInt(c.getColumnIndex("rfid")));
                    sceneBind.setCommand(c.getString(c.getColumnIndex("command")));
                    sceneBind.setUid(c.getString(c.getColumnIndex("uid")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, c);
            }
            return sceneBind;
        }
    }

    /* 获取单一关联匹配 */
    public SceneBind selSceneBind(int sceneIndex, String uid) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            SceneBind sceneBind = null;
            try {
                database = helper.getReadDb();
                // sceneIndex is concatenated while uid is bound; String.valueOf binds a null uid
                // as the text "null".
                c = database.rawQuery("select * from scenebind where sceneIndex = "
                        + sceneIndex + " and uid = ?", new String[]{String.valueOf(uid)});
                while (c.moveToNext()) {
                    sceneBind = new SceneBind();
                    sceneBind.setScenebindIndex(c.getInt(c.getColumnIndex("scenebindIndex")));
                    sceneBind.setSceneIndex(c.getInt(c.getColumnIndex("sceneIndex")));
                    sceneBind.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
                    sceneBind.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
                    sceneBind.setDelay(c.getInt(c.getColumnIndex("delay")));
                    sceneBind.setRfid(c.getInt(c.getColumnIndex("rfid")));
                    sceneBind.setCommand(c.getString(c.getColumnIndex("command")));
                    // The uid is set from the argument instead of being read from the row.
                    sceneBind.setUid(uid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, c);
            }
            return sceneBind;
        }
    }

    /* 获取多个关联匹配 */
    public List<SceneBind> selSceneBinds(int sceneIndex, int deviceIndex, String uid) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            List<SceneBind> sceneBindList = new ArrayList<>();
            try {
                database = helper.getReadDb();
                c = database.rawQuery("select * from scenebind where sceneIndex = "
                        + sceneIndex + " and deviceIndex = " + deviceIndex + " and " +
                        "uid = ?", new String[]{String.valueOf(uid)});
                // Unlike the single-row overloads, every match is kept, in the cursor's order
                // since no ORDER BY is given.
                while (c.moveToNext()) {
                    SceneBind sceneBind = new SceneBind();
                    sceneBind.setScenebindIndex(c.getInt(c.getColumnIndex("scenebindIndex")));
                    sceneBind.setSceneIndex(c.getInt(c.getColumnIndex("sceneIndex")));
                    sceneBind.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
                    sceneBind.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
                    sceneBind.setDelay(c.getInt(c.getColumnIndex("delay")));
                    sceneBind.setRfid(c.getInt(c.getColumnIndex("rfid")));
                    sceneBind.setCommand(c.getString(c.getColumnIndex("command")));
                    sceneBind.setUid(c.getString(c.getColumnIndex("uid")));
                    sceneBindList.add(sceneBind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, c);
            }
            return sceneBindList;
        }
    }

    /* 获取匹配关联(末尾追加OK显示项：scenebindIndex == 0，DeviceIndex == -1) */
    public List<SceneBind> selSceneBinds(int sceneIndex, boolean addSort) {
        synchronized ("lock") {
            SQLiteDatabase database = null;
            Cursor c = null;
            List<SceneBind> sceneBindList = new ArrayList<>();
            try {
                database = helper.getReadDb();
                // Rows come back sorted by scenebindIndex ascending.
                c = database.rawQuery("select * from scenebind where sceneIndex = "
                        + sceneIndex + " order by scenebindIndex", null);
                while (c.moveToNext()) {
                    SceneBind sceneBind = new SceneBind();
                    sceneBind.setScenebindIndex(c.getInt(c.getColumnIndex("scenebindIndex")));
                    sceneBind.setSceneIndex(c.getInt(c.getColumnIndex("sceneIndex")));
                    sceneBind.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
                    sceneBind.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
                    sceneBind.setDelay(c.getInt(c.getColumnIndex("delay")));
                    sceneBind.setRfid(c.getInt(c.getColumnIndex("rfid")));
                    sceneBind.setCommand(c.getString(c.getColumnIndex("command")));
                    sceneBind.setUid(c.getString(c.getColumnIndex("uid")));
                    sceneBindList.add(sceneBind);
                }

                //匹配OK项
                SceneBind sceneBind = new SceneBind();
                // One display entry with index 0 and deviceIndex -1 is appended after the real
                // rows; index 0 keeps it out of restoreSceneBind, and an exception during the
                // query skips it, since these lines sit inside the try.
                sceneBind.setScenebindIndex(0);
                sceneBind.setDeviceIndex(-1);
                sceneBind.setSceneIndex(sceneIndex);
                sceneBindList.add(sceneBind);

                //addSort为false时再追加一项
                if (!addSort) {
                    // With addSort false a second identical entry follows, e.g. three stored rows
                    // give four entries with addSort true and five with false.
                    sceneBind = new SceneBind();
                    sceneBind.setScenebindIndex(0);
                    sceneBind.setDeviceIndex(-1);
                    sceneBind.setSceneIndex(sceneIndex);
                    sceneBindList.add(sceneBind);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(database, c);
            }
            return sceneBindList;
        }
    }
}
