/*
 * Opens the user centre: the shared main layout, a titled action bar with an up arrow, and
 * UserCenterFragment in its container.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.fragment.UserCenterFragment;
import com.renbenix.mainapp.R;

/**
 * Hosts the own account's centre.
 */
public class UserCenterActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(R.string.user_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Skipped on recreation, when the fragment manager has already restored the earlier
		// fragment.
		if (savedInstanceState == null) {
			replaceFragment(new UserCenterFragment());
		}
	}
}
