/*
 * Searches for and joins a "WiWo" access point. startScan resets the flags, registers a
 * NetChangeReceiver with this object as its listener, and starts a background loop. Every 3
 * seconds the loop posts onScanAP and looks for an SSID starting with "WiWo". When it finds one,
 * it disconnects the current Wi-Fi, posts onStartConnectAP and asks ApWifiHelper to connect. The
 * connection is confirmed only in onNetChanged, which sets mIsConnectedAP and posts onConnectedAP.
 * A 6-second WHAT_NOT_FOUND_AP message lets the subclass keep going or stop through onScanTimeout.
 * Every abstract callback is delivered on the main thread through mHandler.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.List;

/**
 * 扫描并连接WiWO AP
 */
public abstract class ScanAndConnectAP implements NetChangeReceiver.NetChangedListener {
    private final static int WHAT_START_SCAN = 0;
    private final static int WHAT_START_CONNECT_AP = 1;
    private final static int WHAT_CONNECTED_AP = 2;
    private final static int WHAT_NOT_FOUND_AP = 3;
    final static String TAG = ScanAndConnectAP.class.getSimpleName();
    private final static int TIME_SCAN = 6 * 1000;
    Context mContext;
    /**
     * These flags are written from the main thread or the listener and read by the scan thread,
     * which is why they are volatile.
     */
    volatile boolean mIsScanCanceled = false;
    volatile boolean mIsConnectedAP = false;
    volatile boolean mIsScanTimeout = false;
    private WifiManager mWifiManager;
    private NetChangeReceiver mNetChangeReceiver;
    Thread mScanThread;
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_START_SCAN:
                    onScanAP();
                    break;

                case WHAT_START_CONNECT_AP:
                    onStartConnectAP((String) msg.obj);
                    break;

                case WHAT_CONNECTED_AP:
                    onConnectedAP((String) msg.obj);
                    break;

                case WHAT_NOT_FOUND_AP:
                    // If onScanTimeout returns true, the timer is armed for another 6 seconds. If
                    // it returns false, the thread stops, either at its next flag check or because
                    // its sleep is interrupted.
                    boolean isContinue = onScanTimeout();
                    if (isContinue) {
                        sendScanTimeoutMessage();
                    } else {
                        mIsScanTimeout = true;
                        //停止当前扫描线程
                        try {
                            mScanThread.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public ScanAndConnectAP(Context context) {
        mContext = context;
    }

    /**
     * An earlier thread that is interrupted outside its sleep keeps its interrupt flag. Its next
     * sleep then throws at once, so it ends after at most one more round.
     */
    private void doScan() {
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        mScanThread = new Thread() {
            @Override
            public void run() {
                // The not-found timer starts when the thread starts, not when startScan is called.
                sendScanTimeoutMessage();
                ApWifiHelper apWifiHelper = ApWifiHelper.getInstance(mContext);
                while (!mIsScanCanceled && !mIsConnectedAP) {
                    if (mIsScanTimeout) {
                        break;
                    }
                    sendMessage(WHAT_START_SCAN, null);
                    ScanResult scanResult = scanWifi();
                    LibLog.d(TAG, "doScan()-scanResult:" + scanResult);
                    if (scanResult != null) {
                        //断开当前wifi
                        apWifiHelper.disConnectWifi();
                        //有热点并连接ap
                        sendMessage(WHAT_START_CONNECT_AP, ApUtil.removeDoubleQuotes(scanResult.SSID));
                        boolean isConnected = apWifiHelper.connectWiwoAp();
                        if (isConnected) {
                            // The thread ends once the connect request is made and the timeout is
                            // cleared. mIsConnectedAP stays false until onNetChanged sees the AP's
                            // SSID.
                            mHandler.removeMessages(WHAT_NOT_FOUND_AP);
                            return;
                        }
                    }
                    try {
                        // Three-second pause between rounds. An interrupt here ends the thread.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        mScanThread.start();
    }

    /**
     * 扫描wifi
     *
     * @return 找到的WiWo AP，找不到返回null
     */
    final ScanResult scanWifi() {
        // Uses mWifiManager, which startScan sets, so this must not run before startScan. Returns
        // the first result whose SSID starts with "WiWo", or null.
        boolean isScan = mWifiManager.startScan();
        if (isScan) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            String ssid = null;
            for (ScanResult scanResult : scanResults) {
                ssid = ApUtil.removeDoubleQuotes(scanResult.SSID);
                if (ssid.indexOf("WiWo") == 0) {
                    return scanResult;
                }
            }
        } else {
            LibLog.e(TAG, "scanWifi()-scan fail");
        }
        return null;
    }


    final void sendMessage(int what, Object object) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        // When the object is null, obj is left unset; handlers that cast obj then receive null.
        if (object != null) {
            message.obj = object;
        }
        mHandler.sendMessage(message);
    }

    final void sendScanTimeoutMessage() {
        mHandler.removeMessages(WHAT_NOT_FOUND_AP);
        mHandler.sendEmptyMessageDelayed(WHAT_NOT_FOUND_AP, TIME_SCAN);
    }

    /**
     * The loop stops at its next flag check, and the interrupt cuts short a sleep in progress.
     * Messages already queued other than the timeout are still delivered.
     */
    public void cancelScan() {
        mIsScanCanceled = true;
        mHandler.removeMessages(WHAT_NOT_FOUND_AP);
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        if (mNetChangeReceiver != null) {
            mNetChangeReceiver.unRegister();
        }
    }

    /**
     * 开始扫描并连接ap
     */
    public void startScan() {
        mIsScanCanceled = false;
        mIsConnectedAP = false;
        mIsScanTimeout = false;
        // Synchronized so that concurrent starts fetch the WifiManager only once.
        synchronized (this) {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            }
        }
        // Replaces any earlier receiver, so only one registration calls onNetChanged.
        if (mNetChangeReceiver != null) {
            mNetChangeReceiver.unRegister();
        }
        mNetChangeReceiver = new NetChangeReceiver(mContext);
        mNetChangeReceiver.registerNetChangedReceiver(this);
        doScan();
    }

    /**
     * 已连接到ap
     *
     * @param ssid 已连接的热点名称
     */
    public abstract void onConnectedAP(String ssid);

    @Override
    public void onNetChanged() {
        LibLog.d(TAG, "onNetChanged()");
        int checkNet = NetUtil.checkNetNew(mContext);
        //0表示已连接wifi
        if (checkNet == 0) {
            String curSSID = new NetUtil(mContext).getCurrentSSID();
            LibLog.d(TAG, "onNetChanged()-curSSID:" + curSSID);
            // The AP is found by the "WiWo" prefix. The receiver is unregistered so later network
            // changes do not report the connection again.
            if (curSSID != null && curSSID.indexOf("WiWo") == 0) {
                mIsConnectedAP = true;
                mHandler.removeMessages(WHAT_NOT_FOUND_AP);
                if (mNetChangeReceiver != null) {
                    mNetChangeReceiver.unRegister();
                }
                sendMessage(WHAT_CONNECTED_AP, curSSID);
                return;
            }
            LibLog.w(TAG, "onNetChanged()-Please connect ap wifi.");
        } else {
            LibLog.w(TAG, "onNetChanged()-Please connect wifi.");
        }
    }

    /**
     * 开始扫描
     */
    public abstract void onScanAP();

    /**
     * 找不到ap超时
     *
     * @return 是否继续扫描
     */
    public abstract boolean onScanTimeout();

    /**
     * 开始连接ap
     */
    public abstract void onStartConnectAP(String ssid);

}
