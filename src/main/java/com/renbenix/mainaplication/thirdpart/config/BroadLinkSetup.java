/*
 * Joins a device to the user's Wi-Fi through BLRequestUtil.configureWifi. startAddDevice first
 * checks for a Wi-Fi connection, then startConfig asks the user for an SSID and password and shows
 * a cancellable loading dialog. It then runs configureWifi with mode 0 on a worker thread. On
 * result code 0, a BroadLinkFinder updates the stored devices; any other code shows a failure
 * toast.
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

public class BroadLinkSetup extends AddDeviceAbs {
	final Activity activity;
	private final BaseContext baseContext;

	public BroadLinkSetup(Activity activity) {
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
		// Returns null in every case, so callers learn the outcome only through the toasts and the
		// finder's database update.
		return null;
	}
	@Override
	public String getName() {
		return "博联1代配置";
	}
	@Override
	public int getIconRes() {
		return R.drawable.ic_device_ui_broadlink1;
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
								// Cancelling the dialog only calls queryStatus on the
								// BLRequestUtil instance; the worker thread started below keeps
								// its own reference.
								BLRequestUtil.getInstance(activity).queryStatus();
							}
						});
				// configureWifi is called on a separate thread so that the UI thread is not held
				// while it runs.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final BLRequestUtil mRequest = BLRequestUtil.getInstance(activity);
						// Passes 0 as the first argument where BroadLinkSetup2 passes 1; the rest
						// of the flow is the same.
						RequestResult result = mRequest.configureWifi(0, ssid, password);
						// The dialog is dismissed before the result is checked, so it closes on
						// both success and failure.
						DialogInfo.dismissAll();
						// Code 0 counts as success; any other code takes the failure branch.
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
