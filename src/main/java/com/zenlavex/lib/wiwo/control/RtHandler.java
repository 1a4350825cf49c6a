/*
 * Main-thread handler for RtControl that acts on three message codes and ignores all others. Code
 * 9 starts a packet-loss check, but only while the timeout message 151 is still queued and the
 * current uid has a table map. Code 255 finishes the read with result 0, and code 151 finishes it
 * with result 10. Both finishing paths call mFinish() before onRtResult, so the state is already
 * cleared when the callback runs.
 */
package com.zenlavex.lib.wiwo.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.core.ReadTableManage;
import com.zenlavex.lib.wiwo.util.LibLog;

class RtHandler extends Handler {
    private final RtControl control;

    RtHandler(RtControl control, Looper mainLooper) {
        super(mainLooper);
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        if (control.mHandler == null) {
            return;
        }
        switch (msg.what) {
            case 9://检查包丢失
                LibLog.e(RtControl.TAG, "handleMessage()-检查包丢失"
                        + "tables_map[" + control.mDevices_map + "],"
                        + "uid[" + control.mUid + "]");
                // A pending 151 means the 4-second read window is still open; once it has passed,
                // no loss check is made.
                if (control.mHandler.hasMessages(151)) {
                    if (control.mUid != null && control.mDevices_map != null && control.mDevices_map.get(control.mUid) != null) {
                        // The check runs off the main thread. The conditions are tested again
                        // inside the new thread because mFinish() may clear the uid's map between
                        // posting and running.
                        new Thread() {
                            @Override
                            public void run() {
                                if (control.mUid != null && control.mDevices_map != null && control.mDevices_map.get(control.mUid) != null) {
                                    ReadTableManage.checkLosePackets(control.mContext, control.mDevices_map
                                            .get(control.mUid), control.mHandler, control.mUid);
                                } else {
                                    LibLog.e(RtControl.TAG, "handleMessage()-检查包丢失" + "mUid" + control.mUid + "],mDevices_map["
                                            + control.mDevices_map + "]");
                                }
                            }
                        }.start();
                    } else {
                        LibLog.e(RtControl.TAG, "handleMessage()-检查包丢失" + "tables_map["
                                + control.mDevices_map + "]空,uid[" + control.mUid + "]");
                    }
                } else {
                    LibLog.e(RtControl.TAG, "handleMessage()-检查包丢失，但过了rt超时时间");
                }
                break;
            case 255://数据同步完成
                LibLog.d(RtControl.TAG, "handleMessage()-数据同步完成");
                // Finishing removes every pending message, including 151, so no timeout follows a
                // completed read.
                control.mFinish();
                control.onRtResult(control.mUid, 0);
                break;
            case 151://读表超时
                LibLog.e(RtControl.TAG, "handleMessage()-读表超时");
                control.mFinish();
                // 10 is the result code reported for a read that ran past the 4-second window.
                control.onRtResult(control.mUid, 10);
                break;
        }
    }
}
