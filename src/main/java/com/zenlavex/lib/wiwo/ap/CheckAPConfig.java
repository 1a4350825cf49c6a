/*
 * Confirms that a device has taken its AP configuration by sending it a "qg" command and waiting
 * up to 15 seconds for a reply. check must come first: it arms the timeout message on the main
 * looper, builds the BaseControl once, then sends the command. A reply calls onAPConfigSuccess. A
 * failure reply or the timeout calls onAPConfigFailure. Whether the WHAT_CHECK_TIMEOUT message is
 * still queued serves as the in-progress flag, so each check reports at most one outcome, and
 * cancelCheck suppresses both.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 检测配置成功与否类
 */
public abstract class CheckAPConfig {
    private final static int WHAT_QG = 0;
    private final static int WHAT_CHECK_TIMEOUT = 1;
    private final static int TIME_CHECK_TIMEOUT = 15 * 1000;//15秒检测超时
    final static String TAG = CheckAPConfig.class.getSimpleName();
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_QG:
                    //判断是否需要继续发qg指令
                    if (mHandler.hasMessages(WHAT_CHECK_TIMEOUT)) {
                        qg();
                    }
                    break;

                case WHAT_CHECK_TIMEOUT:
                    //返回超时
                    onAPConfigFailure();
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;
    private BaseControl mBaseControl;
    private String mUid;

    /**
     * 初始化QG控制类
     */
    private synchronized void initQG() {
        if (mBaseControl == null) {
            mBaseControl = new BaseControl() {
                @Override
                public void onSuccess(String uid, byte[] response) {
                    LibLog.i(TAG, "onSuccess()-uid:" + uid);
                    //收到回复
                    if (mHandler.hasMessages(WHAT_CHECK_TIMEOUT)) {
                        mHandler.removeMessages(WHAT_CHECK_TIMEOUT);
                        mHandler.removeMessages(WHAT_QG);
                        onAPConfigSuccess();
                    }
                }

                @Override
                public void onFailure(String uid, int errorCode) {
                    LibLog.e(TAG, "onFailure()-uid:" + uid + ",errorCode:" + errorCode);
                    // A failure is turned into an immediate timeout message, so onAPConfigFailure
                    // always runs on the main thread through the same path as a real timeout.
                    if (mHandler.hasMessages(WHAT_CHECK_TIMEOUT)) {
                        mHandler.removeMessages(WHAT_CHECK_TIMEOUT);
                        mHandler.removeMessages(WHAT_QG);
                        mHandler.sendEmptyMessage(WHAT_CHECK_TIMEOUT);
                    }
                }
            };
        }
    }

    /**
     * 发送qg指令
     */
    final void qg() {
        // Needs initQG to have run, since mBaseControl is null until then; check keeps that order.
        mBaseControl.control(mContext, mUid, CmdManage.getQgCmd(mUid));
    }

    /**
     * 取消检测
     */
    public void cancelCheck() {
        if (mHandler != null) {
            // With the timeout removed, late replies fail the hasMessages test and no callback
            // fires.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 检测ap配置
     *
     * @param context 上下文
     * @param uid     设备的uid
     */
    public void check(Context context, String uid) {
        // Throws before any state is changed, so a pending check is left untouched.
        if (uid == null) {
            throw new NullPointerException("Uid is null.");
        }
        mContext = context;
        mUid = ApUtil.justUid(uid);
        // Clears any earlier check so a restart gets a full new 15-second window.
        mHandler.removeCallbacksAndMessages(null);
        // Queued before the command is sent, so even a very fast reply finds the check in
        // progress.
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_TIMEOUT, TIME_CHECK_TIMEOUT);
        initQG();
        qg();
    }

    /**
     * 指令配置失败，返回超时
     */
    public abstract void onAPConfigFailure();

    /**
     * qg指令配置成功
     */
    public abstract void onAPConfigSuccess();
}
