package com.zenlavex.lib.wiwo.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.lib.wiwo.i.OnPressListener;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Introduction for AllonePresssListener:
 * Static class of monitor device pressing listening, the listener is set to all devices pressing the status changed radio. <br>
 * You can call AllonePresssListener.getInstance() to get the Allone pressing listener object that is declared as a static object.<br>
 * eg:Class from static import <br>
 * import static AllonePresssListener.getInstance;   <br>
 * AllonePresssListener.setDeviceStatusChangedListener().<br>
 * 
 * 
 */
public class AllonePresssListener {
	private static AllonePresssListener sAllonePresssListener;

	List<OnPressListener> mOnPressListeners = new LinkedList<OnPressListener>();

	/**
	 * Matches any action containing "di". Intents without a uid extra are ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.indexOf("di") >= 0) {
				String uid = intent.getStringExtra("uid");
				if (uid != null) {
					// Listeners run in the order they were added, and null entries are skipped.
					for (OnPressListener onPressListener : mOnPressListeners) {
						if (onPressListener != null) {
							onPressListener.onPress(uid);
						}
					}
				}
			}
		}
	};

	private AllonePresssListener(Context context) {
		// Registered once, with the context from the first getInstance call; contexts from later
		// calls are not used.
		BroadcastUtil.recBroadcast(mReceiver, context, BroadcastUtil.getAction(null, "di"));
	}

	public static AllonePresssListener getInstance(Context context) {
		if (sAllonePresssListener == null) {
			syncInit(context);
		}
		return sAllonePresssListener;
	}

	/**
	 * Checked again under the lock so that two racing first calls build only one instance.
	 */
	private static synchronized void syncInit(Context context) {
		if (sAllonePresssListener == null) {
			sAllonePresssListener = new AllonePresssListener(context);
		}
	}

	/**
	 * Set pressing listener for Allone devices.<br>
	 * 设置一键开关的按压监听,每次收到按压广播都会调用监听的onPress方法.
	 * 
	 * @param onPressListener
	 */
	public void setDeviceStatusChangedListener(OnPressListener onPressListener) {
		try {
			// Removing first keeps each listener in the list once. Registering it again moves it
			// to the end.
			mOnPressListeners.remove(onPressListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mOnPressListeners.add(onPressListener);
	}

}
