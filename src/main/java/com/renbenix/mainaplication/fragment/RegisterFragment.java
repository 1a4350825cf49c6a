/*
 * Runs one screen for registering, resetting a password or changing a password, chosen by the two
 * constructor flags. onCreateView binds the views and sets the title, button text and referral
 * field per mode. The captcha button checks the phone number, requests a code and starts a
 * 60-second countdown on success. The sign-up button checks every input and sends a register or
 * reset request; on success the credentials are saved to preferences, the user is signed in and
 * the fragment steps back. The timer field is shared by the countdown, the phone text watcher and
 * onDetach, and the latter two cancel it.
 */
package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.ToolUtil;
import com.renbenix.mainapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends UmengFragment {
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.bt_get_captcha)
    Button btGetCaptcha;
    @Bind(R.id.item_2)
    RelativeLayout item2;
    @Bind(R.id.et_vertificationcode)
    EditText etVertificationcode;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_passwordagain)
    EditText etPasswordagain;
    @Bind(R.id.frindphone)
    EditText frindPhone;
    @Bind(R.id.btn_sign_up)
    Button btnSignUp;

    /**
     * At most one countdown runs at a time, because startCountdown cancels the previous timer
     * before creating a new one.
     */
    CountDownTimer timer;
    /**
     * Drives the countdown label rather than the timer's millis value; startCountdown resets it to
     * 60.
     */
    int seconds = 60;
    /**
     * When true, the register endpoints are used and the referral phone field is shown; when
     * false, the reset endpoints are used.
     */
    final boolean isRegister;
    /**
     * Only changes the title, button text and field visibility in onCreateView; which requests are
     * sent still depends on isRegister.
     */
    private final boolean isChangePassword;

    public RegisterFragment(boolean isRegister, boolean isChangePassword) {
        LogManager.e(isRegister + "|" + isChangePassword);
        this.isRegister = isRegister;
        this.isChangePassword = isChangePassword;
    }

    /**
     * Cancelling first keeps two timers from writing to the same button, then the button stays
     * disabled for the 60 seconds.
     */
    final void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        seconds = 60;
        btGetCaptcha.setClickable(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millis) {
                // Post-decrement shows the value before lowering it: the first tick shows (60) and
                // leaves 59, and the next shows (59).
                btGetCaptcha.setText("(" + seconds-- + ")" + getResources().getString(R.string.getchaptcha_Countdown));
                btGetCaptcha.setClickable(false);

            }

            @Override
            public void onFinish() {
                // Restores the plain label and makes the button clickable again once the 60
                // seconds are up.
                btGetCaptcha.setText(getResources().getString(R.string.getchaptcha));
                btGetCaptcha.setClickable(true);
            }
        };
        timer.start();
    }

    @OnClick(R.id.bt_get_captcha)
    public void getValidate() {
        final String phone = etPhone.getText().toString();
        // An invalid number shows an error and returns before any dialog or request, so the
        // countdown never starts.
        if (!ToolUtil.isMobileNumber(phone)) {
            DialogInfo.showMessage(getResources().getString(R.string.mobileerror));
            return;
        }
        DialogInfo.showLoading(getActivity(), getString(R.string.loading));
        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean ok, JSONObject result, JSONObject error) {
                // The loading dialog is dismissed first, whatever the outcome.
                DialogInfo.dismissAllDialogs();
                if (ok) {
                    startCountdown();
                } else {
                    if (error != null) {
                        try {
                            // If the error object has no "error" key, the JSONException is only
                            // printed and no message is shown.
                            DialogInfo.showMessage(error.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogInfo.showMessage(getString(R.string.serveriserror));
                    }
                }
            }
        };

        // Only the endpoint differs between the two modes; both share the same callback.
        if (isRegister) {
            User.getRegisterCaptcha(phone, callback);
        } else {
            User.getResetCaptcha(phone, callback);
        }
    }

    /**
     * Inputs are checked in order (phone, then code, then passwords), and the first failure shows
     * its message and stops the request.
     */
    @OnClick(R.id.btn_sign_up)
    public void regist() {
        final String phone = etPhone.getText().toString();
        String code = etVertificationcode.getText().toString();
        final String password = etPassword.getText().toString();
        String passwordAgain = etPasswordagain.getText().toString();
        String friendPhone = frindPhone.getText().toString();
        if (!ToolUtil.isMobileNumber(phone)) {
            DialogInfo.showMessage(getResources().getString(R.string.mobileerror));
            return;
        }
        // The code must be exactly 6 characters: "12345" or "1234567" is rejected here.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            DialogInfo.showMessage(getResources().getString(R.string.CHAPTCHAerror));
            return;
        }
        // An invalid password and a mismatch show the same message; "abc" and "abd" pass this
        // check only if ToolUtil accepts both, and then fail the equals test.
        if (ToolUtil.isValidPassword(password) && ToolUtil.isValidPassword(passwordAgain)) {
            if (!password.equals(passwordAgain)) {
                DialogInfo.showMessage(getResources().getString(R.string.passworderroinput));
                return;
            }
        } else {
            DialogInfo.showMessage(getResources().getString(R.string.passworderroinput));
            return;
        }

        IOnRequsetDone<JSONObject> callback = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean ok, JSONObject result, JSONObject error) {
                try {
                    if (ok) {
                        // A missing "result" or "message" key throws JSONException, which the
                        // outer catch only prints, so no message appears.
                        if (result.getBoolean("result")) {

                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", phone);
                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_PASSWORD", password);
                            if (isRegister) {
                                DialogInfo.showMessage(MyApplication.context.getString(R.string.regiestDone));
                            }else {
                                DialogInfo.showMessage(MyApplication.context.getString(R.string.find_password_sucess));
                            }
                            User.signIn(getActivity(), phone, password, new IOnStatusChange() {
                                @Override
                                public void onStatusChanged(int status) {
                                    // Sign-in reports back asynchronously; if the fragment is no
                                    // longer attached, getActivity() could return null, so
                                    // stepping back is skipped.
                                    if (isAdded()) {
                                        getActivity().onBackPressed();
                                    }
                                }
                            });

                        } else {
                            DialogInfo.showMessage(result.getString("message"));
                        }
                    } else {
                        if (error != null) {
                            DialogInfo.showMessage(error.getString("error"));
                        } else {
                            DialogInfo.showMessage(getString(R.string.serveriserror));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        if (isRegister) {
            // The referral phone is sent only when registering; a reset never uses it.
            User.register(phone, code, password, friendPhone, callback);
        } else {
            User.resetPassword(phone, code, password, callback);
        }
    }

    /**
     * Attached to the phone field in onCreateView. When the text becomes exactly 6 characters
     * long, it stops any countdown and resets the captcha button, so typing the sixth character
     * re-enables it.
     */
    private final TextWatcher phonetextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 6) {
                if (timer != null) {
                    timer.cancel();

                }
                btGetCaptcha.setClickable(true);
                btGetCaptcha.setText(getResources().getString(R.string.getchaptcha));
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_register, null);
        // Must run before the fields are used below; until then, etPhone and the other views are
        // null.
        ButterKnife.bind(this, view);
        etPhone.addTextChangedListener(phonetextWatcher);
        if (isRegister) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.Register);
            btnSignUp.setText(R.string.Register);
            frindPhone.setVisibility(View.VISIBLE);
            LogManager.e("~~~~~~~~~~~~!!!");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.found_password));
            btnSignUp.setText(R.string.found_password);
            frindPhone.setVisibility(View.GONE);
            LogManager.e("~~~~~~~~~~~~");
        }

        // Applied after the mode branch, so its title and button text override those set for
        // either mode, and the referral field is hidden.
        if (isChangePassword) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.change_password));
            btnSignUp.setText(getString(R.string.change_password));
            frindPhone.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, since the views are no longer valid after onDestroyView.
        ButterKnife.unbind(this);
    }


    @Override
    public void onDetach() {
        // Stops the countdown so its callbacks do not keep updating the button after the fragment
        // is detached.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetach();
    }
}
