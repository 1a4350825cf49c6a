/*
 * Reconnects a single gateway uid and reports the outcome through onReconnectResult, which callers
 * override. If switchTcp is false and ReconnectCache shows a reconnect already running for the
 * uid, it listens for a "finish" plus uid broadcast instead of starting another one. Otherwise it
 * marks the uid as reconnecting and remembers the current socket mode. When NetUtil reports net
 * type 0 it saves mode 1 and sends a qg command before cl; any other type saves mode 2 and calls
 * cl directly. Every path ends in callBack, which clears the mark, unregisters the receiver and
 * reports the code. The fields hold one uid's state.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.lib.wiwo.control.ClControl;
import com.zenlavex.lib.wiwo.control.QgControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.data.ReconnectCache;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

/**
 * 网关重连<br>
 */
public class Reconnect {

    static final String TAG = Reconnect.class.getSimpleName();

    private Context mContext;

    String mUid;

    /**
     * Socket mode saved before reconnecting, restored in onClResult when cl ends with code 10.
     */
    int mOldSocketMode;

    /**
     * When true, a failed qg falls back to mode 2 and cl instead of failing.
     */
    boolean mSwitchTcp;

    /**
     * 启动重连
     * 
     * @param context
     *            上下文
     * @param uid
     * @param switchTcp
     *            是否切换tcp模式
     */
    public void startReconnect(Context context, String uid, boolean switchTcp) {
        LibLog.d(TAG, "startReconnect()-uid:" + uid + ",switchTcp:" + switchTcp);
        // Missing input is reported as code 13, and no network (net type -1) as code 11, without
        // touching the cache.
        if (context == null || uid == null) {
            onReconnectResult(uid, 13);
            return;
        }
        mContext = context;
        mUid = uid;
        mSwitchTcp = switchTcp;

        int netType = NetUtil.checkNetNew(context);
        if (netType == -1) {
            onReconnectResult(uid, 11);
            return;
        }

        // Waiting on the broadcast avoids starting a second reconnect for the same uid.
        if (!switchTcp && ReconnectCache.isReconnecting(context, uid)) {/* 重连中 */
            // 不能切换到tcp重连，并且正在重连.
            LibLog.e(TAG, "startReconnect()-uid[" + uid + "] reconnecting...");
            BroadcastUtil.recBroadcast(finishReceiver, context, "finish" + mUid);

        } else {/* 是否tcp重连 */
            // Status 1 marks a switchTcp reconnect and 0 a normal one; callBack later resets it to
            // -1.
            ReconnectCache.setReconnectStatus(context, uid, switchTcp ? 1 : 0);
            int socketMode = SocketModelCahce.getModel(context, mUid);
            mOldSocketMode = socketMode;
            if (netType == 0) {
                if (socketMode == 2) {
                }
                // Net type 0 uses mode 1 and tries qg first.
                SocketModelCahce.saveModel(context, uid, 1);
                qgControl.qg(mContext, mUid, CmdManage.getQgCmd(uid));
            } else {
                // Any other net type goes straight to cl in mode 2.
                SocketModelCahce.saveModel(context, uid, 2);
                clControl.cl(mContext, mUid);
            }
        }
    }

    /**
     * Empty by default; subclasses override it to receive the uid and the result code, 0 meaning
     * success.
     */
    public void onReconnectResult(String uid, int errorCode) {

    }

    private QgControl qgControl = new QgControl() {

        @Override
        public void onQgResult(String uid, int result) {
            LibLog.d(TAG, "onQgResult()-uid:" + uid + ",result:" + result);
            // qg success for this uid continues to cl; otherwise switchTcp retries cl in mode 2,
            // and without it the qg result is reported.
            if (mUid.equals(uid) && result == 0) {
                clControl.cl(mContext, uid);
            } else {
                if (mSwitchTcp) {
                    SocketModelCahce.saveModel(mContext, uid, 2);
                    clControl.cl(mContext, uid);
                } else {
                    callBack(result);
                }
            }
        }
    };

    ClControl clControl = new ClControl() {

        @Override
        public void onClResult(String uid, int result) {
            LibLog.d(TAG, "onClResult()-clUid:" + uid + ",result:" + result);
            // The result is reported first; on code 10 the saved mode is restored if cl changed
            // it.
            callBack(result);
            if (result == 10) {
                int socketMode = SocketModelCahce.getModel(mContext, uid);
                if (socketMode != mOldSocketMode) {// 如果socket模式变了，那么切换回原来的模式
                    SocketModelCahce.saveModel(mContext, uid, mOldSocketMode);
                    LibLog.e(TAG, "onClResult()-clUid:" + uid + ",timeout");

                }
            }

        }
    };

    /** 重连完成广播接收者 */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String finishUid = intent.getStringExtra("uid");// 从intent中获取uid
            // Broadcasts for other uids are ignored and leave the receiver registered.
            if (finishUid == null || !finishUid.equals(mUid)) {
                return;
            }
            BroadcastUtil.unregisterBroadcast(finishReceiver, context);// 取消广播注册
            // A broadcast without a result extra is reported as -1.
            int result = intent.getIntExtra("result", -1);// 从intent中获取结果
            LibLog.i(TAG, "onReceive()-finishUid[" + finishUid + "],result[" + result + "]");
            if (finishUid == null || !finishUid.equals(mUid)) {
                return;
            }
            callBack(result);
        }
    };

    final void callBack(int errorCode) {
        // Clearing the status lets a later startReconnect for this uid start fresh instead of
        // waiting.
        ReconnectCache.setReconnectStatus(mContext, mUid, -1);
        BroadcastUtil.unregisterBroadcast(finishReceiver, mContext);
        onReconnectResult(mUid, errorCode);
    }

}
