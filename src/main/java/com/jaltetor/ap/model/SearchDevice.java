/*
 * Finds devices on the local network by broadcasting a fixed search string over UDP and waiting
 * for a reply broadcast that carries uid and ip extras. startSearch registers the receiver and
 * starts a thread that broadcasts six times at 500 ms intervals. When the last wait ends, the
 * thread posts message 3 to a main-thread handler. notifyResult is the single exit: it marks the
 * search as returned, interrupts the thread, unregisters the receiver and calls the listener.
 * sendEnterCommand separately sends "+ok" to a found device's ip on a new thread.
 */
package com.jaltetor.ap.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltetor.ap.net.ZenlavexSocket;
import com.jaltetor.ap.util.ApBroadcastUtil;

public class SearchDevice {

    private static final int retryInterval = 500;
    private static final int retryCount = 6;
    Context context;
    static final String tag = SearchDevice.class.getSimpleName();
    private SearchListener listener;
    private Thread searchThread;
    /**
     * Set by notifyResult and checked by the handler, so a timeout message that arrives after a
     * device was found does not also report error 3.
     */
    private boolean returned;

    public SearchDevice(Context context) {
        this.context = context;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String uid = intent.getStringExtra("uid");
            String ip = intent.getStringExtra("ip");
            Log.i(tag, "mReceiver()-uid:" + uid + ",ip:" + ip);
            // A reply missing either extra is ignored, and the search keeps waiting until it finds
            // a device or times out.
            if (uid != null && ip != null) {
                notifyResult(ip, uid, 0);
            }
        }
    };

    // Message 3 is posted by the search thread once all retries are used up
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3 && !returned) {
                notifyResult(null, null, 3);
            }
        }

    };

    /**
     * errcode 0 means a device was found. Any other value, here only 3 from the timeout, goes to
     * the listener's onError with that code.
     */
    final void notifyResult(String ip, String uid, int errcode) {
        returned = true;
        searchThread.interrupt();
        ApBroadcastUtil.unregisterReceiver(receiver, context);
        if (listener != null) {
            if (errcode == 0) {
                listener.onDeviceFound(ip, uid);
            } else {
                listener.onError(errcode);
            }
        }
    }

    public void startSearch(SearchListener listener) {
        this.listener = listener;
        returned = false;
        if (searchThread != null) {
            searchThread.interrupt();
        }
        ApBroadcastUtil.unregisterReceiver(receiver, context);
        // The receiver is registered before the thread starts, so a reply to the first broadcast
        // can be delivered.
        ApBroadcastUtil.registerReceiver(receiver, context, ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));

        searchThread = new Thread() {
            public void run() {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                byte[] sendData = ("HF-A11ASSISTHREAD").getBytes();
                for (int i = 0; i < retryCount; i++) {
                    ZenlavexSocket.sendBroadcast(context, wm, sendData);
                    try {
                        Thread.sleep(retryInterval);
                        // The timeout is posted after six sends, about 6 × 500 = 3000 ms from the
                        // start.
                        if (i == retryCount - 1) {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        };
        searchThread.start();
    }

    public interface SearchListener {

        void onDeviceFound(String ip, String uid);

        void onError(int errorCode);
    }

    public void sendEnterCommand(final String ip) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Log.d(tag, "enterCmd()-ip:" + ip);
                ZenlavexSocket.send(ip, "+ok".getBytes());
            }
        };
        thread.start();
    }
}
