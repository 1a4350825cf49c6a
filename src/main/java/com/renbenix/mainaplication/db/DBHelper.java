/*
 * Opens the app's main SQLite database "DB", creating its device, room, command, appliance, task,
 * trigger-event and scene tables on first use and migrating older files step by step. onUpgrade
 * runs each block whose threshold is above the stored version, in order, so a version 1 file
 * passes through all three. The version 5 block adds unique id and update time columns, fills
 * them, and rewrites references in tasks and commands to point at the new ids. initDatabases
 * clears the tables through their own DB classes and then reloads third-party devices.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "DB";
    /**
     * Versions 4, 6 and 7 have no migration step, so a file at version 5 or 6 only gets the new
     * version number.
     */
    private static final int DB_VERSION = 7;
    private final Context context;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * The cursor is closed in finally after map returns, so the mapper must finish reading before
     * returning; any error is logged and an empty list returned instead.
     */
    private <T> List<T> queryList(String sql, String[] args, DBOperation.MappingCursor<T> cursorMapper, SQLiteDatabase slite) {
        List<T> results = null;
        Cursor c = null;
        try {
            c = slite.rawQuery(sql, args);
            return cursorMapper.map(c);
        } catch (Exception e) {
            results = new ArrayList<T>();
            LogManager.printStackTrace(e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
        }
        return results;
    }

    /**
     * Each table goes through its own DB class's drop or clear call; loadFromDb runs only after
     * all of them.
     */
    public static void initDatabases(Context context) {
        new DevicesDB(context).dropTable();
        new RoomsDB(context).dropTable();
        new DeviceCommandsDB(context).dropTable();

        ElericApliaceDB.getInstance().clearAll();
        new TasksDB(context).dropTable();

        TriggerEventDB.getInstance().dropTable();

        ThirdPartDeviceManager.getInstance().loadFromDb();
    }


    /**
     * 判断给定名字的表在数据库中是否存在.
     *
     * @param tableName 表名
     * @param db        数据库对象
     *
     * @return true 存在 false 不存在
     */
    private boolean tableExists(String tableName, SQLiteDatabase db) {
        boolean result = false;
        // A null name is reported as missing without a query.
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master rows of type table with the trimmed name; a failure is logged
            // and reported as missing.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh file already gets the devicetype, tag, delay, uniqueid and updatetime columns
        // here, so onUpgrade is not needed for it.
        db.execSQL("create table if not exists devices (id integer primary key autoincrement,macadd varchar(200),roomid varchar(200),deviceName varchar(200),deviceType vachar(200),insertTime long,tag1 varchar(200),tag2 varchar(200),updatetime long)");
        db.execSQL("create table if not exists rooms (id integer primary key autoincrement,macadd varchar(200),roomName varchar(200))");
        db.execSQL("create table if not exists devicesCommands (id integer primary key autoincrement,commanddata varchar(800),commandwenzi varchar(200),devicemac varchar(200),commandtype varchar(200),tablecommandName varchar(200),uniqueid varchar,updatetime long)");
        db.execSQL("create table if not exists elecaplias (id integer primary key autoincrement,type varchar(200), owerdevice varchar(200),room varchar(200),name varchar(200),image varchar(200),devicetype varchar,tag varchar,uniqueid varchar,updatetime long)");
        db.execSQL("create table if not exists tasks (id integer primary key autoincrement,elericid vachar,taskinfo varchar,taskname varchar,taskbegin varchar,excutetimeinfo varchar,sceneid varchar,delay varchar,uniqueid varchar,updatetime long)");

        db.execSQL(TriggerEventDB.createTableSql);

        // The scenes table is only created when it is missing.
        if (!tableExists("scenes", db)) {
            db.execSQL("create table if not exists scenes (id integer primary key autoincrement,name varchar(200),imageid varchar(200),uniqueid varchar,updatetime long) ");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor c = null;
        // Adds the two appliance columns, then reads every row through ElericApliaceDB's mapper
        // and writes its fields back, with the type stored as its enum constant name.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE  elecaplias ADD devicetype varchar");
            db.execSQL("ALTER TABLE  elecaplias ADD tag varchar");
            List<ElericApliace> list = queryList("select * from elecaplias ", null, ElericApliaceDB.CURSOR_MAPPER, db);
            for (ElericApliace elericApliace : list) {
                db.execSQL("update elecaplias set type=?,owerdevice=?,room=?,name=?,image=?,devicetype=? where id=?", new String[]{elericApliace.getType().name(), elericApliace.getMac(), elericApliace.getRoom(), elericApliace.getName(), elericApliace.getImageID(), elericApliace.getDeviceType(), elericApliace.getId()});
            }
        }
        // Every existing task gets delay "1" once the column is added.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE  tasks ADD delay varchar");
            List<Task> list = queryList("select * from tasks order by taskbegin", null, TasksDB.taskMapper, db);
            for (Task task : list) {
                db.execSQL("update tasks set delay=? where id=?", new String[]{"1", task.getDbKey() + ""});
            }
        }

        if (oldVersion < 5) {
            // devices gains only updatetime; the other four tables gain both uniqueid and
            // updatetime.
            db.execSQL("ALTER TABLE  devices ADD updatetime long");

            db.execSQL("ALTER TABLE  elecaplias ADD uniqueid varchar");
            db.execSQL("ALTER TABLE  scenes ADD uniqueid varchar");
            db.execSQL("ALTER TABLE  devicesCommands ADD uniqueid varchar");
            db.execSQL("ALTER TABLE  tasks ADD uniqueid varchar");

            db.execSQL("ALTER TABLE  elecaplias ADD updatetime long");
            db.execSQL("ALTER TABLE  scenes ADD updatetime long");
            db.execSQL("ALTER TABLE  devicesCommands ADD updatetime long");
            db.execSQL("ALTER TABLE  tasks ADD updatetime long");

            //取出电器和场景的id,重新生成电器表唯一编号.
            try {
                // The four loops run in order: appliances and scenes get new ids first and their
                // old numeric ids in tasks and devicesCommands are replaced, so the commands and
                // tasks loops below build their ids from already rewritten columns.
                c = db.rawQuery("select * from elecaplias ", null);
                // On an empty table the first read fails; the catch logs it and the upgrade goes
                // on with the next table.
                c.moveToFirst();
                do {
                    int id = c.getInt(0);
                    // Example: third column "ABC", id 5 and random 42 give "ABC542"; nextInt(9999)
                    // adds a value from 0 to 9998.
                    String unique = c.getString(2) + id + new Random().nextInt(9999);
                    db.execSQL("update elecaplias set  uniqueid=?,updatetime=? where id=?", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                    // Tasks and commands that stored this appliance's numeric id now store its new
                    // unique string.
                    db.execSQL("update tasks set elericid=?,updatetime=? where elericid=?", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                    db.execSQL("update devicesCommands set devicemac=?,updatetime=? where devicemac=?", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                } while (c.moveToNext());
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
            //取出电器和场景的id,重新生成场景表唯一编号.
            try {
                // The cursor variable is reused; the previous finally has already closed the
                // appliance cursor.
                c = db.rawQuery("select * from scenes ", null);
                c.moveToFirst();
                do {
                    int id = c.getInt(0);
                    String unique = id + "" + (new Random().nextInt(9999999));//random for unique.
                    db.execSQL("update scenes set uniqueid=?,updatetime=? where id=?", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                    // Tasks whose sceneid held this scene's numeric id now point at its new unique
                    // id.
                    db.execSQL("update tasks set sceneid=?,updatetime=? where sceneid=?", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                } while (c.moveToNext());
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
            //取出电器和场景的id,重新生成命令表唯一编号.
            try {
                c = db.rawQuery("select * from devicesCommands", null);
                c.moveToFirst();
                do {
                    int id = c.getInt(0);
                    // Column 3 is devicemac, already rewritten above for appliance commands, so it
                    // leads the new id.
                    String mac = c.getString(3);
                    String unique = mac + id + (new Random().nextInt(9999999));//random for unique.
                    db.execSQL("update devicesCommands set uniqueid=?,updatetime=? where id=? ", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                } while (c.moveToNext());
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
            //取出电器和场景的id,重新生成定时任务表唯一编号.
            try {
                c = db.rawQuery("select * from tasks order by taskbegin", null);
                c.moveToFirst();
                do {
                    int id = c.getInt(0);
                    // Columns 1 and 6 are elericid and sceneid, both rewritten by the earlier
                    // loops.
                    String sceneId = c.getString(6);
                    String mac = c.getString(1);
                    String unique = mac + sceneId + id + (new Random().nextInt(9999999));//random for unique.
                    db.execSQL("update tasks set uniqueid=?,updatetime=? where id=?", new String[]{unique, System.currentTimeMillis() + "", id + ""});
                } while (c.moveToNext());
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
            }
        }

    }

}
