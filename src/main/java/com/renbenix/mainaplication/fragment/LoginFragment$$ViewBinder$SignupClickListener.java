/*
 * Debounced click listener that forwards a click on the bound view to LoginFragment.onSignupClick;
 * DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginFragment$$ViewBinder$SignupClickListener extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	final LoginFragment target;

	LoginFragment$$ViewBinder$SignupClickListener(LoginFragment$$ViewBinder binder, LoginFragment paramLoginFragment) {
		this.binder = binder;
		target = paramLoginFragment;
	}

	@Override
	public void doClick(View p1) {
		target.onSignupClick();
	}
}
