/*
 * Reads a set of tables for one uid over the socket and tracks their progress. rt() seeds a uid →
 * table → progress map with each table's stored version, sends one read-table command per table,
 * and arms a 4-second timeout (message 151) and a 1.5-second packet-loss check (message 9) on the
 * main-thread RtHandler. RtReceiver forwards matching "rt" packets to proHandler, which runs on a
 * looper thread started by ProgressThread and passes each packet to ReadTableManage.progressRTData
 * along with that map. Message 255 (completion) or 151 (timeout) ends in mFinish(), which
 * unregisters the receiver, quits the looper and clears the map, and then onRtResult is called.
 * mUid, mDevices_map and proHandler are shared by the main thread, the worker threads and the
 * receiver, so each reader checks them for null.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.bo.Version;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.ReadTableManage;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.dao.VersionDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 读取某些表
 */
public class RtControl {
    static final String TAG = RtControl.class.getSimpleName();
    public static final int KEY_READING = -2;
    /**
     * 读取的最后一次包序号
     */
    public static final int KEY_PACKAGE_LAST_NUMBER = -1;
    /**
     * 读取表的版本号
     */
    public static final int KEY_TABLE_VERSION = 0;

    /**
     * One receiver per control, reused by every rt() call; it is registered under an action built
     * from the current uid and "rt".
     */
    private BroadcastReceiver mReceiver = new RtReceiver(this);

    /**
     * Bound to the main looper. A pending message 151 here acts as the "still inside the read
     * window" flag, which both RtReceiver and RtHandler test with hasMessages(151).
     */
    Handler mHandler = new RtHandler(this, Looper.getMainLooper());
    /**
     * Assigned on the ProgressThread after Looper.prepare(), so it can still be null just after
     * rt() starts that thread; RtReceiver drops packets while it is null.
     */
    Handler proHandler;
    /***rt()方法传过来的tableNos*/
    int[] mTableNos;

    /**
     * uid -> {表编号 -> {KEY_TABLE_VERSION=版本号, ...}}
     */
    volatile ConcurrentHashMap<String, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>>> mDevices_map;

    Context mContext;

    volatile String mUid;

    /**
     * 开启线程单独处理读表数据
     */
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            // prepare() must run before the Handler below is created, so that the Handler attaches
            // to this thread's queue rather than needing an existing looper.
            Looper.prepare();
            proHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (proHandler == null) {
                        LibLog.e(TAG, "handleMessage()-proHandler为空");
                        return;
                    }
                    byte[] revData = (byte[]) msg.obj;
                    // Byte 22 of the packet holds the result code, so the packet must be at least
                    // 23 bytes long; the value 2 means the session is not logged in.
                    int result = revData[22] & 0xff;
                    //未登录，重新连接
                    if (result == 2) {
                        // Drops the pending timeout (151) and loss check (9) so neither fires
                        // while the reconnect is running; a successful reconnect calls rt() again,
                        // which arms both anew.
                        mHandler.removeCallbacksAndMessages(null);
                        LibLog.w(TAG, "receive()-uid[" + mUid + "]not login，relogin");
                        reconnect();
                        return;
                    }
                    ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tables_map;
                    String uidLog = "uid[" + mUid + "]";
                    LibLog.d(TAG, "handleMessage()-rtdata:devices_map[" + mDevices_map + "]," +
                            uidLog);
                    if (mDevices_map == null) {
                        LibLog.e(TAG, "handleMessage()-rtdata:devices_map is null," +
                                uidLog);
                        return;
                    } else {
                        tables_map = mDevices_map.get(mUid);
                        // No table map for the current uid, or a map that ReadTableManage already
                        // reports as finished, means late or stray packets are ignored.
                        if (tables_map == null || ReadTableManage.isFinish(tables_map)) {
                            return;
                        }
                    }
                    // Processing runs on this thread, but it is handed mHandler, the main-thread
                    // handler that reacts to 9, 151 and 255.
                    ReadTableManage.progressRTData(mContext, mHandler, revData, tables_map);
                }
            };
            //此方法让Looper开始从MessageQueue中检索Message,然后让Handler处理这些消息
            Looper.loop();

            // Reached only after the looper has been quit, either by rt() starting a new read or
            // by mFinish().
            if (proHandler != null) {
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
            }
        }
    }

    /**
     * 读表
     * @param context        Context用于发异步Socket
     * @param uid            用户标识
     * @param tableNos       表编号
     */
    public void rt(final Context context, final String uid, final int... tableNos) {
        // Stored before the worker thread starts, so the receiver and the reconnect callback
        // compare against the new uid and tables right away.
        mContext = context;
        mTableNos = tableNos;
        mUid = uid;
        BroadcastUtil.recBroadcast(mReceiver, context, BroadcastUtil.getAction(mUid, "rt"));
        new Thread() {
            @Override
            public void run() {
                //处理进度线程不为空时，关闭
                if (proHandler != null) {
                    // Ends the previous progress thread's loop so that only the thread started
                    // next keeps receiving packets; proHandler stays null until that thread
                    // assigns it.
                    proHandler.getLooper().quit();
                    proHandler = null;
                }
                //开启处理进度线程
                new ProgressThread().start();
                ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tables_map = new ConcurrentHashMap<Integer,
                        ConcurrentHashMap<Integer, Integer>>();
                // The map is reused and cleared, so after this call it holds only the entry for
                // this uid.
                if (mDevices_map != null) {
                    mDevices_map.clear();
                } else {
                    mDevices_map = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>>>();
                }
                int sessionId = WiwoGlobal.getSessionId(context);
                int length = tableNos.length;
                //只读取表1
                if (length == 1 && tableNos[0] == 1) {
                    ConcurrentHashMap<Integer, Integer> table_progress = new ConcurrentHashMap<Integer, Integer>();
                    table_progress.put(KEY_TABLE_VERSION, 0);
                    tables_map.put(1, table_progress);
                    mDevices_map.put(uid, tables_map);
                    byte[] readTableCmd = CmdManage.getReadTableCmd(uid, sessionId, 1,
                            0, 0, 0);
                    WiwoSocket.mSend(context, readTableCmd, uid);
                    mHandler.sendEmptyMessageDelayed(151, 4000L);
                } else {
                    VersionDao versionDao = new VersionDao(context);
                    LibLog.d(TAG, "rt()-共有[" + length + "]个表要读取");
                    int tableNo;
                    Version version;
                    int old_version;
                    for (int i = 0; i < length; i++) {
                        tableNo = tableNos[i];
                        LibLog.d(TAG, "rt()-tableNo:" + tableNo);
                        // The stored version seeds KEY_TABLE_VERSION, or 0 if there is no stored
                        // row. For example, tableNos {2, 3} with version 5 stored for table 2 only
                        // gives {2={0=5}, 3={0=0}}.
                        version = versionDao.queryVersion(uid, tableNo);
                        if (version != null) {
                            old_version = version.getTableVersion();
                        } else {
                            old_version = 0;
                        }
                        ConcurrentHashMap<Integer, Integer> table_progress = new ConcurrentHashMap<Integer, Integer>();
                        table_progress.put(KEY_TABLE_VERSION, old_version);
                        tables_map.put(tableNo, table_progress);
                    }
                    // The map is published before any command is sent, so replies that arrive
                    // during the send loop already find their table entries.
                    mDevices_map.put(uid, tables_map);
                    mHandler.sendEmptyMessageDelayed(151, 4000L);
                    for (int i = 0; i < length; i++) {
                        tableNo = tableNos[i];
                        String tableName = TableUtil.getTableNameByTableNo(tableNo);
                        LibLog.i(TAG, "rt()-发送读取[" + tableNo + "]-[" + tableName + "]表请求成功");
                        if (tableNo == 3) {//读取表3前先清空本地定时数据
                            TimingDao timingDao = new TimingDao(context);
                            timingDao.delAllTimingsByUid(uid);
                        }
                        byte[] readTableCmd = CmdManage.getReadTableCmd(uid, sessionId, tableNo, 0, 0, 0);
                        WiwoSocket.mSend(context, readTableCmd, uid);
                    }
                }
                // Removing any earlier message 9 keeps a single loss check queued. It fires 1.5 s
                // after the sends, well inside the 4 s window, so message 151 is normally still
                // pending when it runs.
                mHandler.removeMessages(9);
                mHandler.sendEmptyMessageDelayed(9, 1500L);
                LibLog.d(TAG, "rt()-tables_map=" + tables_map);
            }
        }.start();
    }

    /** 完成 */
    public void onRtResult(String uid, int result) {
    }

    /**
     * Only results for the uid that is still current are acted on. Result 0 restarts rt() with the
     * same table numbers; any other result ends the read and passes the reconnect result code on
     * to onRtResult.
     */
    final void reconnect() {
        new Reconnect() {
            @Override
            public void onReconnectResult(String uid, int result) {
                LibLog.d(TAG, "onReconnectResult()-uid[" + uid + "],result[" + result + "]");
                if (uid != null && uid.equals(mUid)) {
                    if (result == 0) {
                        rt(mContext, uid, mTableNos);
                    } else {
                        mFinish();
                        onRtResult(uid, result);
                    }
                }
            }
        };
    }

    /**
     * 清空所有数据
     */
    public void mFinish() {
        //反注册广播,移除handler处理消息
        BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        // Quitting the looper lets ProgressThread's loop() return. Setting proHandler to null
        // makes RtReceiver drop any further packets.
        if (proHandler != null) {
            Looper looper = proHandler.getLooper();
            if (looper != null) {
                looper.quit();
            }
            proHandler.removeCallbacksAndMessages(null);
            proHandler = null;
        }
        // Clearing the main handler removes the pending 151 and 9, so a finished read cannot later
        // report a timeout.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDevices_map != null) {
            mDevices_map.clear();
        }
        mTableNos = null;
        LibLog.i(TAG, "mFinish()-uid:" + mUid);
    }
}
