/*
 * A background thread that calls HbsControl.start every 30 seconds until it is cancelled. The
 * constructor creates the control and registers its inner HeartbeatReceiver for the "hb" action
 * before the thread is started. exitHeartbeat stops the loop, unregisters the receiver and cancels
 * the control. The loop also runs that cleanup itself if its sleep is interrupted.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;

import com.zenlavex.lib.wiwo.control.HbsControl;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;

/**
 * 心跳线程
 *
 */
public class HeartbeatTask extends Thread {
    public static final String LOCK = HeartbeatTask.class.getSimpleName();
    private static final int INTERVAL_TIME = 30 * 1000;

    private HbsControl.HeartbeatReceiver heartbeatReceiver;
    /**
     * The field is volatile because run reads it on this thread while exitHeartbeat can set it to
     * null from another thread.
     */
    private volatile HbsControl hbsControl;
    private Context mContext;
    private volatile boolean isCancel = false;

    public HeartbeatTask(Context context) {
        mContext = context;
        hbsControl = new HbsControl(context);
        heartbeatReceiver = hbsControl.new HeartbeatReceiver();
        BroadcastUtil.recBroadcast(heartbeatReceiver, context,
                BroadcastUtil.getAction(null, "hb"));
    }

    /**
     * This runs on the caller's thread, or on the heartbeat thread after an interrupt. Clearing
     * hbsControl makes any loop still sleeping stop at its next wake-up instead of sending.
     */
    public void exitHeartbeat() {
        isCancel = true;
        BroadcastUtil.unregisterBroadcast(heartbeatReceiver, mContext);
        if (hbsControl != null) {
            hbsControl.cancelHeartbeat();
            hbsControl = null;
        }

    }

    @Override
    public void run() {
        while (!isCancel) {
            try {
                // The thread waits first, so the first start happens 30 seconds after the thread
                // starts, not right away.
                sleep(INTERVAL_TIME);
                // exitHeartbeat() may have run while sleeping
                HbsControl control = hbsControl;
                if (isCancel || control == null) {
                    break;
                }
                control.start();
            } catch (InterruptedException e) {
                e.printStackTrace();
                exitHeartbeat();
                break;
            }
        }
    }

}
