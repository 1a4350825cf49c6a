/*
 * Always reports online, replaces the constructor's name with a string resource read through the
 * stored Context, and returns an empty description and status.
 */
package com.renbenix.mainaplication.thirdpart;

import android.content.Context;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainapp.R;

/*
 * placeholder device shown as the "add device" entry
 */
public class AddButtonDevice extends DeviceObjs {
	private final Context context;

	public AddButtonDevice(String mac, String name, DeviceTypes types, Context context) {
		super(mac, name, types);
		this.context = context;
	}

	public boolean isOnline() {
		return true;
	}

	public String getName() {
		return context.getString(R.string.new_hf_add_device);
	}

	@Override
	public String getDescription() {
		return "";
	}

	public String getStatus() {
		return "";
	}
}
