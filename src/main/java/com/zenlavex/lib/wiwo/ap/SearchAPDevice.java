/*
 * Finds a vendor AP device by sending the fixed "HF-A11ASSISTHREAD" probe through APSocket up to
 * six times, 500 ms apart. While probing, it listens through ApBroadcastUtil for an Intent that
 * carries "uid" and "ip" extras. The first valid reply calls onSearchSuccess. If no reply arrives
 * by the end of the sixth probe's wait, message 3 on the main looper becomes onSearchFailure(3).
 * callback sets mIsApReturn, stops the thread and unregisters the receiver, so each search reports
 * at most one result. enterCmd sends "+ok" to a found device's IP on its own thread.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.net.APSocket;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 搜索产商AP设备，并进入配置模式
 */
public class SearchAPDevice {
    private final static int search_count = 6;
    private final static int search_time = 500;
    final static String TAG = SearchAPDevice.class.getSimpleName();
    Context mContext;
    volatile boolean mIsApReturn = false;
    private Thread mSearchThread;
    private SearchListener mSearchListener;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("uid");
            String ip = intent.getStringExtra("ip");
            LibLog.i(TAG, "mReceiver()-uid:" + uid + ",ip:" + ip);
            // A reply missing either extra is ignored, and probing goes on.
            if (uid != null && ip != null) {
                callback(ip, uid, 0);
            }
        }
    };
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 3 becomes a failure only if no success arrived while it was queued. Message
            // 1 triggers nothing.
            if (msg.what == 3) {
                if (!mIsApReturn) {
                    callback(null, null, 3);
                }
            } else if (msg.what == 1) {
            }
        }
    };

    /**
     * The state is reset even without a listener. An errorCode of 0 means success; any other value
     * is passed to onSearchFailure.
     */
    final void callback(String ip, String uid, int errorCode) {
        mIsApReturn = true;
        mSearchThread.interrupt();
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        if (mSearchListener != null) {
            if (errorCode == 0) {
                mSearchListener.onSearchSuccess(ip, uid);
            } else {
                mSearchListener.onSearchFailure(errorCode);
            }
        }
    }

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public SearchAPDevice(Context context) {
        mContext = context;
    }

    /**
     * Runs the network send off the calling thread, and its result is not reported back.
     */
    public void enterCmd(final String ip) {
        new Thread() {
            @Override
            public void run() {
                LibLog.d(TAG, "enterCmd()-ip:" + ip);
                APSocket.mSend(ip, "+ok".getBytes());
            }
        }.start();
    }

    /**
     * 搜索AP设备
     *
     * @param searchListener 搜索回调
     */
    public void search(SearchListener searchListener) {
        // Restarting interrupts the earlier thread, drops its queued failure message and registers
        // the receiver again before mIsApReturn is cleared.
        mSearchListener = searchListener;
        if (mSearchThread != null) {
            mSearchThread.interrupt();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        ApBroadcastUtil.recBroadcast(mReceiver, mContext, ApBroadcastUtil.getAction("HF-A11ASSISTHREAD"));
        mIsApReturn = false;
        mSearchThread = new Thread() {
            @Override
            public void run() {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                int count = 0;
                byte[] bytes = "HF-A11ASSISTHREAD".getBytes();
                while (true) {
                    // count runs from 0 to 5, which gives six probes. After the sleep at count 5,
                    // the failure message is sent, and count 6 ends the loop after about 3
                    // seconds.
                    if (count >= search_count || mIsApReturn) {
                        break;
                    }
                    APSocket.mSendBroadcast(mContext, wifiManager, bytes);
                    try {
                        sleep(search_time);
                        if (!mIsApReturn) {
                            if (count == search_count - 1) {
                                mHandler.sendEmptyMessage(3);
                            }
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without sending the failure message.
                        break;
                    }
                    count++;
                }
            }
        };
        mSearchThread.start();
    }

    public interface SearchListener {
        void onSearchSuccess(String ip, String uid);

        void onSearchFailure(int errorCode);
    }
}
