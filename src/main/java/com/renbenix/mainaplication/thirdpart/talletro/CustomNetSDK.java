/*
 * Lets the user enter or discover the Talletro gateway account, saves it to preferences and binds
 * it to the server. showAccountSetupDialog checks the stored login flag and, if it is not set,
 * shows a form with a scan button and a default-password button. The scan button calls
 * findGatewayId, which runs discovery on its own thread and passes the first gateway id back
 * through a callback; the dialog then moves that id onto the UI thread. Confirming writes the
 * preference keys "PKEY_TALLETRO_GATEWAY_ID" and "PKEY_TALLETRO_PASSWORD", and clearCredentials
 * blanks those same keys.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.inf.OnExecutCallBack;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.List;

/**
 * Holds only static helpers; NetSDK is extended, but no inherited member is overridden here.
 */
public class CustomNetSDK extends NetSDK {

    /**
     * Call on the UI thread, since it inflates views from the activity and shows a dialog.
     */
    public static void showAccountSetupDialog(final Activity activity) {

        // The login flag alone picks the branch: clearCredentials does not reset it, so blanking
        // the stored id and password does not bring this form back.
        if (MyApplication.mBaseContext
                .getPrefBoolean("PKEY_TALLETRO_IS_LOGIN")) {
            String info = MyApplication.context
                    .getString(R.string.already_login)
                    + MyApplication.context.getString(R.string.long_press_logout);
            DialogInfo.showMessage(info);
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Inflated with no parent because the view is passed to DialogInfo.showViewDialog
            // below, which hosts it.
            final View view = layoutInflater.inflate(
                    R.layout.talletro_account_setup, null);
            final EditText accountText = (EditText) view
                    .findViewById(R.id.account);
            final EditText passwordText = (EditText) view
                    .findViewById(R.id.et_password);
            Button scanAccount = (Button) view.findViewById(R.id.scan_account);
            final Button defaultAccount = (Button) view
                    .findViewById(R.id.default_passwd);
            scanAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The callback runs on the discovery worker thread, not the UI thread.
                    findGatewayId(new OnExecutCallBack() {
                        @Override
                        public void onExecuted(final String gatewayId) {
                            // EditText may only be changed on the UI thread, so the id found on
                            // the worker thread is posted back through the activity.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    accountText.setText(gatewayId);
                                }
                            });
                        }
                    });
                }
            });

            // Default password is the last six characters of the gateway id
            defaultAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String account = accountText.getText().toString();
                    // Example: account "ABCDEF123456" (12 characters) gives password "123456"; an
                    // id of 8 characters or fewer leaves the password field unchanged.
                    if (!TextUtils.isEmpty(account) && account.length() > 8) {
                        passwordText.setText(account.substring(account
                                .length() - 6));
                    }
                }
            });
            // Arguments are the confirm listener, the cancel listener (which only dismisses), the
            // inflated form, and null for the last parameter.
            DialogInfo.showViewDialog(activity, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String account = accountText.getText().toString();
                    String password = passwordText.getText().toString();

                    // Both fields must be non-empty; otherwise only an error message is shown and
                    // nothing is saved.
                    if ((!TextUtils.isEmpty(account))
                            && (!TextUtils.isEmpty(password))) {
                        MyApplication.mBaseContext.setPrefString(
                                "PKEY_TALLETRO_GATEWAY_ID", account);
                        MyApplication.mBaseContext.setPrefString(
                                "PKEY_TALLETRO_PASSWORD", password);
                        CustomBusProvider.notifyDevicesChanged();
                        ThirdPartDeviceManager.getInstance().loadFromDb();
                        DialogInfo.dismissDialog();
                        // Local saving, device reload and dismissal all happen before this request
                        // starts, and its callback ignores the result, so the outcome of the bind
                        // does not change what was stored.
                        ThirdPartAccounts.bindTalletroAccount(account, password, new IOnRequsetDone() {
                            @Override
                            public void onRequestDone(boolean isSuccess, Object obj, org.json.JSONObject responseData) {

                            }
                        });
                    } else {
                        DialogInfo
                                .showMessage(MyApplication.context
                                        .getString(R.string.account_or_passwd_null));

                    }
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogInfo.dismissDialog();
                }
            }, view, null);
        }
    }

    /**
     * Starts a new thread on each call; on success the callback, which may be null, is invoked on
     * that thread with the first gateway's id. If no gateway is found a message is shown instead,
     * and a JSON error is only logged; in both cases the callback is not called.
     */
    public static void findGatewayId(final OnExecutCallBack callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                // When several gateways answer, only the first entry in the list is used.
                List<JSONObject> list = NetSDK.discoverGateways();
                if (list.size() > 0) {
                    try {
                        // A JSONException from reading "gwID" through o is logged and the callback
                        // is skipped.
                        String gatewayId = list.get(0).o("gwID");
                        if (callback != null)
                            callback.onExecuted(gatewayId);
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                       }
                } else
                    DialogInfo.showMessage(MyApplication.context
                            .getString(R.string.not_find_talletro_gateway));

            }
        });
        t.start();
    }

    /**
     * Writes empty strings rather than removing the keys, and leaves "PKEY_TALLETRO_IS_LOGIN"
     * untouched.
     */
    public static void clearCredentials() {
        MyApplication.mBaseContext.setPrefString(
                "PKEY_TALLETRO_GATEWAY_ID", "");
        MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD",
                "");
    }

}
