/*
 * Android service that keeps the library's gateway networking alive; onBind returns null, so it
 * runs only as a started service. onCreate registers an internal receiver and a WiwoReceiver for
 * connectivity and screen on/off events, with itself as listener, and starts a HeartbeatTask. Flag
 * 1 on the internal receiver starts a heartbeat when none is held, and flag 2 exits the app. Each
 * onStartCommand rebinds the shared UDP DatagramChannel through WiwoSocket and replaces the
 * NioReceiveThread reading it. Screen-on and network changes start a Reconnect for every stored
 * gateway uid. onDestroy unregisters receivers, updates stored login flags, clears the shared maps
 * and interrupts both threads.
 */
package com.zenlavex.lib.wiwo.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zenlavex.lib.wiwo.bo.UserInfo;
import com.zenlavex.lib.wiwo.broadcast.WiwoReceiver;
import com.zenlavex.lib.wiwo.data.UserInfoCache;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.model.HeartbeatTask;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.net.NioReceiveThread;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.IOException;
import java.nio.channels.DatagramChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiwoService extends Service implements
		WiwoReceiver.NetChangedListener, WiwoReceiver.ScreenChangedListener {

	public Context context;

	private WiwoReceiver wiwoReceiver;
	public static final String ME = "WiwoService";
	public static final String TAG = "WiwoService";
	public static String Name;
	public static String Pwd;

	public static final int START_HEARTBEET_FLAG = 1; // 启动心跳包线程
	public static final int EXIT_APP_FLAG = 2; // 退出APP

	public static final int Type = 1;
	/**
	 * Shared by every user of the class and emptied in onDestroy.
	 */
	public static final Map<String, Integer> DEVICE_STATUS_MAP = new HashMap<String, Integer>();

	HeartbeatTask heartbeatTask;

	public WiwoService() {
		context = WiwoService.this;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a "flag" extra read as -1 and are ignored.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == START_HEARTBEET_FLAG) {
				LibLog.e(TAG, "onReceive()-启动心跳包线程");
				if (heartbeatTask == null) {
					heartbeatTask = new HeartbeatTask(context);
					heartbeatTask.start();
				} else {
					LibLog.w(TAG, "onReceive()-心跳包任务已经启动，不需要再启动");
				}
			} else if (flag == EXIT_APP_FLAG) {
				LibLog.e(TAG, "onReceive()-退出app");

				// exitApp runs in the background, while stopSelf is called at once without waiting
				// for it to finish.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						//释放资源
						AppTool.exitApp(WiwoService.this);
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
					}
				}.execute();

				stopSelf();

			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LibLog.d(TAG, "onCreate()");

		BroadcastUtil.recBroadcast(mReceiver, context, TAG);

		wiwoReceiver = new WiwoReceiver(this);
		wiwoReceiver
				.setOnNetChangedListener(this);
		wiwoReceiver
				.setOnScreenChangedListener(this);

		IntentFilter filter = new IntentFilter();

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏广播
		filter.addAction(Intent.ACTION_SCREEN_ON);// 屏幕亮屏广播
		// Priority 1000 is the highest normal priority for this filter.
		filter.setPriority(1000);
		registerReceiver(wiwoReceiver, filter);

		// Interrupts and drops any heartbeat already held before starting a new one, so this
		// instance runs at most one.
		if (heartbeatTask != null) {
			try {
				heartbeatTask.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			heartbeatTask = null;
		}
		heartbeatTask = new HeartbeatTask(this);
		heartbeatTask.start();
	}

	@Override
	public void onDestroy() {
		LibLog.d(TAG, "onDestroy()");
		unregisterReceiver(wiwoReceiver);

		BroadcastUtil.unregisterBroadcast(mReceiver, this);
		super.onDestroy();

		// 要设置为退出msp链接状态，不能自动登录了
		UserInfo user = UserInfoCache.getUser(context);
		if (user != null) {
			String username = user.getName();
			String password = user.getPassword();
			int autoLogin = user.getAutoLogin();
			int loginStatus = user.getLoginStatus();

			// Missing credentials, or a login status of 0 with autoLogin not 0, set both autoLogin
			// and loginStatus to 1 and save the user. For example, a user with credentials, status
			// 0 and autoLogin 0 is left unchanged.
			if (username == null || username.length() <= 0 || password == null
					|| password.length() <= 0) {
				user.setAutoLogin(1);
				user.setLoginStatus(1);
				UserInfoCache.saveUser(context, user);
			}else if (loginStatus == 0 && autoLogin != 0){
				user.setAutoLogin(1);
				user.setLoginStatus(1);
				UserInfoCache.saveUser(context, user);
			}
		}

		if (WiwoGlobal.ipsMap != null){
			WiwoGlobal.ipsMap.clear();
		}

		if (WiwoGlobal.timeMap != null){
			WiwoGlobal.timeMap.clear();
		}

		DEVICE_STATUS_MAP.clear();

		if (nioReceiveThread != null) {
			try {
				nioReceiveThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			nioReceiveThread = null;
		}

		if (heartbeatTask != null) {
			heartbeatTask.interrupt();
			heartbeatTask = null;
		}

		BroadcastUtil.unregisterBroadcast(mReceiver, context);
		BroadcastUtil.unregisterBroadcast(wiwoReceiver, context);
		context = null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LibLog.d(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	/**
	 * Static so that a later instance can close the previous channel before binding a new one.
	 */
	private static volatile DatagramChannel sReceiveChannel = null;

	private NioReceiveThread nioReceiveThread;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LibLog.d(TAG, "onStartCommand()");

		// isExitApp stays true while the socket is being replaced and goes back to false
		// afterwards.
		WiwoGlobal.isExitApp = true;
		WiwoSocket.closeSocket(sReceiveChannel);
		// A failed bind closes and retries once. If the retry fails too, the error is only printed
		// and the receive thread still starts with whatever sReceiveChannel holds.
		try {
			sReceiveChannel = WiwoSocket.bindSocket();
		} catch (IOException e) {
			// 绑定失败时关闭后再尝试一次
			WiwoSocket.closeSocket(sReceiveChannel);
			try {
				sReceiveChannel = WiwoSocket.bindSocket();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		WiwoSocket.setSocketChannel(sReceiveChannel);
		WiwoGlobal.isExitApp = false;

		// Interrupts the previous receive thread so that only the newest one, with the current
		// channel, is kept.
		if (nioReceiveThread != null){
			nioReceiveThread.interrupt();
			nioReceiveThread = null;
		}

		nioReceiveThread = new NioReceiveThread(context, sReceiveChannel);
		nioReceiveThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void reconnect() {
		// Reads the gateway uids off the main thread, then creates a separate Reconnect for each
		// uid in onPostExecute; an empty list starts none.
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				return new GatewayDao(context).queryUids();
			}

			@Override
			protected void onPostExecute(List<String> uids) {
				Reconnect reconnect;
				for (String uid : uids) {
					reconnect = new Reconnect();
					reconnect.startReconnect(context, uid, true);
				}
			}
		}.execute();
	}

	@Override
	public void onScreenOpen() {
		reconnect();
	}

	@Override
	public void onScreenClose() {

	}

	@Override
	public void onNetworkChanged(int netType) {
		reconnect();
	}
}
