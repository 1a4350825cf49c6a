/*
 * Watches for the phone to leave a WiWo access point and join another Wi-Fi network, then reports
 * that on the main thread. connect() stores the context and resets both flags. It then registers a
 * NetChangeReceiver with this object as listener and starts a scan thread. Once a second, that
 * thread looks for a network whose SSID lacks "WiWo" and asks ApWifiHelper to connect to the
 * user's Wi-Fi. When onNetChanged sees a non-WiWo SSID, it sets mIsConnectedWifi, which also ends
 * the scan loop, and posts to mHandler, which calls onWifiConnected().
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
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.util.List;

public abstract class UserWifi implements NetChangeReceiver.NetChangedListener {
    static final String TAG = UserWifi.class.getSimpleName();
    Context mContext;
    /**
     * connect, cancelConnect and onNetChanged write these flags, and the scan thread reads them;
     * volatile makes each change visible to that loop without locking.
     */
    volatile boolean mIsScanCanceled = false;
    volatile boolean mIsConnectedWifi = false;
    private WifiManager mWifiManager;
    private Thread mScanThread;
    private static final int WHAT_CONNECTED_WIFI = 0;
    private static final int WHAT_CONNECT_FAIL = 1;

    private NetChangeReceiver mNetChangeReceiver;

    /**
     * Bound to the main looper, so the abstract callbacks run on the UI thread whatever thread
     * sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case WHAT_CONNECTED_WIFI:
                    onWifiConnected();
                    break;
                case WHAT_CONNECT_FAIL:
                    onConnectFailure();
                    break;
                default:
                    break;
            }
        }


    };


    /**
     * 连接失败
     */
    public abstract void onConnectFailure();

    /**
     * 扫描可用的wifi
     */
    private void doScan() {

        // A repeated connect() interrupts the earlier scan thread: its pending or next sleep
        // throws InterruptedException and it breaks out, so only the new thread keeps polling.
        if (mScanThread != null) {
            mScanThread.interrupt();
        }

        mScanThread = new Thread() {
            @Override
            public void run() {
                ApWifiHelper apWifiHelper = ApWifiHelper.getInstance(mContext);
                // The loop stops once either flag is set, or at one of the breaks below: a
                // non-WiWo network is found, or the thread is interrupted.
                while (!mIsScanCanceled && !mIsConnectedWifi) {// 在配网（smartConnect）或连接（connect）过程中。
                    final ScanResult scanResult = scanWifi();
                    LibLog.d(TAG, "doScan()-scanResult:" + scanResult);
                    if (scanResult != null) {// 扫描到非WIWO热点的wifi，就去连接用户的wifi
                        // The outcome of this call is not checked here; a successful join is
                        // detected separately through onNetChanged.
                        apWifiHelper.connectUserWifi();
                        break;
                    }
                    try {
                        // One-second pause, so polling runs about once per second until a flag is
                        // set or a match is found.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mScanThread.start();
    }

    /**
     * 扫描所有的wifi，返回第一个不是WIWO热点的wifi，没有则返回null。
     */
    final ScanResult scanWifi() {
        // startScan only requests a scan, so getScanResults returns the newest results the system
        // holds, possibly from an earlier scan; a refused request returns null and the loop
        // retries a second later.
        if (mWifiManager.startScan()) {
            final List<ScanResult> scanResults = mWifiManager.getScanResults();
            if (scanResults == null) {
                return null;
            }
            for (final ScanResult scanResult : scanResults) {
                final String ssid = scanResult.SSID;
                final String trimSsid = ApUtil.removeDoubleQuotes(ssid);//trim ssid
                // Case-sensitive substring test: "HomeNet" is returned, while "WiWo_1234" or
                // "MyWiWo" is skipped; the first qualifying entry in list order wins.
                if (trimSsid.indexOf("WiWo") < 0) {
                    return scanResult;
                }
            }
        } else {
            LibLog.e(TAG, "scanWifi()-scan fail");
        }
        return null;
    }

    /**
     * 发消息
     *
     * @param what
     * @param obj
     */
    private void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message already targeted at mHandler; obj stays unset when
        // null is passed.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 取消连接
     */
    public void cancelConnect() {
        // The flag ends the loop at its next check, and the interrupt cuts short a pending
        // one-second sleep.
        mIsScanCanceled = true;
        if (mScanThread != null) {
            mScanThread.interrupt();
        }
        // Copied to a local because onNetChanged may set the field to null between the check and
        // the call.
        final NetChangeReceiver netChangeReceiver = mNetChangeReceiver;
        if (netChangeReceiver != null) {
            netChangeReceiver.unRegister();
        }
    }

    /**
     * 连接用户的wifi
     *
     * @param context
     */
    public void connect(Context context) {
        mContext = context;
        mIsScanCanceled = false;
        mIsConnectedWifi = false;
        if (mWifiManager == null) {
            // Double-checked locking: only the first connect() looks up WIFI_SERVICE; later calls
            // reuse that WifiManager even when given another context.
            synchronized (this) {
                if (mWifiManager == null) {
                    mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                }
            }
        }

        // Releases the receiver from an earlier connect() so repeated calls never leave two
        // listeners registered.
        if (mNetChangeReceiver != null) {
            mNetChangeReceiver.unRegister();
        }
        mNetChangeReceiver = new NetChangeReceiver(context);
        mNetChangeReceiver.registerNetChangedReceiver(this);

        doScan();
    }

    /**
     * Wifi已连接
     */
    public abstract void onWifiConnected();

    @Override
    public void onNetChanged() {
        final Context context = mContext;
        // Continues only when NetUtil.checkNet returns 0; any other result just logs and waits for
        // the next change.
        if (NetUtil.checkNet(context) == 0) {
            NetUtil netUtil = new NetUtil(context);
            String curSSID = netUtil.getCurrentSSID();
            LibLog.d(TAG, "onNetChanged()-curSSID:" + curSSID);
            if (!StringUtil.isEmpty(curSSID)) {
                // Still on the device's own access point, so keep listening until the phone moves
                // to the user's network.
                if (curSSID.contains("WiWo")) {
                    LibLog.w(TAG, "onNetChanged()-Connected ap,wait for user's wifi connected.");
                } else {
                    // Set before unregistering and posting, so the scan thread stops and later
                    // network changes no longer reach this listener.
                    mIsConnectedWifi = true;
                    final NetChangeReceiver netChangeReceiver = mNetChangeReceiver;
                    if (netChangeReceiver != null) {
                        netChangeReceiver.unRegister();
                        mNetChangeReceiver = null;
                    }
                    sendMessage(WHAT_CONNECTED_WIFI, curSSID);
                }
            }
        } else {
            LibLog.w(TAG, "onNetChanged()-Please connect wifi.");
        }

    }
}
