/*
 * Broadcast receiver that passes screen on and off broadcasts to a screen listener and
 * connectivity changes to a net listener, throttled through a Handler. For a connectivity
 * broadcast, onReceive posts message 252 at once and a RECONNECT_WHAT marker 2.5 s later. While
 * that marker is pending, further connectivity broadcasts are dropped. The handler skips the first
 * message it handles after construction, then reports NetUtil.checkNetNew for the latest context
 * to the listener.
 */
package com.zenlavex.lib.wiwo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

public class WiwoReceiver extends BroadcastReceiver {
	public static final String TAG = "WiwoReceiver";
	private static final int RECONNECT_WHAT = 0x00000002;

	private ScreenChangedListener screenChangedListener;
	
	NetChangedListener netChangedListener;
	
	Context context;
	boolean isFirstReceive;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this receiver, so
	 * messages are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(isFirstReceive){
				LibLog.d(TAG,"handleMessage()-First receive the net change broadcast,do not progress");
				isFirstReceive = false;
				return;
			}
			// The delayed RECONNECT_WHAT message reaches here too but does nothing; it exists only
			// so hasMessages can see it while it waits.
			if (msg.what == 252) {
				if (netChangedListener != null)
					netChangedListener.onNetworkChanged(NetUtil.checkNetNew(context));
			}
		};
	};



	public WiwoReceiver(Context context) {
		super();
		this.context = context;
		this.isFirstReceive = true;
	}

	public void onReceive(Context context, Intent intent) {
		// Each broadcast replaces the stored context, and the handler later uses it for
		// checkNetNew.
		this.context = context;
		String action = intent.getAction();

		if (action != null) {//intent.getAction可能为空
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				if(screenChangedListener!=null)
					screenChangedListener.onScreenOpen();
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {//ACTION_SCREEN_OFF
				if(screenChangedListener!=null)
					screenChangedListener.onScreenClose();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				int netType =  NetUtil.checkNetNew(context);
				// A checkNetNew result of -1 ends processing without posting anything, so the
				// throttle window does not start either.
				if(netType == -1 || mHandler == null || mHandler.hasMessages(RECONNECT_WHAT))
					return;
				mHandler.sendEmptyMessage(252);
				//之后的2.5s内不再处理网络变化广播
				mHandler.sendEmptyMessageDelayed(RECONNECT_WHAT,2500);
			}
		}

	}

	public void setOnNetChangedListener(NetChangedListener listener) {
		this.netChangedListener = listener;
	}

	public void setOnScreenChangedListener(ScreenChangedListener listener) {
		this.screenChangedListener = listener;
	}
	
	public interface NetChangedListener {
		public void onNetworkChanged(int callback);
	}

	public interface ScreenChangedListener {
		public void onScreenOpen();
		public void onScreenClose();
	}
	

	
}
