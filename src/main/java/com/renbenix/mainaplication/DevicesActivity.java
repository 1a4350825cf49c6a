/*
 * Shows one device's details when the launching intent carries a "mac" extra that resolves to a
 * known device, and shows the device list otherwise; the chosen fragment is kept in
 * currentFragment and passed to replaceFragment.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.DeviceInfoFragment;
import com.renbenix.mainaplication.fragment.DeviceListFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;

public class DevicesActivity extends UmengActivity {

	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(R.string.Slide_Devices);
		String mac = getIntent().getStringExtra("mac");
		if (!TextUtils.isEmpty(mac)) {
			DeviceObjs device = ThirdPartDeviceManager.getInstance(
					getApplicationContext()).getDevice(mac);
			if (device != null) {
				currentFragment = new DeviceInfoFragment(device);

			}
		}
		// This check covers two cases: the "mac" extra is missing or empty, or the lookup returns
		// null. Either way a fragment is set before replaceFragment runs.
		if (currentFragment == null) {
			currentFragment = new DeviceListFragment();
		}
		replaceFragment(currentFragment);
	}
}
