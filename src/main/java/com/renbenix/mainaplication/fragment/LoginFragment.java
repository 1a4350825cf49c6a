/*
 * Runs the login screen. The login button checks the phone number and password locally, shows a
 * loading dialog and starts User.signIn, whose status callback is moved onto the UI thread. A
 * status of 0 closes the screen through the back action if the fragment is still attached, and
 * registers the stored account as the push alias. Any other status only dismisses the dialogs and
 * logs the value. The forgot-password and sign-up links each push a new RegisterFragment onto the
 * back stack of the host, which must be an UmengActivity.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainapp.R;

import java.util.Set;

public class LoginFragment extends UmengFragment {

	@Bind(R.id.et_phone)
	EditText phoneInput;

	@Bind(R.id.et_password)
	EditText passwordInput;

	@Bind(R.id.layout_user)
	LinearLayout userLayout;

	@Bind(R.id.btn_login)
	Button loginButton;

	@Bind(R.id.tv_forgetpassword)
	TextView forgetPasswordText;

	@Bind(R.id.btn_signup)
	TextView signupText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_login, null);
		ButterKnife.bind(this, view);
		// The resource string is wrapped in <u> tags and parsed as HTML so the text shows
		// underlined.
		forgetPasswordText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.forgetpassword) + "</u>"));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@OnClick(R.id.btn_login)
	public void onLoginClick(){
		String username= phoneInput.getText().toString();
		String password= passwordInput.getText().toString();
		// Checks stop at the first failure. They run before the loading dialog, so a rejected
		// input leaves no dialog open.
		if(!ToolUtil.isMobileNumber(username)){
			DialogInfo.showToast(getResources().getString(R.string.mobileerror));
			return;
		}
		if(!ToolUtil.isValidPassword(password)){
			DialogInfo.showToast(getResources().getString(R.string.passworderroinput));
			return;
		}

		DialogInfo.showLoadingDialog(getActivity(), getString(R.string.loading));
		// Kept in a final local because the callback may arrive after the fragment is detached,
		// when getActivity() would return null.
		final Activity activity = getActivity();

		User.signIn(getActivity(), username, password, new IOnStatusChange() {
			@Override
			public void onStatusChanged(final int status) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogInfo.dismissAllDialogs();
						LogManager.e(status + "");
						if (status == 0) {
							// A user who has already left the screen is not sent back again.
							if (isAdded()) {
								getActivity().onBackPressed();
							}

							// Register the signed-in account as the push alias
							JPushInterface.setAlias(MyApplication.context, MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"),
									new TagAliasCallback() {
										@Override
										public void gotResult(int i, String s, Set<String> set) {
											LogManager.e(i + "|" + s);
										}

									});
						}
					}
				});
			}
		});
	}

	@OnClick(R.id.tv_forgetpassword)
	public void onForgotPasswordClick(){
		LogManager.e("onclick");
		// Differs from the sign-up path only in its first constructor argument.
		RegisterFragment fragment = new RegisterFragment(false, false);
		((UmengActivity) getActivity()).replaceFragmentWithBackStack(fragment);
	}

	@OnClick (R.id.btn_signup)
	public void onSignupClick(){
		LogManager.e("onclick!!!");
		RegisterFragment fragment = new RegisterFragment(true, false);
		((UmengActivity) getActivity()).replaceFragmentWithBackStack(fragment);
	}

}
