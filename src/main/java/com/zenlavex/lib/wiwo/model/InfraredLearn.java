/*
 * Drives one infrared-learning session for a gateway uid and device index. learn sends a
 * learn-mode command through a lazily created BaseControl, and byte 23 of each reply decides
 * whether the gateway is ready, is leaving learn mode, or has returned a learned code. While the
 * gateway is ready, a CountDownTask thread sleeps 15 seconds and then posts a timeout to a
 * main-looper Handler, which reports exit and failure code 10. A learned code is cut out of the
 * reply on a background AsyncTask, stored through InfraredDao in place of any earlier code for the
 * same command, and passed to onSuccess. Replies of 24 bytes or more do nothing unless
 * setOnInfraredLearnResult was called first.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.InfraredDao;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

/**
 * 通过{@link BaseControl}进行红外学习，结果通过{@link InfraredLearnResult}回调
 */
public class InfraredLearn {

    /**
     * Length of the learning window in milliseconds, which CountDownTask sleeps before posting the
     * timeout.
     */
    private static final int LEARN_TIME = 15 * 1000;

    final static String TAG = InfraredLearn.class.getSimpleName();

    /**
     * Bound to the main looper so the timeout callbacks run on the UI thread; only WHAT_TIMEOUT is
     * handled, reported as an exit followed by failure code 10.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TIMEOUT:
                    if (mInfraredLearnResult != null) {
                        mInfraredLearnResult.onExitLearn();
                        mInfraredLearnResult.onFailure(10);
                    }
                    break;
            }
        }
    };

    private static final int WHAT_TIMEOUT = 0;

    String mUid;

    int mDeviceIndex;

    InfraredDao mInfraredDao;

    String mCommand;

    /**
     * Replaced with a fresh thread each time the gateway reports ready, because a Thread object
     * can only be started once.
     */
    CountDownTask mCountDownTask;

    InfraredLearnResult mInfraredLearnResult;

    private Context mContext;

    private BaseControl mBaseControl;

    public InfraredLearn(Context context, String uid, int deviceIndex) {
        mContext = context;
        mUid = uid;
        mDeviceIndex = deviceIndex;
        mInfraredDao = new InfraredDao(context);
        mCountDownTask = new CountDownTask();
    }

    /**
     * Passes only nonzero codes to the listener; a zero code is dropped, so no callback is made
     * for it.
     */
    final void callBack(int errorCode) {
        if (mInfraredLearnResult != null) {
            if (errorCode != 0) {
                mInfraredLearnResult.onFailure(errorCode);
            }
        }
    }

    /** 取消倒计时任务 */
    final void stopCountdownTask() {
        // Interrupting makes the sleep throw, so the thread ends quietly without posting the
        // timeout; a thread that was never started or has finished is unaffected.
        if (mCountDownTask != null) {
            mCountDownTask.interrupt();
        }
    }

    /**
     * One-shot timer: a single sleep and, if not interrupted, one timeout message.
     */
    class CountDownTask extends Thread {

        @Override
        public void run() {
            try {
                sleep(LEARN_TIME);// 毫秒
                mHandler.sendEmptyMessage(WHAT_TIMEOUT);
            } catch (InterruptedException e) {
            }
        }
    };

    /**
     * Sends the learn command with argument 1 where learn uses 0; before the first learn call
     * mBaseControl is still null and nothing is sent.
     */
    public void exitLearn() {
        if (mBaseControl != null) {
            byte[] cmd = CmdManage.getIrLearnCmd(mContext, mUid, 1);
            mBaseControl.control(mContext, mUid, cmd);
        }
    }

    /**
     * mCommand is the key under which the learned code is saved; the control listener is built on
     * the first call and reused afterwards.
     */
    public void learn(String command) {
        mCommand = command;
        if (mBaseControl == null) {
            mBaseControl = new BaseControl() {

                @Override
                public void onSuccess(String cmd, byte[] out) {
                    // The action sits at index 23, so a reply needs at least 24 bytes; a null or
                    // shorter reply fails with code 13.
                    if (out != null && out.length > 23) {
                        int action = out[23] & 0xff;
                        LibLog.d(TAG, "onSuccess()-action:" + action);
                        if (mInfraredLearnResult != null) {
                            // Every reply first stops the pending countdown so an old timeout
                            // cannot fire after the gateway has answered.
                            stopCountdownTask();
                            if (action == 0) {/* 准备学习 */
                                registerBroadcast("ls");
                                mInfraredLearnResult.onLearning();
                                // Each ready reply starts a full new 15-second window.
                                mCountDownTask = new CountDownTask();
                                mCountDownTask.start();
                            } else if (action == 1) {/* 退出学习 */
                                stopCountdownTask();
                                mInfraredLearnResult.onExitLearn();
                            } else {/* 学习完成 */
                                new AsyncTask<Void, Void, byte[]>() {

                                    @Override
                                    protected byte[] doInBackground(Void... params) {
                                        byte[] infrared = null;
                                        // Bytes 24 and 25 hold the code length and the code starts
                                        // at byte 26; for a 40-byte reply the size may be at most
                                        // 14, copied from out[26] to out[39].
                                        if (out.length < 26) {
                                            return null;
                                        }
                                        int size = StringUtil.byte2Int2(out, 24);
                                        if (size < 0 || size > out.length - 26) {
                                            return null;
                                        }
                                        infrared = new byte[size];
                                        try {
                                            for (int j = 0; j < size; j++) {
                                                infrared[j] = (byte) (out[j + 26] & 0xff);
                                            }
                                            // The code is stored only if the gateway for this uid
                                            // is found locally and a command is set; otherwise it
                                            // is still returned but not saved.
                                            Gateway gateway = new GatewayDao(mContext).queryGatewayByUid(mUid);
                                            if (gateway != null && mCommand != null) {
                                                // 一个command，只保存一个数据,所以这里先删除旧的.
                                                mInfraredDao.delInfrared(mUid, mDeviceIndex, mCommand);

                                                Infrared infraredBo = new Infrared();
                                                infraredBo.setIr(infrared);
                                                infraredBo.setIrIndex(mInfraredDao.obtainIndex());
                                                infraredBo.setUid(mUid);
                                                infraredBo.setLength(size);
                                                infraredBo.setDeviceIndex(mDeviceIndex);
                                                infraredBo.setRfid(gateway.getRfid());
                                                infraredBo.setCommand(mCommand);
                                                mInfraredDao.insInfrared(infraredBo);
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            infrared = null;
                                        }
                                        return infrared;
                                    }

                                    @Override
                                    protected void onPostExecute(byte[] result) {
                                        stopCountdownTask();
                                        if (result == null || result.length == 0) {
                                            callBack(13);
                                        } else {
                                            // Reports the command captured in mCommand, which a
                                            // later learn call would have replaced.
                                            mInfraredLearnResult.onSuccess(mCommand, result);
                                        }
                                    };
                                }.execute();
                            }
                        }
                    } else {
                        callBack(13);
                    }
                }

                @Override
                public void onFailure(String cmd, int errorCode) {
                    stopCountdownTask();
                    callBack(errorCode);
                }
            };
        } else {
            // On later calls the running control is cancelled before the learn command is sent
            // again.
            mBaseControl.cancel();
        }
        // Argument 0 enters learn mode; the outcome arrives through the onSuccess or onFailure of
        // the control built above.
        byte[] cmd = CmdManage.getIrLearnCmd(mContext, mUid, 0);
        mBaseControl.control(mContext, mUid, cmd);
    }

    public void setOnInfraredLearnResult(InfraredLearnResult infraredLearnResult) {
        mInfraredLearnResult = infraredLearnResult;
    }

    public interface InfraredLearnResult {
        void onLearning();

        void onFailure(int errorCode);

        void onExitLearn();

        void onSuccess(String command, byte[] infrared);
    }
}
