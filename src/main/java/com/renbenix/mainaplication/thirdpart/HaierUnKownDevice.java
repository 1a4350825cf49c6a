/*
 * Represents a device the Talletro layer reported but the app cannot identify. It stores a
 * description and serial number, ignores endpoint updates, and refuses to be added to a room.
 * Instead it records an analytics event carrying both values and shows a toast.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroDevice;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.umeng.analytics.MobclickAgent;

public class HaierUnKownDevice extends TalletroDevice {

	private final String description;
	private final String serialNumber;

	public HaierUnKownDevice(final String description, final String serialNumber) {
		// The serial number doubles as the base class identifier.
		super(serialNumber, DeviceTypes.HAIER_UNKOWN_DEVICE);
		LogManager.e(description + "|" + serialNumber);
		this.description = description;
		this.serialNumber = serialNumber;
	}

	@Override
	public void updateEndpoint(DeviceEPInfo epInfo) {

	}

	@Override
	public void addDeviceToRoom(final Activity activity) {
		// Event value has the form "serial|description".
		MobclickAgent.onEvent(MyApplication.context, "uplusTypeIdentifier", serialNumber+ "|"+description);
		DialogInfo.showToast(activity
				.getString(R.string.can_not_add_unkown_device));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
