/*
 * Same Wi-Fi join flow as BroadLinkSetup, but it calls configureWifi with mode 1 and reads its
 * label from a string resource. startAddDevice requires Wi-Fi, then startConfig collects the SSID
 * and password, shows a cancellable loading dialog and configures on a worker thread. On result
 * code 0 a BroadLinkFinder updates the stored devices; otherwise a failure toast appears.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.DialogInterface;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.thirdpart.finder.BroadLinkFinder;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class BroadLinkSetup2 extends AddDeviceAbs {
	Activity activity;
	private BaseContext baseContext;
	public BroadLinkSetup2(Activity activity) {
		this.activity = activity;
		baseContext = new BaseContext(activity);
	}
	@Override
	public ArrayList<DeviceObjs> startAddDevice() {
		if (NetWorkUtil.isWifiConnected(activity)) {
			startConfig();
		} else {
			DialogInfo.showToast(activity.getString(R.string.connect_wifi));
		}
		return null;
	}
	@Override
	public String getName() {
		// Unlike BroadLinkSetup's fixed label, the name comes from resources, so it follows the
		// app's locale.
		return activity.getString(R.string.broaldlinkv2config);
	}
	@Override
	public int getIconRes() {
		return R.drawable.ic_device_ui_broadlink2;
	}
	@Override
	public void startConfig() {
		DialogInfo.showWifiSsidPicker(activity, new IOnSetedDone() {
			@Override
			public void onSetDone(final String ssid, final String password) {
				DialogInfo.showCancelableLoadingDialog(activity,
						activity.getString(R.string.smartconfig_broadlink), new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling only calls queryStatus on the BLRequestUtil instance;
								// the worker thread below keeps running on its own reference.
								BLRequestUtil.getInstance(activity).queryStatus();
							}
						});
				// The configure call runs off the UI thread so the picker and dialog stay
				// responsive.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final BLRequestUtil mRequest = BLRequestUtil.getInstance(activity);
						// Mode 1 is what sets this flow apart from BroadLinkSetup, which passes 0.
						RequestResult result = mRequest.configureWifi(1, ssid, password);
						// Dismissed before the result is checked, so the dialog closes on success
						// and failure alike.
						DialogInfo.dismissAll();
						// Only code 0 is treated as success.
						if (result.code == 0) {
							DialogInfo.showToast(activity.getString(R.string.smartlink_config_success));
							BroadLinkFinder finder = new BroadLinkFinder(activity);
							// 更新设备
							finder.updateDb();
						} else {
							DialogInfo.showToast(activity.getString(R.string.smartlink_config_fail));
						}
	
					}
				}).start();
			}
		});
	}
}
