/*
 * Sends one text command to a device at a given IP and waits for a broadcast reply, then reports
 * the outcome through the three abstract callbacks. doAction registers mReceiver for the action
 * derived from the command. A background thread then sends the command up to four times, 500 ms
 * apart. A reply stops that thread and calls onOk when its data contains "+ok", and onError with
 * code -1 otherwise. If no reply arrives after the last send, a message on the main-thread handler
 * unregisters the receiver and calls onTimeout. cancel sets a flag that suppresses callbacks and
 * ends further sends.
 */
package com.zenlavex.lib.wiwo.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.ap.net.APSocket;
import com.zenlavex.lib.wiwo.ap.util.ApBroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 通过与Wi-Wo配置无线路由器的模块通信进行队列处理
 */
public abstract class APBaseModel {
	static final String TAG = APBaseModel.class.getSimpleName();
	Context mContext;
	/**
	 * Checked by the send thread between sends and by the receiver, so a cancel stops both sending
	 * and callbacks.
	 */
	volatile boolean isCanceld = false;
	Thread mSendThread;
	private static final int search_count = 4;
	private static final int search_time = 500;

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
			if (mSendThread != null) {
				mSendThread.interrupt();
			}
			if (!isCanceld) {
				String data = intent.getStringExtra("data");
				LibLog.i(TAG, "onReceive()-data:" + data);
				// A reply without a data extra fires no callback at all, since the send thread has
				// already been interrupted and will not post the timeout.
				if (data != null) {
					int okIndex = data.indexOf("+ok");
					if (okIndex >= 0) {
						onOk();
					} else {
						onError(-1, data);
					}
				}
			}
		}
	};

	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 3: {
                ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
                onTimeout();
            }
			}
		}
	};

	public APBaseModel(Context context) {
		mContext = context;
	}

	public void cancel() {
		isCanceld = true;
		ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
	}

	public abstract void onError(int errorCode, String error);

	public abstract void onOk();

	public abstract void onTimeout();

	public void doAction(final String command, final String ip) {
		if (mSendThread != null) {
			mSendThread.interrupt();
		}
		isCanceld = false;
		ApGlobal.currentBroadcastAction = ApBroadcastUtil.getAction(command);
		// Unregistering first keeps the receiver from being registered twice when doAction is
		// called again before a reply.
		ApBroadcastUtil.unregisterBroadcast(mReceiver, mContext);
		ApBroadcastUtil.recBroadcast(mReceiver, mContext, ApGlobal.currentBroadcastAction);
		mSendThread = new Thread() {
			@Override
			public void run() {
				byte[] actionBytes = command.getBytes();
				for (int ii = 0; ii < search_count && !isCanceld; ii++) {
					APSocket.mSend(ip, actionBytes);
					try {
						sleep(search_time);
						if (isCanceld) {
							break;
						}
						// The timeout is posted only after the fourth send's 500 ms wait, about 2
						// s in total; an earlier reply interrupts the thread before this point.
						if (ii == search_count - 1) {
							mHandler.sendEmptyMessage(3);
						}
					} catch (InterruptedException e) {
						if (e != null) {
							LibLog.w(TAG, "doAction()-interrupted");
						}
						break;
					}
				}
			}
		};
		mSendThread.start();
	}
}
