package com.renbenix.mainaplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renbenix.mainaplication.fragment.DeviceInfosFragment;
import com.renbenix.mainapp.R;

/**
 * Devices to configure: the pages "设备状态" (ConfigListFragment) and "连接新设备"
 * (SetupDeviceTypesFragment) of DeviceInfosFragment.
 */
public class ConfigDeviceActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		replaceFragment(new DeviceInfosFragment());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request started by a fragment (the QR scans 123 and 456 of the setup page) comes back
		// with its fragment's index in the high bits and super hands it to that fragment. Only
		// the others are forwarded to the fragment shown, so a result is never delivered twice.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
		if (requestCode >> 16 == 0 && current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}
}
