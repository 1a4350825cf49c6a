/*
 * Listens for connectivity-change broadcasts from the moment it is constructed. A burst of
 * broadcasts is collapsed into one callback to a NetChangedListener on the main thread. The first
 * broadcast after construction is dropped. Each later broadcast restarts a 3-second delay, so the
 * listener runs only after 3 seconds with no further change. unRegister stops new broadcasts, but
 * it does not remove a callback that is already queued.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 网路状态改变广播
 */
public class NetChangeReceiver {
    private final static String TAG = NetChangeReceiver.class.getSimpleName();
    private final static String NET_CHANGED_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Quiet period in milliseconds that must pass with no further broadcast before the listener is
     * called.
     */
    private final static int TIME_NET_CHANGED = 3 * 1000;
    private final static int WHAT_NET_CHANGED = 0;
    private Context mContext;//上下文对象
    private NetChangedBroadcastReceiver mNetChangedBroadcastReceiver;
    /**
     * Volatile because it is read and written in onReceive, which can run apart from the
     * constructor.
     */
    private volatile boolean mIsFirstNetChanged = true;
    private NetChangedListener mNetChangedListener;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NET_CHANGED:
                    callBack();
                    break;
            }
        }
    };

    /**
     * 回调
     */
    final void callBack() {
        // Does nothing until registerNetChangedReceiver has supplied a listener, so broadcasts
        // that arrive earlier are not replayed.
        if (mNetChangedListener != null) {
            LibLog.d(TAG, "callBack()-receiver:" + this);
            mNetChangedListener.onNetChanged();
        }
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public NetChangeReceiver(Context context) {
        mContext = context;
        mIsFirstNetChanged = true;
        mNetChangedBroadcastReceiver = new NetChangedBroadcastReceiver();
        registerBroadcast();
    }

    /**
     * 注册广播接收网络改变
     */
    private void registerBroadcast() {
        // unregisterReceiver throws when the receiver is not registered; the exception is ignored,
        // so registration cannot happen twice.
        try {
            mContext.unregisterReceiver(mNetChangedBroadcastReceiver);
        } catch (Exception e) {
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NET_CHANGED_ACTION);
        intentFilter.setPriority(1000);
        mContext.registerReceiver(mNetChangedBroadcastReceiver, intentFilter);
    }

    public void registerNetChangedReceiver(NetChangedListener netChangedBroadcastReceiver) {
        mNetChangedListener = netChangedBroadcastReceiver;
    }

    /**
     * Swallows the not-registered exception, so calling it twice or before registration is
     * harmless.
     */
    public void unRegister() {
        try {
            mContext.unregisterReceiver(mNetChangedBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 网络改变广播接收器
     */
    private class NetChangedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mHandler != null) {
                //过滤掉第一次网络改变的广播
                if (mIsFirstNetChanged) {
                    mIsFirstNetChanged = false;
                    LibLog.e(TAG, "onReceive()-net changed first");
                } else {
                    // Removing the pending message before re-posting it debounces the broadcasts.
                    // For example, broadcasts at 0 s, 1 s and 2 s produce one callback at about 5
                    // s.
                    mHandler.removeMessages(WHAT_NET_CHANGED);
                    mHandler.sendEmptyMessageDelayed(WHAT_NET_CHANGED, TIME_NET_CHANGED);
                }
            }
        }
    }

    /**
     * 网络改变监听器
     */
    public interface NetChangedListener {

        /**
         * 网络改变了
         */
        void onNetChanged();
    }
}
