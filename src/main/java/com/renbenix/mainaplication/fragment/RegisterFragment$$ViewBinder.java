/*
 * Connects the views of the registration layout to a RegisterFragment's fields and wires its two
 * buttons to the fragment's handlers. bind looks up each view by id in the source, casts it to the
 * field's type and stores it on the fragment. The captcha button is wired to getValidate and the
 * sign-up button to regist. unbind clears the same eight fields, so the fragment holds no views
 * once its view is gone.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renbenix.mainapp.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T fragment, Object source) {

		View view;
		view = (View) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
		fragment.etPhone = (EditText) finder.castView(view, R.id.et_phone, "field 'etPhone'");
		// The description names both the field and the click method, so an error for a missing
		// view reports both uses of that id.
		view = (View) finder.findRequiredView(source, R.id.bt_get_captcha, "field 'btGetCaptcha' and method 'getValidate'");
		fragment.btGetCaptcha = (Button) finder.castView(view, R.id.bt_get_captcha, "field 'btGetCaptcha'");
		// ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
		// double tap calls getValidate once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				fragment.getValidate();
			}
		});

		view = (View) finder.findRequiredView(source, R.id.item_2, "field 'item2'");
		fragment.item2 = (RelativeLayout) finder.castView(view, R.id.item_2, "field 'item2'");
		view = (View) finder.findRequiredView(source, R.id.et_vertificationcode, "field 'etVertificationcode'");
		fragment.etVertificationcode = (EditText) finder.castView(view, R.id.et_vertificationcode, "field 'etVertificationcode'");
		view = (View) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
		fragment.etPassword = (EditText) finder.castView(view, R.id.et_password, "field 'etPassword'");
		view = (View) finder.findRequiredView(source, R.id.et_passwordagain, "field 'etPasswordagain'");
		fragment.etPasswordagain = (EditText) finder.castView(view, R.id.et_passwordagain, "field 'etPasswordagain'");
		view = (View) finder.findRequiredView(source, R.id.frindphone, "field 'frindphone'");
		fragment.frindPhone = (EditText) finder.castView(view, R.id.frindphone, "field 'frindphone'");
		// Like the captcha button, this view is found once and used both for the field and for the
		// click listener.
		view = (View) finder.findRequiredView(source, R.id.btn_sign_up, "field 'btnSignUp' and method 'regist'");
		fragment.btnSignUp = (Button) finder.castView(view, R.id.btn_sign_up, "field 'btnSignUp'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				fragment.regist();
			}
		});

	}

	@Override
	public void unbind(T fragment) {

		// These must match the fields assigned in bind; a field left out here would keep a
		// reference to the destroyed view.
		fragment.etPhone = null;
		fragment.btGetCaptcha = null;
		fragment.item2 = null;
		fragment.etVertificationcode = null;
		fragment.etPassword = null;
		fragment.etPasswordagain = null;
		fragment.frindPhone = null;
		fragment.btnSignUp = null;
	}
}
