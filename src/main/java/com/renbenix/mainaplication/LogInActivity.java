package com.renbenix.mainaplication;

import android.os.Bundle;
import android.view.View;

import com.renbenix.mainaplication.fragment.LoginFragment;
import com.renbenix.mainaplication.fragment.UserCenterFragment;
import com.renbenix.mainapp.R;

public class LogInActivity extends UmengActivity implements View.OnClickListener {

	private void setToolbarTitle() {
		if ((getSupportActionBar()) != null) {
			getSupportActionBar().setTitle(R.string.LogIn);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_with_float_toolbar);
		// When the stored "PKEY_BOOLEAN_SELF_LOGIN" flag is set, the user centre is shown;
		// otherwise the login form is.
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
			replaceFragment(new UserCenterFragment());

		} else {
			replaceFragment(new LoginFragment());
		}
		// This runs after the content view is set, and the null check inside skips it when the
		// action bar is null.
		setToolbarTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
