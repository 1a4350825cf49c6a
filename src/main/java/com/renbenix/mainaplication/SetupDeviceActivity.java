package com.renbenix.mainaplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renbenix.mainaplication.fragment.SetupDeviceTypesFragment;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainapp.R;

/**
 * Connects a new device: the list of setup kinds, which DogSetup replaces with the dogs it found.
 * Opened with the action "downloadyingshidone" (the notification of a finished Ezviz SDK
 * download), it goes on with the Ezviz login.
 */
public class SetupDeviceActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			replaceFragment(new SetupDeviceTypesFragment());
		}
		if (savedInstanceState == null && "downloadyingshidone".equals(getIntent().getAction())) {
			YingshiUtil.initSdk(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of requests a fragment started reach it through super; the others go to the
		// fragment shown.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
		if (requestCode >> 16 == 0 && current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}
}
