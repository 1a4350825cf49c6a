/*
 * Abstract sender of one device command packet, with repeated sends, a reply timeout and automatic
 * reconnect. control() reads the command from the packet, and init() sets the send count and
 * timing and registers mReceiver. control() then starts a thread that sends the packet totalCount
 * times, dTime apart, and after the last send waits timeout ms. A matching reply or the timeout
 * reaches callBack, which routes 0 to onSuccess and anything else to onFailure. Result 2, or a
 * first timeout, instead goes through reconnect, which resends mOut. All state is in instance
 * fields, so a new control() call overwrites those of a command still in flight.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.ControlTools;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

/**
 * Description:控制基类.<br>
 * 功能：
 * 1.发送包，并做相应的超时处理
 * 2.对局域网遇到的重连错误进行处理
 */
public abstract class BaseControl {

    final static String TAG = BaseControl.class.getSimpleName();

    public Context mContext;
    String mUid;//设备的uid
    byte[] mOut;//要发送的字节命令
    String mCmd;//命令字
    int dTime;//发送字节包的时间间隔
    int sendCount = 0;//发送一次，加1次
    int totalCount = 2;//需要发送几次
    int timeout;//当发送总次数达到后，再设置该接收的超时处理；
    boolean isTimeOut = false;//是否达到了超时时间
    boolean isReconnect = true;//是否可以重连


    /***************
     * 下面是控制分发的广播处理部分
     *********************/
    /***********
     * 发送前注册，然后开启另一个线程去发送指定的包
     * 超时后仍未收到回应，就认为该控制失败，并注销广播
     * 或者收到有效广播后，及时注销掉
     *******************/
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Broadcasts lacking either extra are ignored.
            String uid = intent.getStringExtra("uid");
            byte[] data = intent.getByteArrayExtra("receData");
            if (uid == null || data == null)
                return;
            if (isTimeOut) {
                LibLog.e(TAG,"onReceive()-\u8fc7\u4e86\u8d85\u65f6\u65f6\u95f4");
                return;
            }
            // For every command except qa, the first reply unregisters the receiver and interrupts
            // the send thread. qa keeps listening, so each replying device reaches onSuccess until
            // the thread's timeout unregisters it.
            if(!"qa".equals(mCmd)){
                finish();//广播回来就立即注销
            }
            int result;//处理结果
            if (mCmd.equals("qa") || mCmd.equals("qg")) {
                if (mCmd.equals("qa")) {// 广播查询
                    onSuccess(uid, data);
                    return;
                }
                // qg replies carry the result at byte 6 and other commands at byte 22; shorter
                // data throws ArrayIndexOutOfBoundsException.
                result = data[6] & 0xff;//子设备查询
            } else {
                result = data[22] & 0xff;
            }

            LibLog.d(TAG, "onReceive()-uid:" + uid + ",cmd:" + mCmd
                    + ",result:" + result);
            // With isReconnect true, result 2 is not reported; reconnect(true) logs in again and
            // resends mOut.
            if (isReconnect && result == 2) {//本地未登录
                LibLog.e(TAG, "onReceive()-\u8bbe\u5907\u672a\u767b\u5f55uid:" + uid);
                isReconnect = false;
                reconnect(true);
            } else
                callBack(result,data);
        }
    };

    /**
     * Reports mUid, the uid passed to control(), not the uid in the reply broadcast.
     */
    final void callBack(int result, byte[] data) {
        if (result == 0) {
            onSuccess(mUid, data);
        } else {
            onFailure(mUid, result);
        }
    }


    public abstract void onSuccess(String uid, byte[] data);

    public abstract void onFailure(String uid, int result);

    /**
     * Null packets or packets under 6 bytes yield null, which control() reports as result 13.
     */
    private String getCmd(byte[] data) {
        String result = null;
        if (data != null) {
            if (data.length >= 6) {
                result = StringUtil.bytesToString(data, 2, 4);
            }
        }
        return result;
    }

    /**
     * 在这初始化发送包时间间隔和超时时间，控制次数
     *
     * @param cmd
     */
    private void init(String cmd) {
        // control() never passes null here, since it checks mCmd first, so this branch only guards
        // direct calls.
        if (cmd == null) {
            callBack(13, mOut);
            return;
        }
        sendCount = 0;
        isTimeOut = false;
        // Worked timing, assuming no reply: qa sends at 0, 1000 … 9000 ms and gives up at about
        // 10000 ms. ic and ls send five times 250 ms apart and give up at about 1500 ms. Other
        // commands send five times 800 ms apart and give up at about 4200 ms.
        if (cmd.equals("qa"))//qa
        {
            totalCount = 10;
            dTime = 1000;
            timeout = 1 * dTime;//用最后一次发送加超时作为总的超时时间
        } else if (cmd.equals("ic"))//ic
        {
            totalCount = 5;
            dTime = 250;
            timeout = 2 * dTime;
        } else if (cmd.equals("ls")) {//ls
            totalCount = 5;
            dTime = 250;
            timeout = 2 * dTime;
        } else {//默认的，是这种时间
            totalCount = 5;
            dTime = 800;
            timeout = dTime + 200;
        }
        // Registration happens before control() starts the send thread, so a reply to the first
        // send cannot arrive unheard.
        registerBroadcast(cmd);//初始化全部结束，注册广播
    }

    /**
     * 重连处理
     *
     * @param login true 则重连后，要重发之前的命令包，false，则不需要
     */
    final void reconnect(boolean login) {
        new Reconnect() {
            public void onReconnectResult(String uid, int result) {
                LibLog.i(TAG, "onReconnectResult()-\u91cd\u8fde\u7ed3\u675f." + "uid:"
                        + uid + ",result:" + result);
                // Only a successful reconnect of the same uid resends. In model 2 the packet's
                // session id is refreshed first, and control() then restarts the full send and
                // timeout cycle. Any other outcome reports the reconnect result with mOut.
                if (mUid.equals(uid) && result == 0) {
                    if (SocketModelCahce.getModel(mContext, uid) == 2) {//2:外网
                        mOut = ControlTools.updateSessionId(mContext, mOut);
                    }
                    control(mContext, uid, mOut);//再次发送包
                } else
                    callBack(result,mOut);
            }

        }.startReconnect(mContext, mUid, login);
    }


    /****************************************
     * 控制部分,只对外开放控制的方法
     ****************************************/

    /**
     * 取消操作，注销广播并中断发送线程
     */
    public void cancel() {
        finish();
    }

    /**
     * 发送包的入口方法
     *
     * @param context 上下文
     * @param uid     要发送的uid
     * @param out     发送的包
     */
    public void control(Context context, String uid, final byte[] out) {
        // Nothing is sent; the caller gets onFailure with result 13 at once.
        if (context == null || out == null) {
            callBack(13,out);
            return;
        }
        mContext = context;
        mUid = uid;
        mOut = out;

        mCmd = getCmd(mOut);
        if (mCmd == null) {
            callBack(13, mOut);
            return;
        }
        // These three commands never take the reconnect path, so a timeout for them goes straight
        // to result 10.
        if (mCmd.equals("qa") || mCmd.equals("qg") || mCmd.equals("cl")) {
            isReconnect = false;
        } else {
            isReconnect = true;
        }
        init(mCmd);
        // The thread sends the parameter out, which equals mOut at this point; a resend after
        // reconnect arrives as a new control() call with the updated packet.
        mThread = new Thread() {
            public void run() {
                while (totalCount > sendCount) {
                    if (mCmd.equals("qa") || mCmd.equals("qg")) {//qa广播
                        WifiManager Wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                        WiwoSocket.mSendBroadcast(mContext, Wifimanager, out, uid);
                    } else {
                        WiwoSocket.mSend(mContext, out, uid);//每个控制，进来之后，都对应发送这么多次
                    }
                    sendCount++;//再次把下发次数加上1
                    if (sendCount == totalCount) {//跳出来，怎么验证该次操作的超时
                        try {
                            // Reaching the end of this sleep means no reply interrupted the
                            // thread. The receiver is unregistered, then the command either
                            // reconnects once without re-login or is marked timed out and reported
                            // as result 10.
                            Thread.sleep(timeout);//这里控制的包中，最后一个休眠结束，表示超时，未收到回应，就是失败
                            BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
                            if (isReconnect && !mCmd.equals("qa") && !mCmd.equals("qg")&& !mCmd.equals("cl")) {
                                isReconnect = false;//只一次，不然就死循环了
                                reconnect(false);
                            } else {
                                isTimeOut = true;
                                callBack(10,mOut);
                            }
                            break;
                        } catch (InterruptedException e) {
                            break;
                        }
                    } else {
                        try {
                            Thread.sleep(dTime);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        };
        mThread.start();
    }

    private Thread mThread;

    /*******************
     * 取消处理方法集合，收到广播，更新值
     **************************/

    /**
     * 取消广播注册，取消操作
     */
    protected void finish() {
        // May run on the receiver's thread; interrupting wakes the send thread from its sleep so
        // it stops sending.
        BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        if (mThread != null) {
            mThread.interrupt();//同时把线程也取消
            mThread = null;
        }
    }

    /**
     * 注册广播，并且当前这个包的回应广播称为有效广播，其他无效了
     * 每个cmd注册的广播都不一致
     */
    protected void registerBroadcast(String cmd) {
        // The action is built from mUid and cmd, so only replies for this device and command reach
        // mReceiver.
        BroadcastUtil.recBroadcast(mReceiver, mContext, BroadcastUtil.getAction(mUid, cmd));
    }

}
