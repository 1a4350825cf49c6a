/*
 * Keeps a heartbeat going to every gateway uid stored in the database and starts a reconnect for
 * any uid that stops answering. start() sets up state for each uid and sends the first heartbeat.
 * Each send queues a check 800 ms later on mHandler, which resends until a reply is recorded or
 * two resends go unanswered. HeartbeatReceiver writes replies into hbMap, and the handler reads
 * hbMap before each resend. cancelHeartbeat() sets a flag that makes both the handler and the
 * receiver drop all later work.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 心跳控制类
 * 
 */
public class HbsControl {

    static final String TAG = HbsControl.class.getSimpleName();// 日志标签
    /**
     * 'uid' map,value is -1 or the returned result.(-1 not hb return)
     */
    Map<String, Integer> hbMap = new HashMap<String, Integer>();
    /**
     * 'uid' map,send counter。
     */
    Map<String, Integer> countMap = new HashMap<String, Integer>();
    /**
     * 是否取消心跳
     */
    boolean isCancel = false;
    Context mContext;
    /**
     * 心跳发送次数(除主动发送的一次)
     */
    private static final int SEND_COUNT = 2;

    private static final int WHAT_HB = 0;

    /**
     * The Handler field uses the no-argument constructor and is created while this object is
     * built, so it binds to the Looper of the constructing thread; that thread must have a Looper.
     */
    public HbsControl(Context context) {
        this.mContext = context;
        isCancel = false;
    }

    /**
     * 心跳handler处理工具
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (isCancel) {
                LibLog.w(TAG, "handleMessage()-Heartbeat has been canceled.");
                return;
            }
            switch (msg.what) {
                // 发心跳
                case WHAT_HB:
                    // msg.obj carries the uid posted by hbSend; if hbMap already holds a value
                    // other than -1 for it, a reply has arrived and the chain stops with no
                    // further send.
                    final String uid = (String) msg.obj;
                    // 已收到心跳返回
                    if (hbMap.containsKey(uid) && hbMap.get(uid) != -1) {
                        break;
                    }
                    // count is the number of resends so far: 0 resends and becomes 1, 1 resends
                    // and becomes 2, and 2 reconnects. With the first send that makes three
                    // heartbeats, so an unanswered uid reconnects about 2400 ms after start().
                    int count = countMap.get(uid);
                    if (count >= SEND_COUNT) {
                        LibLog.d(TAG, "handleMessage()-uid:" + uid + " hb timeout，do reconnect");
                        Reconnect reconnect = new Reconnect();
                        reconnect.startReconnect(mContext, uid, false);
                        // Returning sends nothing, so no new delayed check is queued and the loop
                        // for this uid ends.
                        return;
                    }
                    // The send runs on a separate thread, and hbSend queues the next 800 ms check
                    // itself, which keeps the loop going.
                    new Thread() {
                        public void run() {
                            hbSend(uid, WiwoGlobal.getSessionId(mContext));
                        };
                    }.start();

                    countMap.put(uid, ++count);
                    break;

            }
        };
    };

    /**
     * 心跳发送
     * 
     * @param uid
     * @param seq
     */
    final void hbSend(String uid, int seq) {
        // 获取心跳命令
        byte[] cmd = CmdManage.getHeartBeetCmd(uid,seq);
        // 发送数据（UDP或TCP）
        WiwoSocket.mSend(mContext, cmd, uid);
        // 超时未返回时重发
        Message msg = mHandler.obtainMessage();
        // Each send queues its own timeout check, and the handler then decides whether to resend
        // or give up.
        msg.what = WHAT_HB;
        msg.obj = uid;
        mHandler.sendMessageDelayed(msg, 800L);

    }

    /**
     * 取消心跳
     */
    public void cancelHeartbeat() {
        isCancel = true;
    }

    public void start() {
        new Thread() {

            @Override
            public void run() {
                // Every uid gets -1 (no reply) and a resend count of zero before any heartbeat
                // goes out, so the handler and the receiver find entries for it.
                List<String> uids = new GatewayDao(mContext).queryUids();
                for(String uid:uids){
                    hbMap.put(uid, -1);
                    countMap.put(uid, 0);
                }
                // The first heartbeat of every uid shares this one session id; each resend reads
                // the session id again.
                int seq = WiwoGlobal.getSessionId(mContext);
                for(String uid:uids){
                    hbSend(uid, seq);
                }
            }
            
        }.start();
    }
    
    public class HeartbeatReceiver extends BroadcastReceiver{
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isCancel) {
                LibLog.w(TAG, "onReceive()-Heartbeat has been canceled..");
                return;
            }
            String uid = intent.getStringExtra("uid");
            int result = intent.getIntExtra("result", 0);
            // A reply with no result extra is stored as 0, which counts as answered; only -1 keeps
            // the handler resending.
            hbMap.put(uid, result);

            if (uid != null) {
                // Removes the pending timeout checks for this uid, matched on WHAT_HB and on the
                // message object.
                mHandler.removeMessages(WHAT_HB, uid);
            }
        }
    }
}
