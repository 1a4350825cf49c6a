/*
 * Ties clicks on the forgot-password view to the LoginFragment held in target. The constructor
 * keeps both the binder and the target.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forgot-password handler. DebouncingOnClickListener drops closely repeated clicks, and doClick
 * forwards to onForgotPasswordClick.
 */
class LoginFragment$$ViewBinder$ForgotPasswordClickListener extends DebouncingOnClickListener {
	final LoginFragment$$ViewBinder binder;
	/**
	 * The fragment whose handler runs, fixed when the listener is built.
	 */
	final LoginFragment target;

	LoginFragment$$ViewBinder$ForgotPasswordClickListener(LoginFragment$$ViewBinder binder, LoginFragment paramLoginFragment) {
		this.binder = binder;
		target = paramLoginFragment;
	}

	@Override
	public void doClick(View p1) {
		// Any result or navigation comes from the fragment's own method.
		target.onForgotPasswordClick();
	}
}
