/*
 * Static helpers for app-level actions. They shut the app down after sending a logout to each
 * stored gateway, and read the app's label, version code and version name from PackageManager.
 * They also check for WiwoService, restart it together with a heartbeat, relaunch the launch
 * activity, read product and version numbers out of a device uid, and report the top task's
 * activity. Exit depends on CmdManage to build logout packets, WiwoSocket to send them and
 * BroadcastUtil to announce the exit before the process ends.
 */
package com.zenlavex.lib.wiwo.util;

import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.model.HeartbeatTask;
import com.zenlavex.lib.wiwo.net.WiwoSocket;

/**
 * app的一些操作.<br>
 * <ul>
 * app的<b>相关信息</b>就放在这个类中<br>
 * 比如:<br>
 * 1.获取appversion<br>
 * 2.获取appName<br>
 */
public class AppTool {
	
	/** Tag */
	private static String TAG = AppTool.class.getSimpleName();

	/** 屏幕的宽(包含 底部 导航条 ).*/
	public static int phoneWidth;

	/** 屏幕的高(包含 底部 导航条 ).*/
	public static int phoneHeight;

	/**
	 * 退出应用.
	 * 
	 * @param context
	 */
	public static void exitApp(Context context) {
		if (context == null) {
			LibLog.e(TAG, "exitApp()-context为空，退出app失败");
			return;
		}
		// A result of -1 skips logout entirely. A result of 0 sends a UDP logout addressed by each
		// gateway's uid. Any other value sends a TCP logout carrying the stored session id.
		int result = NetUtil.checkNetNew(context);
		if (result != -1) {
			int sessionId = WiwoGlobal.getSessionId(context);
			GatewayDao gatewayDao = new GatewayDao(context);
			List<Gateway> gatewayList = gatewayDao.queryAllGateways();
			// Every gateway saved by GatewayDao gets its own logout packet. With an empty list
			// nothing is sent and exit still proceeds.
			for (Gateway gateway : gatewayList) {
				String uid = gateway.getUid();
				byte[] cmdData = null;
				if (result == 0) {
					cmdData = CmdManage.getUdpLogoutCmd(uid);
				} else {
					cmdData = CmdManage.getTcpLogoutCmd(sessionId);
				}
				WiwoSocket.mSend(context, cmdData, uid);
			}
		}
		
		// The flag is set and the local "exit" broadcast (flag extra 0) is sent before the service
		// is stopped, so listeners can react while the process is still alive.
		WiwoGlobal.isExitApp = true; // 增加退出标志。
		BroadcastUtil.sendBroadcast(context, 0, "exit"); // 发送退出广播。
		
		Intent service = new Intent(context, WiwoService.class);
		context.stopService(service);
		// This ends the process, so nothing after it runs and the shutdown steps must stay above
		// it.
		System.exit(0);
	}

	/**
	 * 获取程序名
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		// PackageManager用来处理手机中包(应用程序)的工具
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		if (pm == null) {
			pm = context.getPackageManager();
		}
		if (applicationInfo == null) {
			try {
				applicationInfo = pm.getApplicationInfo(context.getPackageName(),
						0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// loadLabel returns a CharSequence, which is cast to String here.
		String appName = (String) applicationInfo.loadLabel(pm);

		return appName;
	}

	/**
	 * 获取app版本号<br>
	 * .versionName 是显示给用户,versionCode 用作更新包比较(integers)<br>
	 * getPackageInfo(获取包名,flags);<br>
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context) {

		// PackageManager接口，处理手机包(应用程序)的工具类
		PackageManager pm = null;
		PackageInfo pi = null;
		if (pm == null) {
			pm = context.getPackageManager();
		}
		if (pi == null) {
			try {
				pi = pm.getPackageInfo(context.getPackageName(), 1);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The integer versionCode is turned into a decimal string, e.g. versionCode 12 gives "12".
		String appVersion = "" + pi.versionCode;
		return appVersion;
	}

	/**
	 * 获取设备版本号.<br>
	 * 
	 * @param uid
	 * @return
	 */
	public static int getDeviceVersion(String uid) {
		int deviceVersion = 0;
		if (uid != null) {
			uid = uid.trim();
			// A trimmed uid shorter than six characters yields 0. Otherwise everything after the
			// first three characters is parsed as a decimal integer, e.g. "soc123" gives 123.
			if (uid.length() >= 6) {
				deviceVersion = Integer.valueOf(uid.substring(3));
			}
		}
		
		return deviceVersion;
	}

	/**
	 * 获取版本名称.<br>
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = null;
		PackageInfo info = null;
		if (pm == null) {
			pm = context.getPackageManager();
		}
		if (info == null) {
			try {
				info = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		String versionName = info.versionName;

		return versionName;
	}

	/**
	 * 判断服务是否正在运行.<br>
	 * .service.getClassName()为服务的类名.<br>
	 * 
	 * @param context
	 * @return boolean true为该服务正在运行.
	 */
	public static boolean isMinaServiceRunning(Context context) {

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. A match is a service whose fully
		// qualified class name equals WiwoService's.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (WiwoService.class.getName().equals(service.service
					.getClassName()))  {
				return true;
			}
		}
		return false;
	}

	/**
	 * 服务再次开启.
	 * 
	 * @param context
	 */
	public static void reStart(Context context) {
		if (context != null) { // 需要传入一个Context的参数
			
			// 0.重启服务
			Intent service = new Intent(context, WiwoService.class);
			// The service is started before a new HeartbeatTask is created and started with the
			// same context. A null context does nothing at all.
			context.startService(service);

			// 1.心跳
			HeartbeatTask heartbeat = new HeartbeatTask(context);
			heartbeat.start();
		}
	}
	
	/**
	 * 重启app，刷新主界面<br>
	 * @param activity 
	 */
	public static void reStartApp(Activity activity) {
		LibLog.d(TAG, "onConfigurationChanged()");
		Context context = activity.getBaseContext();
		PackageManager pm = context.getPackageManager();
		// CLEAR_TOP is added to the package's launch intent, the activity is started, and the
		// caller is finished so the main screen is rebuilt.
		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		/* 对于一个给定的包，getLaunchIntentForPackage(String packageName)返回一个Intent对象
		   可以通过Context.startActivity()来使用。如果没有指定包的Activity，返回null*/
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * 获取设备的产品号
	 * @param uid
	 * @return
	 */
	public static int obtainProduct(String uid){
		int product = -1;
		String sSoc = "soc";
		String sIrd = "ird";
		String sRfg = "rfg";
		// A uid is classified by its first three characters, lowercased after trimming, and the
		// trimmed uid must be longer than three characters. "soc" gives 0, "ird" gives 1, "rfg"
		// gives 2, and anything else gives -1. For example " IRD01 " gives 1, while "soc" alone
		// gives -1.
		if (uid != null && uid.length() > 0) {
			uid = uid.trim();
			if (uid.length() > 3) {
				String productStr = uid.toLowerCase().substring(0, 3);
				if (sSoc.equals(productStr)) {
					product = 0;
				} else if(sIrd.equals(productStr)) {
					product = 1;
				} else if(sRfg.equals(productStr)) {
					product = 2;
				} else {
					product = -1;
				}
			} else {
				product = -1;
			}
		} else {
			product = -1;
		}
		return product;
	}
	
	/**
	 * 获取栈顶Activity的类名.
	 * @param context
	 * @return
	 */
	public static String obtainTopActivity(Context context) {
		ActivityManager manager = (ActivityManager)context.getSystemService (Context. ACTIVITY_SERVICE) ;
		// Only the first running task is requested. The returned name is the fully qualified class
		// name of that task's top activity.
		RunningTaskInfo info = manager. getRunningTasks (1).get(0) ;
		String shortClassName = info.topActivity .getClassName() ;

		return shortClassName ;
	}
}
