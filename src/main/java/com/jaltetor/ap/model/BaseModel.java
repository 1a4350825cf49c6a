/*
 * Sends one command string by UDP to a device and reports the outcome through three abstract
 * callbacks that subclasses implement. startSending stores an action derived from the data in
 * ApGlobal.ssid, registers the receiver under that action, and starts a thread that resends the
 * bytes up to four times, half a second apart. A broadcast carrying a data extra ends the exchange
 * with onSuccess or onError. Running out of retries posts message 3, so onTimeout runs on the main
 * thread. cancel sets a volatile flag that both the thread and the receiver check.
 */
package com.jaltetor.ap.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltetor.ap.ApGlobal;
import com.jaltetor.ap.net.ZenlavexSocket;
import com.jaltetor.ap.util.ApBroadcastUtil;

public abstract class BaseModel {
    Context context;
    private static final int retryInterval = 500;
    private static final int retryCount = 4;
    static final String tag = BaseModel.class.getSimpleName();
    Thread actionThread;
    /**
     * Written by cancel and startSending on the caller's thread and read by the send thread and
     * the receiver, so it is volatile for visibility across threads.
     */
    volatile boolean cancelled = false;

    public BaseModel(Context context) {
        this.context = context;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means only the first reply for this send is handled.
            // Interrupting ends the thread's sleep with an InterruptedException, so it breaks out
            // of the resend loop.
            ApBroadcastUtil.unregisterReceiver(receiver, BaseModel.this.context);
            if (actionThread != null) {
                actionThread.interrupt();
            }
            // A reply racing with cancel() still unregisters and stops the thread but reports
            // nothing.
            if (cancelled) {
                return;
            }
            String data = intent.getStringExtra("data");
            Log.i(tag, "onReceive()-data:" + data);
            if (data != null) {
                // Any reply containing "+ok" counts as success, even with other text around it.
                // Every other non-null reply goes to onError with code -1.
                if (data.indexOf("+ok") >= 0) {
                    onSuccess();
                } else {
                    onError(-1, data);
                }
            }
        }
    };

    // Message 3 is posted by the sending thread once all retries are used up
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                ApBroadcastUtil.unregisterReceiver(receiver, context);
                onTimeout();
            }
        }
    };

    public void startSending(final String data, final String ip) {
        if (actionThread != null) {
            actionThread.interrupt();
        }
        cancelled = false;
        // SocketThread reads this shared action to address command replies to this receiver, so a
        // later startSending from any model replaces the target.
        ApGlobal.ssid = ApBroadcastUtil.getAction(data);
        ApBroadcastUtil.unregisterReceiver(receiver, context);
        ApBroadcastUtil.registerReceiver(receiver, context, ApGlobal.ssid);
        actionThread = new Thread() {
            public void run() {
                byte[] sendData = data.getBytes();
                for (int i = 0; i < retryCount; i++) {
                    if (cancelled) {
                        break;
                    }
                    ZenlavexSocket.send(ip, sendData);
                    try {
                        Thread.sleep(retryInterval);
                        if (!cancelled) {
                            // Only the last pass posts the timeout, after its own wait, so the
                            // timeout comes about 4 × 500 = 2000 ms plus send time after the
                            // start.
                            if (i == retryCount - 1) {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        if (e != null) {
                            Log.w(tag, "doAction()-interrupted");
                        }
                        break;
                    }
                }
            }
        };
        actionThread.start();
    }

    public abstract void onSuccess();

    public abstract void onTimeout();

    public abstract void onError(int errorCode, String errorMsg);

    public void cancel() {
        cancelled = true;
        ApBroadcastUtil.unregisterReceiver(receiver, context);
    }
}
