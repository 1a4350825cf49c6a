/*
 * Logs in a list of gateway uids; a null list means every uid returned by GatewayDao. login clears
 * the earlier results and asks ObtainServerHost for the server, then a new thread counts the uids
 * and calls load. load saves one socket mode for all uids and starts a Reconnect for each; a
 * successful reconnect is followed by an RtControl rt call. Each uid ends up in mSuccessUids or
 * mFailureUids, WiwoService.DEVICE_STATUS_MAP gets 3 or 4 after reconnect and 5 or 6 after rt, and
 * loadStatus calls onLoginFinish once every uid is counted. cancel sets a flag that makes later
 * callbacks return early.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;

import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.ObtainServerHost;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 登录：获取服务器地址后，对每个uid重连并执行rt控制。<br>
 * 
 */
public class Login {

    final static String TAG = Login.class.getSimpleName();

    Context mContext;

    /**
     * Set from the uid list before load runs; loadStatus compares it with the number of finished
     * uids.
     */
    int uidCount;

    List<String> mUids = new ArrayList<String>();

    List<String> mSuccessUids = new LinkedList<String>();

    List<String> mFailureUids = new LinkedList<String>();

    LoginListener mLoadDataListener;


    /**
     * Checked at the start of each reconnect and rt callback, so results arriving after cancel are
     * ignored.
     */
    boolean isCancel = false;

    public Login(Context context) {
        mContext = context;
        isCancel = false;
    }

    final void load(List<String> uids) {
        // 这里需要存储实际上使用的连接模式.
        int netType = NetUtil.checkNetNew(mContext);
        // A net type of 0 or -1 gives mode 1; any other type gives mode 2, saved for every uid
        // before reconnecting.
        int model = netType == 0 ? 1 : netType == -1 ? 1
                : 2;
        if (uids != null) {
            String[] uidArray = new String[uids.size()];
            uids.toArray(uidArray);
            SocketModelCahce.saveModels(mContext, uidArray, model);
        }
        // With an empty list this already reports finish, since uidCount is 0.
        loadStatus();

        // Reconnects run in parallel; completion is only tracked through the success and failure
        // lists.
        for (String uid : uids) {
            new Reconnect() {
                @Override
                public void onReconnectResult(String reUid, int errorCode) {
                    LibLog.d(TAG, "onReconnectResult()-reUid:" + reUid + ",result:" + errorCode);
                    if (isCancel) {
                        return;
                    }
                    // A failed reconnect counts as finished at once, while a successful one waits
                    // for the rt result before being counted.
                    if (errorCode == 0) {
                        startRtControl(reUid);
                        WiwoService.DEVICE_STATUS_MAP.put(reUid, 3);
                    } else {
                        if (mLoadDataListener != null) {
                            mLoadDataListener.onLoginResult(reUid, errorCode);
                        }
                        mFailureUids.add(reUid);
                        loadStatus();
                        WiwoService.DEVICE_STATUS_MAP.put(reUid, 4);
                    }
                }
            }.startReconnect(mContext, uid, true);
        }
    }

    final void loadStatus() {
        // Finish is reported once successes plus failures reach uidCount; for 3 uids, 2 rt
        // successes and 1 reconnect failure trigger it.
        if (uidCount == 0) {
            if (mLoadDataListener != null) {
                mLoadDataListener.onLoginFinish();
            }
        } else if ((uidCount == mSuccessUids.size() + mFailureUids.size())) {
            LibLog.i(TAG, "loadStatus()-load finish");
            if (mLoadDataListener != null) {
                mLoadDataListener.onLoginFinish();
            }
        }
    }


    private void obtainServerIp() {
        new ObtainServerHost() {

            @Override
            public void onServerHost(String ip) {
                LibLog.i(TAG, "onServerHost()-ip:" + ip);
                // The DAO query and the reconnect loop run on a separate thread instead of the
                // host callback's thread.
                new Thread() {
                    @Override
                    public void run() {
                        // login() passes null, so the uid list is loaded from the stored gateways.
                        if (mUids == null) {
                            mUids = new GatewayDao(mContext).queryUids();
                        }
                        uidCount = mUids.size();
                        load(mUids);
                    };
                }.start();
            }
        }.obtain(mContext);
    }

    /**
     * Runs rt with argument 1 for a reconnected uid and records the outcome in the status map and
     * result lists.
     */
    final void startRtControl(String reUid) {
        new RtControl() {
            @Override
            public void onRtResult(String rtUid, int errorCode) {
                LibLog.d(TAG, "onRtResult()-rtUid:" + rtUid + ",result:" + errorCode);
                if (isCancel) {
                    return;
                }
                if (errorCode == 0) {
                    WiwoService.DEVICE_STATUS_MAP.put(rtUid, 5);
                    mSuccessUids.add(rtUid);
                } else {
                    WiwoService.DEVICE_STATUS_MAP.put(rtUid, 6);
                    mFailureUids.add(rtUid);
                }
                loadStatus();
                if (mLoadDataListener != null) {
                    mLoadDataListener.onLoginResult(rtUid, errorCode);
                }
            }
        }.rt(mContext, reUid, 1);
    }

    /**
     * Clearing the lists keeps late results from counting toward the finish check.
     */
    public void cancel() {
        isCancel = true;
        mSuccessUids.clear();
        mFailureUids.clear();
    }

    public void login() {
        login(null);
    }

    public void login(List<String> uids) {
        // Resetting the flag and lists lets the same instance log in again after cancel or an
        // earlier run.
        mUids = uids;
        isCancel = false;
        mSuccessUids.clear();
        mFailureUids.clear();
        LibLog.d(TAG, "login()-uids:" + uids);
        obtainServerIp();
    }

    public void setLoginDataListener(LoginListener loadDataListener) {
        mLoadDataListener = loadDataListener;
    }

    public interface LoginListener {
        public void onLoginResult(String uid, int errorCode);

        public void onLoginFinish();
    }
}
