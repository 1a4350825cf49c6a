/*
 * Receives connectivity and Ezviz SDK broadcasts and dispatches them by action string. A network
 * change refreshes the SDK; a login success stores the login flag, posts an account update,
 * reloads third-party devices, starts push when the SDK is initialised and notifies the static
 * listener. A push message is parsed on a background thread into an alarm that triggers the
 * matching camera and, unless already recorded, is stored and shown as a notification that opens
 * the main activity.
 */
package com.renbenix.mainaplication.service.broadcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NotificationUtil;
import com.iii360.sup.common.utl.SystemUtil;
import com.iii360.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.inf.IOnDataChangListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AnalyzeMsgUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.openapi.EzvizAPI;

/*
 * yingshi broadcast
 * 1: 监听网络变化 （android.net.conn.CONNECTIVITY_CHANGE）
 * 2: 登录成功广播 （com.videogo.action.OAUTH_SUCCESS_ACTION）
 * 3: 添加设备成功通知 （com.videogo.action.ADD_DEVICE_SUCCESS_ACTION）
 * 4: 接收Push通知 （com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION）
 *  
 */
public class EzvizBroadCast extends BroadcastReceiver{
	/**
	 * Static, so every receiver instance shares one listener; it may be null and is checked before
	 * use.
	 */
	public static IOnDataChangListen dataChangeListener ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogManager.e(action);
		// A switch on a String throws NullPointerException for a null action, so only intents
		// carrying an action are handled.
		switch(action){
		///监听网络变化
		case "android.net.conn.CONNECTIVITY_CHANGE":
			if (EzvizAPI.getInstance() != null) {
                EzvizAPI.getInstance().refreshNetwork();
            }
			break;
		///登录成功
		case "com.videogo.action.OAUTH_SUCCESS_ACTION":			
			LogManager.e("yingshi login");
			DialogInfo.showToast("成功登录萤石帐号");
			MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
			CustomBusProvider.postAccountUpdated();
			ThirdPartDeviceManager.getInstance().loadFromDb();
			// Push is started only when the SDK-initialised flag is set; otherwise login completes
			// without it.
			if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED")) {
				AndroidpnUtils.startPushServer(MyApplication.context);
			}
			if (null != dataChangeListener) {
				dataChangeListener.onDataChanged();
			}
			break;
		
			///添加设备成功通知
		case "com.videogo.action.ADD_DEVICE_SUCCESS_ACTION":
			DialogInfo.showToast("成功添加萤石设备" + intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
			break;
		
		///接收Push通知,发送提示框
		case "com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION":
			// Parsing, database work and the notification run off the receiver thread; every
			// exception is caught and logged, so a malformed push only ends this thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogManager.e(intent.getStringExtra("NOTIFICATION_EXT"));
					LogManager.e(intent.getStringExtra("NOTIFICATION_MESSAGE"));
					try {
						AlarmLogInfoEx alarmInfo = AnalyzeMsgUtils.getAlarmLogInfoFromPushMsg(intent);

						int nMsgType = alarmInfo.getNotifyType();
						String tipTitle = null;
						alarmInfo.describeContents();
						// The alert preference defaults to true, so alarms are processed unless it
						// has been set to false.
						if(MyApplication.mBaseContext.getPrefBoolean("PKEY_IFTTT_ALERT_WARNING", true)){
							// Maps the notify type to a title, e.g. type 3 gives the
							// device-offline text; types outside 1 to 4 leave tipTitle null.
							switch (nMsgType) {
							case 1:
								tipTitle = "产生人体感应";
								break;
							case 2:
								tipTitle = "留言";
								break;
							case 3:
								tipTitle = "设备下线";
								break;
							case 4:
								tipTitle = "系统消息";
								break;
							}
							String time = alarmInfo.getAlarmOccurTime();
							long ts = TimeUtil.getTimemile(time, "yyyy-MM-dd kk:mm:ss");
							// Prefers the device serial and falls back to the device id when the
							// serial is null.
							String deviceId = alarmInfo.getCameraInfo().getDeviceSerial();
							if(null == deviceId){
								deviceId = alarmInfo.getCameraInfo().getDeviceId();
							}
							if(null != deviceId){
								// The manager is queried with the upper-cased id, and the cast
								// assumes any device under that key is a YingShiCamera.
								YingShiCamera ysc = (YingShiCamera) ThirdPartDeviceManager.getInstance().getDevice(deviceId.toUpperCase());
								if(null != ysc){
									ysc.onTrigger("YINGSHI_CAMERA_ALERT");
								}
							}
							
							// An alarm already stored for this device and timestamp is neither
							// recorded again nor notified, so a repeated push shows once.
							if(!AllRecordDB.getInstance().existsByTime(deviceId, ts)){
								LogManager.e("show status");
								AllRecordDB.getInstance().insertRawRecord(deviceId, alarmInfo.getCameraInfo().getCameraName(), "", tipTitle, 2, SystemUtil.getDeviceId(MyApplication.context),time,ts);
								Intent it = new Intent();
								it.setClass(MyApplication.context, MainActivity.class);
								PendingIntent pdIntent = PendingIntent.getActivity(MyApplication.context, 0,  it,  PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
								NotificationUtil.getInstance().showError(alarmInfo.getCameraInfo().getCameraName(), tipTitle, 0X3ec, R.drawable.notification_secret, pdIntent);
							}
						}
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}).start();
			
		default:
			break;
		}

	}

}
