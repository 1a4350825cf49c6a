/*
 * Filters broadcasts for RtControl and passes matching read-table packets to the progress thread.
 * A packet is forwarded only when its uid equals the current mUid, its command text is "rt", the
 * timeout message 151 is still pending, and proHandler exists; every other packet for the current
 * uid is logged and dropped.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

class RtReceiver extends BroadcastReceiver {

    private final RtControl control;

    RtReceiver(RtControl control) {
        this.control = control;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] receData = intent.getByteArrayExtra("receData");
        String uid = intent.getStringExtra("uid");
        if (uid != null && uid.equals(control.mUid)) {
            // The command text is cut from the raw packet with bytesToString(receData, 2, 4) and
            // compared with "rt".
            String CMD = StringUtil.bytesToString(receData, 2, 4);
            //151为读表超时消息，存在时表示仍在读表时间内
            if ("rt".equals(CMD) && control.mHandler.hasMessages(151) && control.proHandler != null) {
                LibLog.d(RtControl.TAG, "onReceive()-接收到读表数据uid[" + control.mUid + "]");
                // The message is obtained from proHandler, so it lands on the progress thread's
                // queue; the packet array itself is passed on as msg.obj.
                Message RTMsg = control.proHandler.obtainMessage();
                RTMsg.obj = receData;
                control.proHandler.sendMessage(RTMsg);
            } else {
                LibLog.e(RtControl.TAG, "onReceive()-CMD=" + CMD + "uid[" + control.mUid + "]是否处于rt超时时间内：" + control.mHandler
                        .hasMessages
                                (151));
            }
        }
    }
}
