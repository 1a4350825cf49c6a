/*
 * Stores and reads gateway records in a local SQLite database through the shared DBHelper. Each
 * data method opens a database, runs its statements and closes the database before returning.
 * Every data method does its database work inside synchronized ("lock"). Java interns string
 * literals, so all GatewayDao instances, and any other code that locks that same literal, share
 * one monitor, and their database work never overlaps. Most SQL failures are caught and printed
 * rather than thrown, and results are reported as 0 for success, 1 for failure, -1 where no write
 * database was available, or an empty or default value from queries. initData, the seven-argument
 * updGateway and updGateways follow one upsert scheme: look up the row by uid and update it if
 * found, otherwise draw an rfid that no row already uses and insert the row with newFlag 1.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.UidName;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有网关的Dao类
 */
public class GatewayDao {
    /**
     * Log tag passed to every LibLog call in this class.
     */
    private final String TAG = "GatewayDao";
    /**
     * Helper obtained once in the constructor. Each method opens its own SQLiteDatabase through
     * it, using getWriteDb, getReadDb or getReadableDatabase, and closes that database in its
     * finally block, so no connection is kept between calls.
     */
    private DBHelper helper;

    /**
     * The context is used only to look up the helper. Apart from the tag and the helper, the DAO
     * keeps no state of its own.
     */
    public GatewayDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 删除一个网关下面的所有数据
     *
     * @param uid 网关的唯一标识
     * @return 删除成功与否,0是成功
     */
    public int delGatewayByUid(String uid) {
        // The monitor is the interned literal "lock", so this block is serialized with every other
        // method of every GatewayDao instance, and with any other code that synchronizes on the
        // same literal.
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // All eight deletes share one transaction, so the gateway row and the rows for the
                // same uid in the seven dependent tables are removed together or not at all.
                db.beginTransaction(); // 手动设置开始事务
                db.execSQL("delete from gateway where uid = ?", new String[]{uid}); // 删除gateway表数据
                db.execSQL("delete from device where uid = ?", new String[]{uid}); // 删除device表数据
                db.execSQL("delete from timing where uid = ?", new String[]{uid}); // 删除timing表数据
                db.execSQL("delete from version where uid = ?", new String[]{uid}); // 删除version表数据
                db.execSQL("delete from scenebind where uid = ?", new String[]{uid}); // 删除scenebind表数据

                db.execSQL("delete from irLearn where uid = ?", new String[]{uid}); // 删除irLearn表数据
                db.execSQL("delete from customInfrared where uid = ?", new String[]{uid}); // 删除customInfrared表数据
                db.execSQL("delete from customInfraredAction where uid = ?", new String[]{uid}); // 删除customInfraredAction表数据
                // Marking the transaction successful before endTransaction is what commits the
                // deletes. A uid that matches no rows still commits and returns 0.
                db.setTransactionSuccessful();
                db.endTransaction();// 处理完成
                // Returning from inside try still runs the finally block, which closes the
                // database. inTransaction is already false at that point, so endTransaction is not
                // called a second time.
                return 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // If an SQLException left the transaction open without the success mark, this
                    // endTransaction rolls back every delete made so far.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            return 1;
        }
    }

    /**
     * 删除多个网关的多个数据
     *
     * @param uids 要删除的网关集合
     */
    public void delGateways(List<String> uids) {
        // Logs the full uid list at error level on every call.
        LibLog.e(TAG, "delGateways()-uids[" + uids + "]");
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                db.beginTransaction();// 手动设置开始事务
                // For each uid only the gateway, device, timing and version tables are cleared;
                // unlike delGatewayByUid, this method leaves the scenebind, irLearn,
                // customInfrared and customInfraredAction rows in place. A null list throws
                // NullPointerException, which is not an SQLException, so it leaves the method
                // after the finally block.
                for (String uid : uids) {
                    db.execSQL("delete from gateway where uid = ?", new Object[]{uid});
                    db.execSQL("delete from device where uid = ?", new Object[]{uid});
                    db.execSQL("delete from timing where uid = ?", new Object[]{uid});
                    db.execSQL("delete from version where uid = ?", new Object[]{uid});
                }
                // Reached only if every delete for every uid succeeded. Otherwise the
                // endTransaction in finally rolls back the whole batch, not only the uid that
                // failed.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    // endTransaction and close are wrapped together, so any failure in either is
                    // swallowed. The method returns nothing, so a caller cannot see whether the
                    // deletes were committed.
                    try {
                        db.endTransaction();// 处理完成
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * 删除新增的网关
     */
    public void delNewGateway() {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                if (db != null) {
                    // Deletes only gateway rows whose newFlag is 1, and does so without a
                    // transaction. Rows in other tables for those uids stay. Rows whose flag was
                    // cleared, for example by updAllNewFlags or updNewFlag, are kept.
                    db.execSQL("delete from gateway where newFlag = ?", new Object[]{1});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 初始化数据
     *
     * @param gateways 要添加的网关集合
     */
    public void initData(Context context, List<Gateway> gateways) {
        synchronized ("lock") {
            // 初始化网关对象
            if (gateways != null && gateways.size() > 0) {
                SQLiteDatabase db = null;
                try {
                    db = helper.getWriteDb();
                    db.beginTransaction();// 手动设置开始事务
                    ContentValues values;
                    for (Gateway gateway : gateways) {
                        // uid is read once and used for the rfid lookup, for the where clause of
                        // the update and for the version rows.
                        String uid = gateway.getUid();
                        String model = gateway.getModel();
                        // 网关对象
                        values = new ContentValues();
                        // Only uid, localPassword, model, udpIp, udpPort, time, status and newFlag
                        // are set. On update the other columns keep their stored values, and on
                        // insert they are not set at all.
                        values.put("uid", uid);
                        values.put("localPassword", gateway.getLocalPassword());
                        values.put("model", model);
                        // A null udpIp throws NullPointerException here. The outer catch handles
                        // it, so the loop stops and the remaining gateways in the list are not
                        // processed.
                        values.put("udpIp", gateway.getUdpIp().trim());
                        // The port is written as 10000 whatever value the gateway object carries.
                        values.put("udpPort", 10000);
                        values.put("time", gateway.getTime());
                        values.put("status", gateway.getStatus());
                        values.put("newFlag", gateway.getNewFlag());
                        // 获取网关rfid
                        int rfid = 0;
                        // The rfid stored for this uid decides the branch below. A value above
                        // zero means an existing row to update. A value of zero or less, either
                        // from a missing row or from a stored value, leads to the insert branch.
                        Cursor cursor = db.rawQuery("select rfid from gateway  where uid = ?",
                                new String[]{String.valueOf(uid)});
                        if (cursor.moveToFirst()) {
                            rfid = cursor.getInt(cursor.getColumnIndex("rfid"));
                        }
                        // An exception during rfid allocation, insert or update is printed, and
                        // continue skips only the version step for this gateway. The loop then
                        // carries on with the next gateway.
                        try {
                            cursor.close();
                            if (rfid <= 0) {// 如果没有该网关或者rfid小于0
                                // Up to 100 candidates from Tools.obtainRfid are checked against
                                // existing gateway rows, and the first unused one ends the loop.
                                // If all 100 are already used, the loop ends holding the last
                                // candidate, and that value is inserted anyway.
                                for (int i = 0; i < 100; i++) { // 判断rfid是否存在
                                    rfid = Tools.obtainRfid();
                                    // rfid is an int, so the concatenated query always contains a
                                    // plain number.
                                    cursor = db.rawQuery("select * from gateway  where rfid = " + rfid, null);
                                    if (!cursor.moveToFirst()) {
                                        LibLog.i(TAG, "updGateway()-uid[" + uid + "]不存在rfid[" + rfid + "]，分配成功");
                                        cursor.close();
                                        break;
                                    } else {
                                        LibLog.w(TAG, "updGateway()-uid[" + uid + "]已经存在rfid[" + rfid + "]，重新分配");
                                        cursor.close();
                                    }
                                }
                                // A newly inserted gateway always gets newFlag 1, which replaces
                                // the value put from gateway.getNewFlag above. This branch is also
                                // taken when a row for the uid exists but holds an rfid of zero or
                                // less.
                                values.put("newFlag", 1); // 设置为1
                                values.put("rfid", rfid); // 设置rfid
                                db.insert("gateway", null, values); // 若没有存在该网关就添加
                            } else {// 存在就更新网关
                                // rfid is not part of values on this branch, so the stored rfid is
                                // kept. newFlag is taken from the gateway object.
                                db.update("gateway", values, "uid=?", new String[]{uid});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // 处理Version表格
                        cursor = db.rawQuery("select * from version where uid = ? and tableNo = 1",
                                new String[]{String.valueOf(uid)}); // 查找同个网关下的第一张表格
                        if (!cursor.moveToFirst()) {// 若该网关的第一张表不存在，就添加数据到表格
                            values = new ContentValues();
                            // The same ContentValues is reused, and each pass overwrites tableNo,
                            // so the four inserts get tableNo 1, 2, 3 and 4. All four carry
                            // tableVersion 0 and this gateway's rfid, which is the stored value on
                            // update or the newly drawn one on insert.
                            for (int j = 0; j < 4; j++) {
                                values.put("tableNo", j + 1);
                                values.put("tableVersion", 0);
                                values.put("uid", uid);
                                values.put("rfid", rfid);
                                db.insert("version", null, values);
                            }
                        }
                        // Closed on both paths, whether or not version rows were inserted, before
                        // the next gateway reuses the variable.
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * 插入新的网关对象
     *
     * @param gateway 要添加的网关对象
     * @return 添加成功与否，0为成功
     */
    public int insGateway(Gateway gateway) {
        synchronized ("lock") {
            // Starts at 1, so an exception, for example a null udpIp reaching trim, returns 1 and
            // inserts nothing.
            int result = 1;
            SQLiteDatabase db = null;
            LibLog.d(TAG, "insGateway()-gateway=" + gateway);
            try {
                db = helper.getWriteDb();
                ContentValues values = new ContentValues();
                // Every column of the row is taken from the object, including rfid and newFlag. No
                // rfid is drawn here, so the caller has to supply one.
                values.put("gatewayIndex", gateway.getGatewayIndex());
                values.put("versionID", gateway.getVersionID());
                values.put("uid", gateway.getUid());
                values.put("localPassword", gateway.getLocalPassword());
                values.put("remotePassword", gateway.getRemotePassword());
                values.put("name", gateway.getName());
                values.put("operateType", gateway.getOperateType());
                values.put("hardwVersion", gateway.getHardwVersion());
                values.put("firmwareVersion", gateway.getFirmwareVersion());
                values.put("CC3000FirmwareVersion", gateway.getCC3000FirmwareVersion());
                values.put("staticServerPort", gateway.getStaticServerPort());
                values.put("staticServerIP", gateway.getStaticServerIP());
                values.put("domainServerPort", gateway.getDomainServerPort());
                values.put("domainName", gateway.getDomainName());
                values.put("localStaticIP", gateway.getLocalStaticIP());
                values.put("localGateway", gateway.getLocalGateway());
                values.put("localNetMask", gateway.getLocalNetMask());
                values.put("DST", gateway.getDST());
                values.put("discoverMode", gateway.getDiscoverMode());
                values.put("timeZoneSet", gateway.getTimeZoneSet());
                values.put("timeZone", gateway.getTimeZone());
                values.put("countdownType", gateway.getCountdownType());
                values.put("command", gateway.getCommand());
                values.put("second", gateway.getSecond());
                values.put("model", gateway.getModel());
                // udpIp is trimmed before storing, and a null udpIp throws. The catch for
                // Exception handles that case.
                values.put("udpIp", gateway.getUdpIp().trim());
                values.put("udpPort", gateway.getUdpPort());
                values.put("time", gateway.getTime());
                values.put("status", gateway.getStatus());
                values.put("newFlag", gateway.getNewFlag());
                values.put("rfid", gateway.getRfid());
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // without throwing, for example on a constraint conflict. Only the sign decides
                // the result.
                int col = (int) db.insert("gateway", null, values);
                if (col < 0) {
                    LibLog.e(TAG, "添加失败");
                    result = 1;
                } else {
                    LibLog.i(TAG, "添加成功");
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }

    public int insGateways(List<Gateway> gateways) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            LibLog.d(TAG, "insGateways()");
            try {
                db = helper.getWriteDb();
                // All inserts share one transaction. If an exception occurs, the finally block
                // ends the still-open transaction and none of the rows from the list are kept.
                db.beginTransaction();
                // One ContentValues is reused for every gateway. This works because every key is
                // put again on each pass, so no value from the previous gateway remains.
                ContentValues values = new ContentValues();
                for (Gateway gateway : gateways) {
                    values.put("gatewayIndex", gateway.getGatewayIndex());
                    values.put("versionID", gateway.getVersionID());
                    values.put("uid", gateway.getUid());
                    values.put("localPassword", gateway.getLocalPassword());
                    values.put("remotePassword", gateway.getRemotePassword());
                    values.put("name", gateway.getName());
                    values.put("operateType", gateway.getOperateType());
                    values.put("hardwVersion", gateway.getHardwVersion());
                    values.put("firmwareVersion", gateway.getFirmwareVersion());
                    values.put("CC3000FirmwareVersion", gateway.getCC3000FirmwareVersion());
                    values.put("staticServerPort", gateway.getStaticServerPort());
                    values.put("staticServerIP", gateway.getStaticServerIP());
                    values.put("domainServerPort", gateway.getDomainServerPort());
                    values.put("domainName", gateway.getDomainName());
                    values.put("localStaticIP", gateway.getLocalStaticIP());
                    values.put("localGateway", gateway.getLocalGateway());
                    values.put("localNetMask", gateway.getLocalNetMask());
                    values.put("DST", gateway.getDST());
                    values.put("discoverMode", gateway.getDiscoverMode());
                    values.put("timeZoneSet", gateway.getTimeZoneSet());
                    values.put("timeZone", gateway.getTimeZone());
                    values.put("countdownType", gateway.getCountdownType());
                    values.put("command", gateway.getCommand());
                    values.put("second", gateway.getSecond());
                    values.put("model", gateway.getModel());
                    values.put("udpIp", gateway.getUdpIp().trim());
                    values.put("udpPort", gateway.getUdpPort());
                    values.put("time", gateway.getTime());
                    values.put("status", gateway.getStatus());
                    values.put("newFlag", gateway.getNewFlag());
                    values.put("rfid", gateway.getRfid());
                    // The return value of insert is ignored, so a single failed insert, which
                    // returns -1 without throwing, stops neither the loop nor the commit.
                    db.insert("gateway", null, values);
                }
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            // 1 is returned on every path, whether the rows were inserted or not.
            return 1;
        }
    }

    /**
     * 查询所有的网关
     *
     * @return 网关集合
     */
    public List<Gateway> queryAllGateways() {
        // Created before the lock is taken. If an exception occurs part way through the cursor,
        // the gateways read so far are returned.
        List<Gateway> list = new ArrayList<Gateway>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // Reads through the write handle, as queryGateways does. The other single-purpose
                // queries use getReadDb.
                db = helper.getWriteDb();
                // No where clause and no ordering, so the list follows the order the database
                // returns the rows in.
                cursor = db.rawQuery("select * from gateway", null);
                while (cursor.moveToNext()) {
                    Gateway gateway = new Gateway();
                    gateway.setGatewayIndex(cursor.getInt(cursor.getColumnIndex("gatewayIndex")));
                    gateway.setVersionID(cursor.getInt(cursor.getColumnIndex("versionID")));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    gateway.setUid(uid);
                    gateway.setLocalPassword(cursor.getString(cursor.getColumnIndex("localPassword")));
                    gateway.setRemotePassword(cursor.getString(cursor.getColumnIndex("remotePassword")));
                    gateway.setName(cursor.getString(cursor.getColumnIndex("name")));
                    gateway.setOperateType(cursor.getInt(cursor.getColumnIndex("operateType")));
                    gateway.setHardwVersion(cursor.getInt(cursor.getColumnIndex("hardwVersion")));
                    gateway.setFirmwareVersion(cursor.getInt(cursor.getColumnIndex("firmwareVersion")));
                    gateway.setCC3000FirmwareVersion(cursor.getInt(cursor.getColumnIndex("CC3000FirmwareVersion")));
                    gateway.setStaticServerPort(cursor.getInt(cursor.getColumnIndex("staticServerPort")));
                    gateway.setStaticServerIP(cursor.getString(cursor.getColumnIndex("staticServerIP")));
                    gateway.setDomainServerPort(cursor.getInt(cursor.getColumnIndex("domainServerPort")));
                    gateway.setDomainName(cursor.getString(cursor.getColumnIndex("domainName")));
                    gateway.setLocalStaticIP(cursor.getString(cursor.getColumnIndex("localStaticIP")));
                    gateway.setLocalGateway(cursor.getString(cursor.getColumnIndex("localGateway")));
                    gateway.setLocalNetMask(cursor.getString(cursor.getColumnIndex("localNetMask")));
                    gateway.setDST(cursor.getInt(cursor.getColumnIndex("DST")));
                    gateway.setDiscoverMode(cursor.getInt(cursor.getColumnIndex("discoverMode")));
                    gateway.setTimeZoneSet(cursor.getInt(cursor.getColumnIndex("timeZoneSet")));
                    gateway.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
                    gateway.setCountdownType(cursor.getInt(cursor.getColumnIndex("countdownType")));
                    gateway.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
                    gateway.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    gateway.setModel(cursor.getString(cursor.getColumnIndex("model")));
                    String ip = cursor.getString(cursor.getColumnIndex("udpIp"));
                    // A null or empty stored udpIp falls back to the address held in
                    // WiwoGlobal.ipsMap for this uid. If that lookup throws, the exception is
                    // printed and ip keeps the value read from the row. ip can still be null when
                    // the map has no entry for the uid.
                    if (ip == null || ip.length() <= 0) {
                        try {
                            ip = WiwoGlobal.ipsMap.get(uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    gateway.setUdpIp(ip);
                    // The port is fixed at 10000 rather than read from the row. queryGatewayByUid
                    // and queryAllNewGateways read the stored udpPort column instead.
                    gateway.setUdpPort(10000);
                    gateway.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    gateway.setStatus((cursor.getInt(cursor.getColumnIndex("status"))));
                    gateway.setNewFlag((cursor.getInt(cursor.getColumnIndex("newFlag"))));
                    gateway.setRfid((cursor.getInt(cursor.getColumnIndex("rfid"))));

                    list.add(gateway);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return list;
        }
    }

    /**
     * 按新增标志查询网关
     *
     * @param newFlag 新增标志
     * @return 对应的网关集合
     */
    public List<Gateway> queryAllNewGateways(int newFlag) {
        synchronized ("lock") {
            List<Gateway> gatewayList = new ArrayList<Gateway>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // Opened through getReadableDatabase instead of the helper's getReadDb, which the
                // other query methods use.
                db = helper.getReadableDatabase();
                // newFlag is an int, so the concatenated SQL always holds a plain number. Passing
                // 1 lists rows inserted by the upsert methods and not yet cleared, and passing 0
                // lists rows cleared by updAllNewFlags or updNewFlag.
                cursor = db.rawQuery("select * from gateway where newFlag = " + newFlag, null);
                while (cursor.moveToNext()) {
                    Gateway gateway = new Gateway();
                    gateway.setGatewayIndex(cursor.getInt(cursor
                            .getColumnIndex("gatewayIndex")));
                    gateway.setVersionID(cursor.getInt(cursor
                            .getColumnIndex("versionID")));
                    gateway.setUid(cursor.getString(cursor
                            .getColumnIndex("uid")));
                    gateway.setLocalPassword(cursor.getString(cursor
                            .getColumnIndex("localPassword")));
                    gateway.setRemotePassword(cursor.getString(cursor
                            .getColumnIndex("remotePassword")));
                    gateway.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    gateway.setOperateType(cursor.getInt(cursor
                            .getColumnIndex("operateType")));
                    gateway.setHardwVersion(cursor.getInt(cursor
                            .getColumnIndex("hardwVersion")));
                    gateway.setFirmwareVersion(cursor.getInt(cursor
                            .getColumnIndex("firmwareVersion")));
                    gateway.setCC3000FirmwareVersion(cursor.getInt(cursor
                            .getColumnIndex("CC3000FirmwareVersion")));
                    gateway.setStaticServerPort(cursor.getInt(cursor
                            .getColumnIndex("staticServerPort")));
                    gateway.setStaticServerIP(cursor.getString(cursor
                            .getColumnIndex("staticServerIP")));
                    gateway.setDomainServerPort(cursor.getInt(cursor
                            .getColumnIndex("domainServerPort")));
                    gateway.setDomainName(cursor.getString(cursor
                            .getColumnIndex("domainName")));
                    gateway.setLocalStaticIP(cursor.getString(cursor
                            .getColumnIndex("localStaticIP")));
                    gateway.setLocalGateway(cursor.getString(cursor
                            .getColumnIndex("localGateway")));
                    gateway.setLocalNetMask(cursor.getString(cursor
                            .getColumnIndex("localNetMask")));
                    gateway.setDST(cursor.getInt(cursor.getColumnIndex("DST")));
                    gateway.setDiscoverMode(cursor.getInt(cursor
                            .getColumnIndex("discoverMode")));
                    gateway.setTimeZoneSet(cursor.getInt(cursor
                            .getColumnIndex("timeZoneSet")));
                    gateway.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
                    gateway.setCountdownType(cursor.getInt(cursor
                            .getColumnIndex("countdownType")));
                    gateway.setCommand(cursor.getInt(cursor
                            .getColumnIndex("command")));
                    gateway.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    gateway.setModel(cursor.getString(cursor.getColumnIndex("model")));
                    // Unlike queryAllGateways, there is no ipsMap fallback and no fixed port here:
                    // udpIp and udpPort are taken from the row exactly as stored.
                    gateway.setUdpIp(cursor.getString(cursor
                            .getColumnIndex("udpIp")));
                    gateway.setUdpPort(cursor.getInt(cursor
                            .getColumnIndex("udpPort")));
                    gateway.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    gateway.setStatus(cursor.getInt(cursor
                            .getColumnIndex("status")));
                    gateway.setNewFlag(cursor.getInt(cursor.getColumnIndex("newFlag")));
                    gateway.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                    gatewayList.add(gateway);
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
            return gatewayList;
        }
    }

    /**
     * 查询所有的模块名称和uid
     *
     * @return 模块名称和uid
     */
    public Map<String, String> queryAllSocketNameAndUid() {
        Map<String, String> map = new HashMap<String, String>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select uid,name from gateway", null);
                // The HashMap is keyed by uid. If several rows share a uid, the later row's name
                // replaces the earlier one, and the map's iteration order is not the row order.
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return map;
        }
    }

    /**
     * 查询所有的uid和model
     *
     * @return uid和model
     */
    public Map<String, String> queryAllUidAndModel() {
        Map<String, String> map = new HashMap<String, String>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select uid,model from gateway", null);
                // Keyed the same way as queryAllSocketNameAndUid, with the model as the value. The
                // map is empty if the table is empty or the query fails.
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("model")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return map;
        }
    }

    /**
     * 查询所有的uid
     *
     * @return uid
     */
    public Map<String, String> queryAllUids() {
        Map<String, String> map = new HashMap<String, String>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select uid from gateway", null);
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    // Each uid maps to itself, so the map works as a set for containsKey checks,
                    // and repeated uids collapse into one entry.
                    map.put(uid, uid);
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
            return map;
        }
    }

    /**
     * 用uid查询网关的发现模式
     *
     * @param uid 网关的唯一标识
     * @return discoverMode
     */
    public int queryDiscoverModeByUid(String uid) {
        // 0 is returned both when no row matches and when the query fails, so the caller cannot
        // tell either case from a stored discoverMode of 0.
        int discoverMode = 0;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select discoverMode from gateway where uid = ?",
                        new String[]{String.valueOf(uid)});
                if (cursor.moveToFirst()) {
                    discoverMode = cursor.getInt(cursor.getColumnIndex("discoverMode"));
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
        }
        return discoverMode;
    }

    /**
     * 用uid得到网关
     *
     * @param uid 网关的唯一标识
     * @return 网关对象，没有则为null
     */
    public Gateway queryGatewayByUid(String uid) {
        Gateway gateway = null;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                // Selects every column because all of them are copied into the returned Gateway.
                cursor = db.rawQuery("select * from gateway where uid = ?", new String[]{String.valueOf(uid)});
                if (cursor.moveToFirst()) {
                    gateway = new Gateway();
                    gateway.setGatewayIndex(cursor.getInt(cursor.getColumnIndex("gatewayIndex")));
                    gateway.setVersionID(cursor.getInt(cursor.getColumnIndex("versionID")));
                    gateway.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    gateway.setLocalPassword(cursor.getString(cursor.getColumnIndex("localPassword")));
                    gateway.setRemotePassword(cursor.getString(cursor.getColumnIndex("remotePassword")));
                    gateway.setName(cursor.getString(cursor.getColumnIndex("name")));
                    gateway.setOperateType(cursor.getInt(cursor.getColumnIndex("operateType")));
                    gateway.setHardwVersion(cursor.getInt(cursor.getColumnIndex("hardwVersion")));
                    gateway.setFirmwareVersion(cursor.getInt(cursor.getColumnIndex("firmwareVersion")));
                    gateway.setCC3000FirmwareVersion(cursor.getInt(cursor.getColumnIndex("CC3000FirmwareVersion")));
                    gateway.setStaticServerPort(cursor.getInt(cursor.getColumnIndex("staticServerPort")));
                    gateway.setStaticServerIP(cursor.getString(cursor.getColumnIndex("staticServerIP")));
                    gateway.setDomainServerPort(cursor.getInt(cursor.getColumnIndex("domainServerPort")));
                    gateway.setDomainName(cursor.getString(cursor.getColumnIndex("domainName")));
                    gateway.setLocalStaticIP(cursor.getString(cursor.getColumnIndex("localStaticIP")));
                    gateway.setLocalGateway(cursor.getString(cursor.getColumnIndex("localGateway")));
                    gateway.setLocalNetMask(cursor.getString(cursor.getColumnIndex("localNetMask")));
                    gateway.setDST(cursor.getInt(cursor.getColumnIndex("DST")));
                    gateway.setDiscoverMode(cursor.getInt(cursor.getColumnIndex("discoverMode")));
                    gateway.setTimeZoneSet(cursor.getInt(cursor.getColumnIndex("timeZoneSet")));
                    gateway.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
                    gateway.setCountdownType(cursor.getInt(cursor.getColumnIndex("countdownType")));
                    gateway.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
                    gateway.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    gateway.setModel(cursor.getString(cursor.getColumnIndex("model")));
                    gateway.setUdpIp(cursor.getString(cursor.getColumnIndex("udpIp")));
                    gateway.setUdpPort(cursor.getInt(cursor.getColumnIndex("udpPort")));
                    gateway.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    gateway.setStatus((cursor.getInt(cursor.getColumnIndex("status"))));
                    gateway.setNewFlag((cursor.getInt(cursor.getColumnIndex("newFlag"))));
                    gateway.setRfid((cursor.getInt(cursor.getColumnIndex("rfid"))));
                    // Returning from inside try still runs the finally block, which closes the
                    // cursor and the database before the caller gets the object. If several rows
                    // share the uid, only the first one is used.
                    return gateway;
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
        }
        // null here means either that no row has this uid or that reading failed.
        return gateway;
    }

    /**
     * 根据插座类型查询网关
     *
     * @param type 插座的类型
     * @return 所有对应插座类型的网关对象
     */
    public List<Gateway> queryGateways(int type) {
        // type 255 selects models that start with IRD. Any other value, including 0 or negative
        // numbers, selects models that start with SOC. Example: type 255 matches a stored model
        // IRD01, and type 1 matches SOC07.
        String model = "SOC";
        if (type == 255) {
            model = "IRD";
        }
        List<Gateway> gatewayList = new ArrayList<Gateway>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                // By default SQLite's LIKE ignores case for ASCII letters, so models that start
                // with lower-case soc or ird also match. The pattern is built only from the two
                // constants above, never from caller text.
                cursor = db.rawQuery("select * from gateway where model like '" + model + "%'", null);
                while (cursor.moveToNext()) {
                    Gateway gateway = new Gateway();
                    gateway.setGatewayIndex(cursor.getInt(cursor.getColumnIndex("gatewayIndex")));
                    gateway.setVersionID(cursor.getInt(cursor.getColumnIndex("versionID")));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    gateway.setUid(uid);
                    gateway.setLocalPassword(cursor.getString(cursor.getColumnIndex("localPassword")));
                    gateway.setRemotePassword(cursor.getString(cursor.getColumnIndex("remotePassword")));
                    gateway.setName(cursor.getString(cursor.getColumnIndex("name")));
                    gateway.setOperateType(cursor.getInt(cursor.getColumnIndex("operateType")));
                    gateway.setHardwVersion(cursor.getInt(cursor.getColumnIndex("hardwVersion")));
                    gateway.setFirmwareVersion(cursor.getInt(cursor.getColumnIndex("firmwareVersion")));
                    gateway.setCC3000FirmwareVersion(cursor.getInt(cursor.getColumnIndex("CC3000FirmwareVersion")));
                    gateway.setStaticServerPort(cursor.getInt(cursor.getColumnIndex("staticServerPort")));
                    gateway.setStaticServerIP(cursor.getString(cursor.getColumnIndex("staticServerIP")));
                    gateway.setDomainServerPort(cursor.getInt(cursor.getColumnIndex("domainServerPort")));
                    gateway.setDomainName(cursor.getString(cursor.getColumnIndex("domainName")));
                    gateway.setLocalStaticIP(cursor.getString(cursor.getColumnIndex("localStaticIP")));
                    gateway.setLocalGateway(cursor.getString(cursor.getColumnIndex("localGateway")));
                    gateway.setLocalNetMask(cursor.getString(cursor.getColumnIndex("localNetMask")));
                    gateway.setDST(cursor.getInt(cursor.getColumnIndex("DST")));
                    gateway.setDiscoverMode(cursor.getInt(cursor.getColumnIndex("discoverMode")));
                    gateway.setTimeZoneSet(cursor.getInt(cursor.getColumnIndex("timeZoneSet")));
                    gateway.setTimeZone(cursor.getInt(cursor.getColumnIndex("timeZone")));
                    gateway.setCountdownType(cursor.getInt(cursor.getColumnIndex("countdownType")));
                    gateway.setCommand(cursor.getInt(cursor.getColumnIndex("command")));
                    gateway.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                    gateway.setModel(cursor.getString(cursor.getColumnIndex("model")));
                    // The same ipsMap fallback and fixed port 10000 as in queryAllGateways.
                    String ip = cursor.getString(cursor.getColumnIndex("udpIp"));
                    if (ip == null || ip.length() <= 0) {
                        try {
                            ip = WiwoGlobal.ipsMap.get(uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    gateway.setUdpIp(ip);
                    gateway.setUdpPort(10000);
                    gateway.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    gateway.setStatus((cursor.getInt(cursor.getColumnIndex("status"))));
                    gateway.setNewFlag((cursor.getInt(cursor.getColumnIndex("newFlag"))));
                    gateway.setRfid((cursor.getInt(cursor.getColumnIndex("rfid"))));
                    gatewayList.add(gateway);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return gatewayList;
    }

    /**
     * 用uid查询网关的新增标志
     *
     * @param uid 网关的uid
     * @return 新增标志
     */

    public int queryNewFlagByUid(String uid) {
        // Despite its name, this variable holds the newFlag column. It stays 0 when no row matches
        // or when the query fails.
        int

                discoverMode = 0;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select newFlag from gateway where uid = ?",
                        new String[]{String.valueOf(uid)});
                if (cursor.moveToFirst()) {
                    discoverMode = cursor.getInt(cursor
                            .getColumnIndex("newFlag"));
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
        }
        return discoverMode;
    }

    /**
     * 用uid得到设备的远程密码
     *
     * @param uid 设备的uid
     * @return 远程密码
     */
    public String queryRemotePassword(String uid) {
        // Stays null when no row matches, when the stored column is null, or when the query fails.
        String remotePassword = null;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select remotePassword from gateway where uid = ?",
                        new String[]{String.valueOf(uid)});
                if (cursor.moveToFirst()) {
                    remotePassword = cursor.getString(cursor
                            .getColumnIndex("remotePassword"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return remotePassword;
    }

    /**
     * 用uid来查网关的信号状态
     *
     * @param uid 网关的uid
     * @return 网关的信号状态
     */
    public int queryStatusByUid(String uid) {
        // Defaults to 0 when there is no row or the query fails, which is the same value a stored
        // status of 0 gives.
        int status = 0;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select status from gateway where uid = ?", new String[]{String.valueOf(uid)});
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
        return status;
    }

    /**
     * 查询所有的网关同步时间
     */
    public void queryTimes() {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                // Only writes uid, time and timeZone of every row to the debug log. Nothing is
                // returned and nothing is changed.
                cursor = db.rawQuery("select uid,timeZone,time from gateway", null);
                while (cursor.moveToNext()) {
                    LibLog.d(TAG,
                            "queryTimes()-uid["
                                    + cursor.getString(cursor
                                    .getColumnIndex("uid"))
                                    + "],time["
                                    + cursor.getLong(cursor
                                    .getColumnIndex("time"))
                                    + "],timeZone["
                                    + cursor.getInt(cursor
                                    .getColumnIndex("timeZone")) + "]");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
        }
    }

    /**
     * 查询所有的网关uid
     *
     * @return 网关uid集合
     */
    public List<String> queryUids() {
        List<String> kittensList = new ArrayList<String>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select uid from gateway", null);
                // Unlike queryAllUids, the list keeps the table order and any repeated uid.
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor
                            .getColumnIndex("uid"));
                    kittensList.add(uid);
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
            return kittensList;
        }
    }

    /**
     * 查询所有的uid和name
     *
     * @param type 产品类型过滤，0为全部
     * @return uid和name
     */
    public List<UidName> queryallUidName(int type) {
        List<UidName> uidNameList = new ArrayList<UidName>();
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getReadDb();
                cursor = db.rawQuery("select uid,name,model,rfid from gateway", null);
                while (cursor.moveToNext()) {
                    String model = cursor.getString(cursor.getColumnIndex("model"));
                    // AppTool.obtainProduct maps the stored model to a product number, which the
                    // filter below compares with type.
                    int socketType = AppTool.obtainProduct(model);
                    // type 0 accepts every row. type 1 accepts product 0, types 2 and 4 both
                    // accept product 1, and type 3 accepts product 2. Any other type accepts
                    // nothing. Example: with type 4, a model whose product is 1 is included and a
                    // model whose product is 0 is skipped.
                    if (type == 0
                            || (type == 1 && socketType == 0)
                            || (type == 2 && socketType == 1)
                            || (type == 3 && socketType == 2)
                            || (type == 4 && socketType == 1)
                            ) {
                        UidName uidName = new UidName();
                        uidName.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                        uidName.setName(cursor.getString(cursor.getColumnIndex("name")));
                        // rfid and model are copied as well, so callers get the same rfid that the
                        // upsert methods assigned.
                        uidName.setRfid(cursor.getInt(cursor.getColumnIndex("rfid")));
                        uidName.setModel(model);
                        uidNameList.add(uidName);
                        LibLog.d(TAG, "queryallUidName()-uidName=" + uidName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            return uidNameList;
        }
    }

    /**
     * 把全部的插座网关的新增标志更新为0
     *
     * @return 更新成功与否(0为成功)
     */
    public int updAllNewFlags() {
        int result = 1;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            LibLog.d(TAG, "updAllNewFlags()");
            try {
                db = helper.getWriteDb();
                // Clears newFlag on every row. Afterwards queryAllNewGateways(1) returns nothing
                // and delNewGateway deletes nothing until new rows are inserted.
                db.execSQL("update gateway set newFlag = 0");
                // Reached only if execSQL did not throw. The second catch also covers runtime
                // failures such as a null database, and those leave result at 1.
                result = 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, null);
            }
            return result;
        }
    }

    /**
     * 更新全部插座网关的信号状态
     *
     * @param status 要更新的网关信号状态
     * @return 更新成功与否
     */
    public int updAllStatus(int status) {
        int result = 1;
        synchronized ("lock") {
            LibLog.d(TAG, "updAllStatus()-status=" + status);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                // Sets status on every gateway row. Unlike updStatus and updOffLine, device.value
                // is left unchanged. 0 is returned even for an empty table.
                db.execSQL("update gateway set status = " + status);
                result = 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * 更新计时提醒
     *
     * @param uid           网关uid
     * @param countdownType 网关计时提醒开关
     * @param command       网关计时提醒命令
     * @param second        网关计时提醒时间
     * @return 更新成功与否，-1表示数据库不可用,0为更新成功
     */
    public int updCountdown(String uid, int countdownType, int command, int second) {
        int result = 1;
        synchronized ("lock") {
            LibLog.d(TAG,
                    "updCountdown()-uid=" + uid + ",countdownType="
                            + countdownType + ",command=" + command
                            + ",second=" + second);
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                if (db == null) {
                    // -1 is returned when the helper gives no database. The finally block still
                    // runs, but with db null, so nothing is closed.
                    return -1;
                }
                // The three ints are concatenated as numeric literals and only uid is bound.
                // execSQL reports no row count, so 0 is returned even when no row has that uid.
                db.execSQL("update gateway set countdownType = " + countdownType
                        + ", command = " + command
                        + ", second = " + second
                        + " where uid = ?", new Object[]{uid});
                result = 0;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * 更新网关信息(型号、ip、端口、时间戳、状态、新增标志和rfid保留原值)
     *
     * @param gateway 要更新网关的对象
     * @return 更新成功与否(0成功)
     */
    public int updGateway(Gateway gateway) {
        int result = 1;
        synchronized ("lock") {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                if (db == null) {
                    // An unavailable database returns 1 here, while updCountdown, updStatus and
                    // updGateways return -1 in the same situation.
                    return 1;
                }
                db.beginTransaction();// 手动设置开始事务
                // Reads the stored row first, because several of its columns are carried into the
                // update unchanged.
                cursor = db.rawQuery("select * from gateway where uid = ?",
                        new String[]{String.valueOf(gateway.getUid())});
                // If no row exists, nothing is written and result stays 1. This method never
                // inserts.
                if (cursor.moveToFirst()) {
                    // 老对象信息
                    String ip = cursor.getString(cursor.getColumnIndex("udpIp"));
                    int port = cursor.getInt(cursor.getColumnIndex("udpPort"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    long newFlag = cursor.getLong(cursor.getColumnIndex("newFlag"));
                    String model = cursor.getString(cursor.getColumnIndex("model"));
                    int rfid = cursor.getInt(cursor.getColumnIndex("rfid"));

                    ContentValues values = new ContentValues();
                    values.put("gatewayIndex", gateway.getGatewayIndex());
                    values.put("versionID", gateway.getVersionID());
                    values.put("uid", gateway.getUid());
                    values.put("localPassword", gateway.getLocalPassword());
                    values.put("remotePassword", gateway.getRemotePassword());
                    values.put("name", gateway.getName());
                    values.put("operateType", gateway.getOperateType());
                    values.put("hardwVersion", gateway.getHardwVersion());
                    values.put("firmwareVersion", gateway.getFirmwareVersion());
                    values.put("CC3000FirmwareVersion", gateway.getCC3000FirmwareVersion());
                    values.put("staticServerPort", gateway.getStaticServerPort());
                    values.put("staticServerIP", gateway.getStaticServerIP());
                    values.put("domainServerPort", gateway.getDomainServerPort());
                    values.put("domainName", gateway.getDomainName());
                    values.put("localStaticIP", gateway.getLocalStaticIP());
                    values.put("localGateway", gateway.getLocalGateway());
                    values.put("localNetMask", gateway.getLocalNetMask());
                    values.put("DST", gateway.getDST());
                    values.put("discoverMode", gateway.getDiscoverMode());
                    values.put("timeZoneSet", gateway.getTimeZoneSet());
                    values.put("timeZone", gateway.getTimeZone());
                    values.put("countdownType", gateway.getCountdownType());
                    values.put("command", gateway.getCommand());
                    values.put("second", gateway.getSecond());
                    // The stored model, address, port, time, status, newFlag and rfid are written
                    // back, so from the object only the configuration fields above take effect.
                    values.put("model", model);
                    // A null stored udpIp throws here. The exception is printed and the method
                    // returns 1 without updating.
                    values.put("udpIp", ip.trim());
                    values.put("udpPort", port);
                    values.put("time", time);
                    values.put("status", status);
                    values.put("newFlag", newFlag);
                    values.put("rfid", rfid);
                    LibLog.d(TAG, "udpIp=" + ip + ",udpPort=" + port + ",status=" + status);
                    // 匹配数据到表格gateway
                    result = db.update("gateway", values, "uid=?", new String[]{gateway.getUid()});
                    if (result <= 0) {
                        LibLog.e(TAG, "更新插座失败");
                        result = 1;
                    } else {
                        LibLog.i(TAG, "更新插座[" + gateway.getUid() + "]-[" + gateway.getName() + "]成功");
                        result = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
            }
            // Returns 0 or 1, the value set in the branch above, after the finally block has
            // closed the cursor and the database.
            return result;
        }
    }

    /**
     * 更新网关
     *
     * @param uid           要更新网关的uid
     * @param localPassword 新的本地密码
     * @param model         新的设备型号
     * @param time          新的时间戳
     */
    public void updGateway(String uid, String localPassword,
                           String model, long time) {
        synchronized ("lock") {
            SQLiteDatabase db = null;
            LibLog.d(TAG, "updGateway()-uid=" + uid + ",model=" + model
                    + ",time=" + time);
            try {
                db = helper.getWriteDb();
                // The model is stored as given. time is
                // concatenated into the SQL as a long literal. Only localPassword, model and time
                // change; a uid with no row leaves the table untouched.
                db.execSQL("update gateway set localPassword = ? ,"
                        + "model = ? ,"
                        + "time =  " + time
                        + " where uid = ?", new Object[]{localPassword, model, uid});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // The method returns nothing, so a failed update shows only as the printed stack
                // trace.
                DBHelper.close(db, null);
            }
        }
    }

    /**
     * 更新网关，不存在则添加(加新增标志)
     *
     * @param uid           要更新网关的uid
     * @param localPassword 新的本地密码
     * @param model         新的设备型号
     * @param time          新的时间戳
     * @param status        新的信号状态
     * @param udpIp         新的设备udp地址
     * @param udpPort       新的设备udp端口
     * @return 添加时为分配的rfid，更新时为原新增标志
     */
    public int updGateway(String uid, String localPassword, String model,
                          long time, int status, String udpIp, int udpPort) {
        synchronized ("lock") {
            // Holds the rfid drawn for an inserted row, or the newFlag read from an existing row,
            // and is returned unchanged. It stays 0 if an SQLException occurs before either branch
            // assigns it.
            int result = 0;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            LibLog.d(TAG, "updGateway()-uid=" + uid
                    + ",model=" + model + ",time=" + time
                    + ",status=" + status + ",ip=" + udpIp + ",port=" + udpPort);
            try {
                db = helper.getWriteDb();
                db.beginTransaction();// 手动设置开始事务
                cursor = db.rawQuery("select * from gateway where uid = ?", new String[]{String.valueOf(uid)});
                if (!cursor.moveToFirst()) {
                    LibLog.e(TAG, "updGateway()-添加网关对象uid[" + uid + "]");
                    // 获取网关rfid
                    for (int i = 0; i < 100; i++) { // 判断rfid是否存在
                        // The same allocation as in initData: up to 100 draws from
                        // Tools.obtainRfid, each checked against existing gateway rfids. After 100
                        // collisions the last draw is used.
                        result = Tools.obtainRfid();
                        Cursor rfidCursor = db.rawQuery("select * from gateway  where rfid = " + result, null);
                        if (!rfidCursor.moveToFirst()) {
                            LibLog.i(TAG, "updGateway()-uid[" + uid + "]不存在rfid[" + result + "]，分配成功");
                            rfidCursor.close();
                            break;
                        } else {
                            LibLog.w(TAG, "updGateway()-uid[" + uid + "]已经存在rfid[" + result + "]，重新分配");
                            rfidCursor.close();
                        }
                    }

                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("localPassword", localPassword);
                    values.put("model", model);
                    // Only the insert branch trims udpIp. A null udpIp throws
                    // NullPointerException, which leaves the method because only SQLException is
                    // caught.
                    values.put("udpIp", udpIp.trim());
                    values.put("udpPort", udpPort);
                    values.put("time", time);
                    values.put("status", status);
                    // New rows always start with newFlag 1, which is the value
                    // queryAllNewGateways(1) and delNewGateway select on.
                    values.put("newFlag", 1);
                    values.put("rfid", result);
                    db.insert("gateway", null, values); // 若没有存在该网关就添加
                } else {
                    LibLog.e(TAG, "updGateway()-更新网关对象uid[" + uid + "]");
                    // 更新
                    result = cursor.getInt(cursor.getColumnIndex("newFlag"));
                    // String values are bound as parameters, while the numbers are concatenated.
                    // On this branch udpIp is stored untrimmed, and rfid, name and the other
                    // columns keep their stored values.
                    db.execSQL("update gateway set localPassword = ? ,"
                            + "model = ? ,"
                            + "time =  " + time + " ,"
                            + "status =  " + status + " ,"
                            + "udpIp = ? ,"
                            + "udpPort = " + udpPort + " ,"
                            + "newFlag = " + result
                            + " where uid = ?", new Object[]{localPassword, model, udpIp, uid});
                    LibLog.i(TAG, "updGateway()-更新插座-uid=" + uid + ",newFlag=" + result);
                }
                // One commit covers the existence check, the rfid collision checks and the insert
                // or update, all while the class-wide lock is held.
                db.setTransactionSuccessful();
                db.endTransaction();// 处理完成

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            // The caller must know which branch ran to read the result: the return value is an
            // rfid for a new uid and a newFlag for a known one.
            return result;
        }
    }

    /**
     * 更新网关名
     *
     * @param uid  要更新的网关uid
     * @param name 新的名字
     */
    public void updGatewayName(String uid, String name) {
        SQLiteDatabase db = null;
        synchronized ("lock") {
            LibLog.d(TAG, "updGatewayName()-uid=" + uid + ",name=" + name);
            try {
                db = helper.getWriteDb();
                String sql = "update gateway set name = ? where uid = ?";
                // The write runs only when the helper returned an open database; otherwise the
                // call does nothing. A uid with no row also changes nothing.
                if (db != null && db.isOpen()) {
                    db.execSQL(sql, new Object[]{name, uid});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, null);
            }
        }
    }

    /**
     * 更新或添加网关(本地密码、型号、时间戳、状态、ip和端口)
     *
     * @param gateways 要添加或要更新数据的网关集合
     * @return 最后处理网关的新增标志或分配的rfid，数据库不可用时为-1
     */
    public int updGateways(List<Gateway> gateways) {

        int result = 0;
        // A null or empty list returns 0 before the lock is taken or the database is opened.
        if (gateways == null || gateways.size() == 0) {
            return result;
        }
        synchronized ("lock") {
            LibLog.d(TAG, "updGateway()-gateways=" + gateways);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                if (db == null) {
                    // A missing database is retried once after 200 ms while the lock is held. -1
                    // means both attempts failed or the sleep was interrupted.
                    try {
                        Thread.sleep(200);
                        db = helper.getWriteDb();
                        if (db == null) {
                            return -1;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return -1;
                    }
                }
                db.beginTransaction();// 手动设置开始事务
                // Gateways are handled in list order in one transaction, so when the list holds a
                // uid twice, the second entry sees the row that the first one inserted and takes
                // the update branch.
                for (Gateway gateway : gateways) {
                    // Null entries are skipped and leave result as the previous gateway set it.
                    if (gateway == null) {
                        continue;
                    }
                    String uid = gateway.getUid();
                    String localPassword = gateway.getLocalPassword();
                    String model = gateway.getModel();
                    int status = gateway.getStatus();
                    long time = gateway.getTime();
                    String ip = gateway.getUdpIp();
                    int port = gateway.getUdpPort();
                    // 查询网关是否有对象
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = db.rawQuery("select * from gateway where uid = ?", new String[]{String.valueOf(uid)});
                    if (cursor.moveToFirst()) {
                        // 更新网关对象
                        LibLog.e(TAG, "updGateway()-更新网关对象uid[" + uid + "]");
                        // 更新
                        result = cursor.getInt(cursor.getColumnIndex("newFlag"));
                        // This repeats the update branch of the seven-argument updGateway. model
                        // and ip are stored as given. newFlag is rewritten with the
                        // value just read, and result now holds that flag.
                        db.execSQL("update gateway set localPassword = ? ,"
                                + "model = ? ,"
                                + "time =  " + time + " ,"
                                + "status =  " + status + " ,"
                                + "udpIp = ? ,"
                                + "udpPort = " + port + " ,"
                                + "newFlag = " + result
                                + " where uid = ?", new Object[]{localPassword, model, ip, uid});
                        LibLog.i(TAG, "updGateway()-更新插座-uid=" + uid + ",newFlag=" + result);
                    } else {
                        // 添加网关对象
                        LibLog.e(TAG, "updGateway()-添加网关对象uid[" + uid + "]");
                        // 获取网关rfid
                        for (int i = 0; i < 100; i++) { // 判断rfid是否存在
                            // result now holds the newly drawn rfid, so the method returns
                            // whatever the last non-null gateway produced. Example: for [A stored
                            // with newFlag 0, B new], the return value is B's new rfid. For [B
                            // new, A stored], it is 0.
                            result = Tools.obtainRfid();
                            Cursor rfidCursor = db.rawQuery("select * from gateway  where rfid = " + result, null);
                            if (!rfidCursor.moveToFirst()) {
                                LibLog.i(TAG, "updGateway()-uid[" + uid + "]不存在rfid[" + result + "]，分配成功");
                                rfidCursor.close();
                                break;
                            } else {
                                LibLog.w(TAG, "updGateway()-uid[" + uid + "]已经存在rfid[" + result + "]，重新分配");
                                rfidCursor.close();
                            }
                        }

                        ContentValues values = new ContentValues();
                        values.put("uid", uid);
                        values.put("localPassword", localPassword);
                        values.put("model", model);
                        // A null udpIp on a gateway being inserted throws NullPointerException,
                        // which is not caught here and ends the whole batch.
                        values.put("udpIp", ip.trim());
                        values.put("udpPort", port);
                        values.put("time", time);
                        values.put("status", status);
                        values.put("newFlag", 1);
                        values.put("rfid", result);
                        db.insert("gateway", null, values); // 若没有存在该网关就添加
                    }
                }
                // One commit covers every gateway in the list, so all updates and inserts become
                // visible together.
                db.setTransactionSuccessful();
                db.endTransaction();// 处理完成
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBHelper.close(db, cursor);
            }
            // When the list holds only null entries, this is still the initial 0.
            return result;
        }
    }

    /**
     * 更新网关的发现模式
     *
     * @param uid        网关uid
     * @param lockStatus 新的发现模式
     * @return 更新成功与否
     */
    public int updLock(String uid, int lockStatus) {
        LibLog.d(TAG, "updLock()-uid=" + uid + ",lockStatus=" + lockStatus);
        synchronized ("lock") {
            int result = 1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                db.beginTransaction();
                cursor = db.rawQuery("select * from gateway where uid = ?", new String[]{String.valueOf(uid)});
                // getCount confirms that a row with this uid exists before the update, and only
                // then does result become 0. So 1 means there is no such gateway or an
                // SQLException occurred. lockStatus is written into discoverMode, the column that
                // queryDiscoverModeByUid reads.
                if (cursor.getCount() > 0) {
                    db.execSQL("update gateway set discoverMode = " + lockStatus +
                            " where uid = ?", new Object[]{uid});
                    result = 0;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                DBHelper.close(db, cursor);
            }
            return result;
        }
    }

    /**
     * 更新网关的新增标志
     *
     * @param uid     要更新的网关uid
     * @param newFlag 新的新增标志
     * @return 更新成功与否 0为成功
     */
    public int updNewFlag(String uid, int newFlag) {
        synchronized ("lock") {
            LibLog.d(TAG, "updNewFlag()-uid=" + uid + ",newFlag=" + newFlag);
            int result = 1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                cursor = db.rawQuery("select * from gateway where uid = ?", new String[]{String.valueOf(uid)});
                // The same existence check as in updLock: 0 is returned only when the uid has a
                // row. Setting 0 here removes the gateway from queryAllNewGateways(1) and keeps it
                // out of delNewGateway.
                if (cursor.getCount() > 0) {
                    db.execSQL("update gateway set newFlag = " + newFlag +
                            " where uid = ?", new Object[]{uid});
                    result = 0;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * 更新多个网关及其设备的状态
     *
     * @param uids   网关uid集合
     * @param status 新的状态值
     */
    public void updOffLine(List<String> uids, int status) {
        synchronized ("lock") {
            LibLog.d(TAG, "updOffLine()-uids_list=" + uids + ",status=" + status);
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                db.beginTransaction();
                // For each uid, the gateway's status and the value of all its device rows are set
                // to the same number, so the gateway and its devices stay in step. All uids share
                // one transaction. A null list throws NullPointerException, which is not caught
                // here.
                for (String uid : uids) {
                    // 更新网关状态
                    db.execSQL("update gateway set status = " + status + " where uid = ?", new Object[]{uid});

                    // 更新插座状态
                    db.execSQL("update device set value = " + status + " where uid = ?", new Object[]{uid});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * 更新网关的远程密码
     *
     * @param uid            要更新的网关uid
     * @param remotePassword 新的远程密码
     * @return 更新成功与否(0成功)
     */
    public int updPassword(String uid, String remotePassword) {
        synchronized ("lock") {
            // Only the uid is logged; the new password is not written to the log.
            LibLog.d(TAG, "updPassword()-uid=" + uid);
            int result = 1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                cursor = db.rawQuery("select * from gateway where uid = ?", new String[]{String.valueOf(uid)});
                if (cursor.getCount() > 0) {
                    // remotePassword is bound as a parameter, so its characters are stored exactly
                    // as given. queryRemotePassword reads it back.
                    db.execSQL("update gateway set remotePassword = ?" +
                            " where uid = ?", new Object[]{remotePassword, uid});
                    result = 0;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * 更新对应网关下所有插座的信号状态
     *
     * @param uid    网关的uid
     * @param status 新的状态值
     * @return 更新成功与否 0为成功
     */
    public int updStatus(String uid, int status) {
        synchronized ("lock") {
            int result = 1;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = helper.getWriteDb();
                if (db == null) {
                    // -1 signals an unavailable database, separate from the 1 returned after an
                    // SQLException.
                    return -1;
                }
                db.beginTransaction();// 手动设置开始事务
                // 更新网关状态
                db.execSQL("update gateway set status = " + status + " where uid = ?", new Object[]{uid});

                // 更新设备状态
                db.execSQL("update device set value = " + status + " where uid = ?", new Object[]{uid});
                result = 0;
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();// 处理完成
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    // If an SQLException interrupted the two updates, the transaction is still
                    // open here, and endTransaction without the success mark rolls both of them
                    // back.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * 更新时间戳
     *
     * @param uid  要更新时间的网关uid
     * @param time 新的时间值
     */
    public void updTime(String uid, long time) {
        synchronized ("lock") {
            LibLog.d(TAG, "updTime()-uid=" + uid + ",time=" + time);
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // The long is concatenated as a numeric literal. There is no transaction and no
                // existence check, so an unknown uid changes nothing and the method reports
                // nothing.
                db.execSQL("update gateway set time = " + time + " where uid = ?", new Object[]{uid});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新时区
     *
     * @param uid      要更新时区的设备uid
     * @param timeZone 新的时区值
     */
    public void updTimeZone(String uid, int timeZone) {
        synchronized ("lock") {
            LibLog.d(TAG, "updTimeZone()-uid=" + uid + ",timeZone=" + timeZone);
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // Changes only timeZone and leaves DST as stored; updTimeZoneAndDST sets both in
                // one statement.
                db.execSQL("update gateway set timeZone = " + timeZone + " where uid = ?", new Object[]{uid});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新时区和夏令时
     *
     * @param uid      要更新时区的设备uid
     * @param timeZone 新的时区值
     * @param DST      新的夏令时值
     */
    public void updTimeZoneAndDST(String uid, int timeZone, int DST) {
        synchronized ("lock") {
            LibLog.d(TAG, "updTimeZone()-uid=" + uid + ",timeZone=" + timeZone);
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                // Both ints become numeric literals in the SQL and only uid is bound, so the two
                // columns change together in a single statement.
                db.execSQL("update gateway set timeZone = " + timeZone
                        + ", DST = " + DST
                        + " where uid = ?", new Object[]{uid});
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 更新多个时区
     *
     * @param tzSockets 要更新时区的设备集合
     * @param timeZone  新的时区值
     */
    public void updTimeZones(List<Gateway> tzSockets, int timeZone) {
        synchronized ("lock") {
            LibLog.d(TAG, "updTimeZones()-tzSockets=" + tzSockets + ",timeZone=" + timeZone);
            SQLiteDatabase db = null;
            try {
                db = helper.getWriteDb();
                db.beginTransaction();// 手动设置开始事务
                // Every listed gateway gets the same timeZone inside one transaction. Only each
                // object's uid is used, and the objects' own timeZone fields are ignored.
                for (Gateway socket : tzSockets) {
                    String uid = socket.getUid();
                    db.execSQL("update gateway set timeZone = " + timeZone + " where uid = ?", new Object[]{uid});
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }
}
