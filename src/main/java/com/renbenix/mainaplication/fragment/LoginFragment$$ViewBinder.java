/*
 * Connects LoginFragment to its layout. bind finds six required views by resource id and stores
 * each cast view on the matching target field. It also gives the login, forgot-password and
 * sign-up views their own click listener objects, built from this binder and the target. unbind
 * sets the six fields back to null.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
		target.phoneInput = finder.castView(view, R.id.et_phone, "field 'etPhone'");
		view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
		target.passwordInput = finder.castView(view, R.id.et_password, "field 'etPassword'");
		view = finder.findRequiredView(source, R.id.layout_user, "field 'layoutUser'");
		target.userLayout = finder.castView(view, R.id.layout_user, "field 'layoutUser'");
		// The label names a method as well as a field because this view is both stored and given a
		// listener.
		view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClick'");
		target.loginButton = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
		view.setOnClickListener(new LoginFragment$$ViewBinder$LoginClickListener(this, target));
		view = finder.findRequiredView(source, R.id.tv_forgetpassword, "field 'tvForgetpassword' and method 'onForgotPassword'");
		target.forgetPasswordText = finder.castView(view, R.id.tv_forgetpassword, "field 'tvForgetpassword'");
		view.setOnClickListener(new LoginFragment$$ViewBinder$ForgotPasswordClickListener(this, target));
		view = finder.findRequiredView(source, R.id.btn_signup, "field 'btnSignup' and method 'onSignup'");
		target.signupText = finder.castView(view, R.id.btn_signup, "field 'btnSignup'");
		view.setOnClickListener(new LoginFragment$$ViewBinder$SignupClickListener(this, target));
	}

	@Override
	public void unbind(T target) {
		target.phoneInput = null;
		target.passwordInput = null;
		target.userLayout = null;
		target.loginButton = null;
		target.forgetPasswordText = null;
		target.signupText = null;
	}
}
