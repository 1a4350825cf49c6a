/*
 * Owns the SQLite file irhost.db at schema version 10 as a single helper shared across the
 * process, and builds every table on first open. onUpgrade migrates older files to version 10.
 * DAOs get the instance from getInstance, synchronize on LOCK, and open databases through
 * getReadDb or getWriteDb, which retry before they give up. The close helper and clear cover the
 * common cleanup and wipe steps.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlavex.lib.wiwo.util.LibLog;

public class DBHelper extends SQLiteOpenHelper {
    private static String TAG = "DBHelder";

    public final static String DATABASE_NAME = "irhost.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, passing the stored
     * version as oldVersion; the existing branches all migrate to 10.
     */
    private static final int DATABASE_VERSION = 10;

    /**
     * A String constant used as a shared monitor: the DAOs and clear all synchronize on this same
     * object.
     */
    public final static String LOCK = "lock";

    /**
     * volatile so that the unsynchronized null check in getInstance sees a fully built helper once
     * another thread has assigned it.
     */
    private static volatile DBHelper sHelper = null;


    /**
     * Private, so instances come only from init; the null factory gives default cursors.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Upgrade step to 10 for every older version. ALTER TABLE ADD fails if the column already exists, so each one is
     * guarded by checkColumnExist.
     */
    private void addVersion10(SQLiteDatabase db) {
        // SQLiteOpenHelper already runs onUpgrade inside a transaction, so this one is nested and
        // takes effect only when the outer transaction commits.
        db.beginTransaction();
        if (!checkColumnExist(db, "gateway", "icontype")) {
            db.execSQL("ALTER TABLE gateway ADD column icontype integer");// 增加一列
        }
        if (!checkColumnExist(db, "device", "icontype")) {
            db.execSQL("ALTER TABLE device ADD column icontype integer");// 增加一列
        }

        if (!checkColumnExist(db, "customInfrared", "cmd")) {
            db.execSQL("ALTER TABLE customInfrared ADD column cmd text");
        }
        if (!checkColumnExist(db, "customInfrared", "tag")) {
            db.execSQL("ALTER TABLE customInfrared ADD column tag text");
        }
        if (!checkColumnExist(db, "customInfraredAction", "cmd")) {
            db.execSQL("ALTER TABLE customInfraredAction ADD column cmd text");
        }
        // gateway is rebuilt by renaming the old table, creating the new one, copying the rows and
        // dropping the old table; the new name is free after the rename, so the create always
        // runs.
        db.execSQL("ALTER TABLE gateway RENAME TO __temp__gateway;");// 修改旧的
        db.execSQL("create table if not exists  gateway (gatewayIndex integer ,"// 新建
                + "versionID text ,"
                + "uid text primary key not null , "
                + "localPassword text, "
                + "remotePassword text ,"
                + "name text ,"
                + "operateType integer ,"
                + "hardwVersion integer ,"
                + "firmwareVersion integer, "
                + "CC3000FirmwareVersion text ,"
                + "staticServerPort integer ,"
                + "staticServerIP text ,"
                + "domainServerPort integer ,"
                + "domainName text ,"
                + "localStaticIP text ,"
                + "localGateway text ,"
                + "localNetMask text ,"
                + "DST integer ,"
                + "discoverMode integer, "
                + "timeZoneSet integer, "
                + "timeZone integer, "
                + "countdownType integer, "
                + "command integer, " + "second integer, "
                + "model text, "
                + "udpIp text, "
                + " udpPort integer, "
                + " time long, " + " status integer, "
                + " newFlag integer, " + " rfid integer" + ");");

        // INSERT ... SELECT fills the columns by position: 31 selected columns feed the 31 new
        // columns in order, so old DHCPmode values land in DST. uid is a non-null primary key
        // here, so duplicate or null uids in the old table make the copy fail.
        db.execSQL("INSERT INTO gateway SELECT gatewayIndex,versionID,uid,"// 复制数据
                + "localPassword,remotePassword,name,operateType,hardwVersion,"
                + "firmwareVersion,CC3000FirmwareVersion,staticServerPort,staticServerIP,"
                + "domainServerPort,domainName,localStaticIP,localGateway,localNetMask,"
                + "DHCPmode,discoverMode,timeZoneSet,timeZone, countdownType,command,second,"
                + "model,udpIp,udpPort,time,status, newFlag,rfid FROM __temp__gateway;");

        db.execSQL("DROP TABLE __temp__gateway;"); // 删除旧表
        if (!checkColumnExist(db, "irLearn", "previousStatus")) {
            db.execSQL("ALTER TABLE irLearn ADD column previousStatus integer");

        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the column names, so getColumnIndex
     * checks the schema. Any error, such as a missing table, is logged and gives false.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String table, String column) {
        boolean result = false;
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM " + table + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            result = cursor != null && cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            LibLog.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Either argument may be null; each non-null one is closed.
     */
    public static void close(SQLiteDatabase db, Cursor c) {
        if (db != null) {
            db.close();
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Plain create table statements with no existence check, so a second call on the same file
     * throws. Both tables already include the cmd and tag columns that addVersion10 would
     * otherwise add.
     */
    private void createCustomInfrared(SQLiteDatabase db) {
        db.execSQL("create table customInfrared " + "(customInfraredIndex integer , "
                + "name text , " + "deviceIndex integer, "
                + "deviceType integer, "
                + "rfid integer,"
                + "button integer,"
                + "tag integer,"
                + "uid text,"
                + "cmd text);");
        db.execSQL("create table customInfraredAction "
                + "(customInfraredActionIndex integer, "
                + "customInfraredIndex integer , "
                + "deviceIndex integer, "
                + "button integer,"
                + "command text , "
                + "cmd text , "
                + "relay integer,"
                + "uid text " + ");");
    }

    /**
     * The unlocked null check keeps later calls cheap, and init repeats the check under a lock.
     * The helper is built only with the first context that reaches init, and contexts passed on
     * later calls are ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (sHelper == null) {
            init(context);
        }
        return sHelper;
    }

    /**
     * The check is repeated here because two threads can both pass the outer check, and only the
     * first one to get the class lock builds the helper.
     */
    private static synchronized void init(Context context) {
        if (sHelper == null)
            sHelper = new DBHelper(context);
    }

    public void clear(Context context) {
        synchronized (LOCK) {
            SQLiteDatabase db = getWriteDb();
            // The eight deletes commit together at endTransaction. The version and countdown
            // tables are left as they are.
            db.beginTransaction();
            db.execSQL("DELETE from gateway;");
            db.execSQL("DELETE from device;");
            db.execSQL("DELETE from irLearn;");
            db.execSQL("DELETE from timing;");
            db.execSQL("DELETE from scene;");
            db.execSQL("DELETE from scenebind;");
            db.execSQL("DELETE from customInfrared;");
            db.execSQL("DELETE from customInfraredAction;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * @return null or one
     */
    public SQLiteDatabase getReadDb() {
        // Makes up to three attempts and sleeps 200 ms after each failure, so it waits at most
        // about 600 ms; it returns null if all three attempts fail.
        SQLiteDatabase db = null;
        for (int i = 0; i < 3; i++) {
            try {
                db = getReadableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
            }
        }
        return db;
    }

    /**
     * @return null or one
     */
    public SQLiteDatabase getWriteDb() {
        // Same retry scheme as getReadDb, but it also prints each failure's stack trace.
        SQLiteDatabase db = null;
        for (int i = 0; i < 3; i++) {
            try {
                db = getWritableDatabase();
                break;
            } catch (Exception e) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                }
                e.printStackTrace();
            }
        }
        return db;

    }

    /**
     * Runs only when the file does not exist and builds the version 10 schema directly, so a fresh
     * install never goes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LibLog.d(TAG, "onCreate()-创建数据库表");
        // The table has no key, so repeated inserts for one uid produce duplicate (uid, tableNo)
        // rows.
        db.execSQL("create table version (tableNo integer, tableVersion integer, rfid integer,uid text );");
        db.execSQL("create table timing (" + "timingNo integer ,"
                + "name text ," + "value integer ," + "year integer ,"
                + "month integer ," + "day integer ," + "hour integer ,"
                + "minute integer ," + "second integer ," + "week integer, "
                + "deviceIndex integer, " + "activeFlag integer, "
                + "taskType integer, " + "command text, " + "data integer, "
                + "ir blob, " + "rfid integer," + "uid text " + ");");
        db.execSQL("create table if not exists  gateway (gatewayIndex integer ,"
                + "versionID text ,"
                + "uid text primary key not null , "
                + "localPassword text, "
                + "remotePassword text ,"
                + "name text ,"
                + "operateType integer ,"
                + "hardwVersion integer ,"
                + "firmwareVersion integer, "
                + "CC3000FirmwareVersion text ,"
                + "staticServerPort integer ,"
                + "staticServerIP text ,"
                + "domainServerPort integer ,"
                + "domainName text ,"
                + "localStaticIP text ,"
                + "localGateway text ,"
                + "localNetMask text ,"
                + "DST integer ,"
                + "discoverMode integer, "
                + "timeZoneSet integer, "
                + "timeZone integer, "
                + "countdownType integer, "
                + "command integer, " + "second integer, "
                + "model text, "
                + "udpIp text, "
                + " udpPort integer, "
                + " time long, " + " status integer, "
                + " newFlag integer, " + " rfid integer" + ");");
        db.execSQL("create table device (deviceIndex integer, deviceName text , "
                + "deviceType integer ,"
                + "RFKey integer, "
                + "value integer ,"
                + "rfid integer,"
                + "model text, "
                + "icontype integer, "
                + "standardIRFlag integer,"
                + "filename text, " + "uid text " + ");");
        db.execSQL("create table irLearn " + "(irIndex integer, "
                + "deviceIndex integer, " + "command text , "
                + "length integer ," + "ir blob," + " rfid integer,"
                + "turn integer,"
                + "turnStatus integer,"
                + "previousStatus integer,"
                + "uid text " + ");");
        createCustomInfrared(db);
        // Unlike most of the other tables, scene has no uid or rfid column.
        db.execSQL("create table scene " + "(sceneIndex integer ,"
                + "sceneName text  ," + "picId integer " + ");");
        db.execSQL("create table scenebind "
                + "(scenebindIndex integer ,"
                + "sceneIndex integer ," + "deviceIndex integer ,"
                + "deviceName text , " + "command text ,"
                + "delay integer ," + "rfid integer ," + "uid text " + ");");
        // uid is the primary key, so each uid has at most one countdown row.
        db.execSQL("create table countdown "
                + "(uid text  primary key not null , " + "operation integer, "
                + "command integer ," + "second integer, "
                + "rfid integer," + "startTime long " + ");");

    }

    /**
     * Exactly one branch runs per upgrade. Versions 6 and below also run addVersion10 after their own steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These ALTERs have no guards. For example, gateway.icontype is added here, so the check
        // in addVersion10 finds it and skips that step.
        if (oldVersion == 6) {
            db.execSQL("ALTER TABLE gateway ADD column icontype integer");// 增加一列
            db.execSQL("ALTER TABLE device ADD column icontype integer");// 增加一列
            db.execSQL("ALTER TABLE irLearn ADD column turn integer");
            db.execSQL("ALTER TABLE customInfrared ADD column cmd text");
            db.execSQL("ALTER TABLE customInfrared ADD column tag text");
            db.execSQL("ALTER TABLE customInfraredAction ADD column cmd text");
            addVersion10(db);
        } else if (oldVersion < 6) {
            db.execSQL("ALTER TABLE gateway ADD column icontype integer");// 增加一列
            db.execSQL("ALTER TABLE device ADD column icontype integer");// 增加一列
            db.execSQL("ALTER TABLE irLearn ADD column turn integer");
            db.execSQL("ALTER TABLE irLearn ADD column turnStatus integer");
            createCustomInfrared(db);
            addVersion10(db);
        } else if ((oldVersion == 7 || oldVersion == 8 || oldVersion == 9) && newVersion == 10) {
            addVersion10(db);
        }
    }



}
