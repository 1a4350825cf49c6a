/*
 * Adds a device by scanning a QR code and sending the id it holds to HuantengUtils.bindDeviceByQr.
 * startAddDevice sends a user who is not logged in to account setup; otherwise it launches
 * ZBarScanActivity for a result from the fragment. The owner must forward that result to
 * onActivityResult, which passes the scanned text to oninfoback. The same handler also receives
 * InfoGeted events from the bus registered in the constructor. After a bind reply that parses,
 * HuanTengFounder refreshes the device list.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.ZBarScanActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.InfoGeted;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class HuanTengSetup extends AddDeviceAbs {
	private final Activity activity;
	private final UmengFragment fragment;

	public HuanTengSetup(Activity activity, UmengFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		// Registering on the bus (once) lets InfoGeted events posted elsewhere also reach oninfoback.
		CustomBusProvider.register(this);
	}

	@Override
	public ArrayList<DeviceObjs> startAddDevice() {
		// The login flag is read from application preferences; a false or missing value opens
		// account setup instead of the scanner.
		if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")) {
			HuantengUtils.openAccountSetup(activity);
		} else {
			// The scanner is started from the fragment, so the result goes to that fragment, which
			// must call onActivityResult here.
			Intent intent = new Intent(fragment.getContext(), ZBarScanActivity.class);
			// The request code is also sent as an extra so the scanner can see which request it
			// serves.
			intent.putExtra("requestcode", requestCode);
			fragment.startActivityForResult(intent, requestCode);
		}
		return super.startAddDevice();
	}
	@Override
	public void onActivityResult(Intent data, int requestCode) {
		super.onActivityResult(data, requestCode);
		LogManager.e("resut get: " + requestCode);
		// Only a result with the matching code (123) and non-null data is handled; every other
		// result is ignored.
		if (this.requestCode == requestCode) {
			if (data != null) {
				final String result = data.getStringExtra("result");
				// Calls the bus handler directly, so scanned results and posted InfoGeted events
				// share one binding path.
				oninfoback(new InfoGeted(result));
				return;
			}
		}
	}
	@Override
	public String getName() {
		return "幻腾设备";
	}
	@Override
	public int getIconRes() {
		return R.drawable.ic_device_ui_huanteng;
	}
	@Override
	public void startConfig() {

	}

	private int requestCode = 123;

	@Subscribe
	public void oninfoback(final InfoGeted event) {
		final String info = event.info;
		if (!TextUtils.isEmpty(info)) {
			// The device id is the text after the last slash, so ".../dev/AB12" gives "AB12". With
			// no slash, lastIndexOf returns -1 and substring(0) keeps the whole text.
			final String deviceId = info.substring(info.lastIndexOf("/") + 1);
			LogManager.e(deviceId);
			HuantengUtils.bindDeviceByQr(deviceId, new IOnRequsetDone<JSONObject>() {
				@Override
				public void onRequestDone(boolean isOK, JSONObject result, JSONObject obj) {
					if (isOK) {
						LogManager.e(result.toString());
						try {
							// On a successful request, the reply's success flag picks the toast,
							// and the device list is refreshed in both cases.
							if (result.getBoolean("success")) {
								DialogInfo.showToast("添加成功");
							} else {
								DialogInfo.showToast("添加失败:" + result.toString());
							}
							HuanTengFounder.refreshDevices();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// On a failed request, the message is built from the third callback
						// argument, not from result.
						DialogInfo.showToast("添加失败:" + obj.toString());
					}
				}
			});

		}
	}

}
