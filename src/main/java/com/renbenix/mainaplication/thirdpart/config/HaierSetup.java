/*
 * Joins a new appliance to the user's Wi-Fi through the uSDK device manager. startAddDevice
 * requires a Wi-Fi connection, then startConfig collects the SSID and password and shows a loading
 * dialog. On a worker thread it passes them in a uSDKDeviceConfigInfo to setDeviceConfigInfo in
 * smart-config mode. The SDK's result value is logged and shown as a toast before the dialog
 * closes; nothing is returned to the caller.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.haier.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

// 海尔模块
public class HaierSetup extends AddDeviceAbs{
	final Activity activity;
	public HaierSetup(Activity activity) {
		this.activity=activity;
	}
	@Override
	public ArrayList<DeviceObjs> startAddDevice() {
		if(NetWorkUtil.isWifiConnected(activity)){
			startConfig();
		}else{
			DialogInfo.showToast(activity.getString(R.string.connect_wifi));
		}
		// The base class returns null, so the caller never gets a device list from this path.
		return super.startAddDevice();
	}
	
	@Override
	public String getName() {
		return activity.getString(R.string.Haier);
	}
	
	@Override
	public int getIconRes() {
		return R.drawable.ic_device_ui_haier;
	}
	@Override
	public void startConfig() {
		DialogInfo.showWifiSsidPicker(activity, new IOnSetedDone() {
			@Override
			public void onSetDone(final String ssid, final String password) {

				// Unlike the cancellable dialog in the other setups, this one offers no cancel
				// listener.
				DialogInfo.showLoadingDialog(activity, activity.getString(R.string.config_haier_notice));
				// The SDK call runs on its own thread so the UI thread is not held while it works.
				new Thread(new Runnable() {
					@Override
					public void run() {
						uSDKDeviceConfigInfo sDKConfigInfo = new uSDKDeviceConfigInfo();

						sDKConfigInfo.setApSid(ssid); // 要配置的路由器的SSID
						sDKConfigInfo.setApPassword(password);// 要配置的路由器的密码
						// The manager is a process-wide singleton taken from getSingleInstance.
						uSDKDeviceManager uSDKDeviceManager = com.haier.uhome.usdk.api.uSDKDeviceManager.getSingleInstance();

						// The result comes back synchronously as a uSDKErrorConst, so the lines
						// below run only after configuration returns.
						uSDKErrorConst ss = uSDKDeviceManager.setDeviceConfigInfo(uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG, true,
								sDKConfigInfo);

						// Logs the error value joined with the current size of the SDK's device
						// list.
						LogManager.e(ss.getValue() + uSDKDeviceManager.getDeviceList().size());
						// The raw error value is shown as the toast for both success and failure.
						DialogInfo.showToast(ss.getValue());

						DialogInfo.dismissAll();
					}
				}).start();
			}
		});
	}
	
}
