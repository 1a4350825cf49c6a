/*
 * Finds the device named by the "mac" extra and shows AddButtonFragment for it. If the lookup
 * gives null, it shows a toast and finishes without adding a fragment.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.AddButtonFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

/**
 * Adds an appliance to the IR/RF device named by the "mac" extra (its device name).
 */
public class AddButtonActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		DeviceObjs device = ThirdPartDeviceManager.getInstance(getApplicationContext())
				.getDevice(getIntent().getStringExtra("mac"));
		if (device == null) {
			DialogInfo.showToast(getString(R.string.device_not_connect));
			finish();
			// Returning here keeps a null device from reaching AddButtonFragment.
			return;
		}
		replaceFragment(new AddButtonFragment(device));
	}
}
