/*
 * Handles the Talletro account: finding a gateway on the local network, showing the login dialog,
 * and storing or clearing the gateway id and password in app preferences. In showLoginDialog the
 * user can fill the account from fetchGatewayId's discovery and derive a default password; saving
 * then notifies listeners, reloads third-party devices and sends a login request, which
 * clearAccount undoes. The IAccounts methods expose this to a generic account list and read login
 * state from the PKEY_TALLETRO_IS_LOGIN preference.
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
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.inf.OnExecutCallBack;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import java.util.List;

/**
 * 物联云的相关工具类
 */
public class TalletroNetUtil implements IAccounts {

    /**
     * 在后台线程中查找物联网关,找到时回调第一个网关的ID
     */
    public static void fetchGatewayId(final OnExecutCallBack callback) {
        // Discovery runs on its own thread, so the callback also runs off the UI thread; callers
        // that touch views must switch back, as showLoginDialog does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> jsonObjects = NetSDK.discoverGateways();
                // If several gateways answer, only the first one's gwID is used; if none answer, a
                // toast is shown and the callback is never called.
                if (jsonObjects.size() > 0) {
                    try {
                        String gatewayId = jsonObjects.get(0).o("gwID");

                        if (callback != null) {
                            callback.onExecuted(gatewayId);
                        }
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                } else {
                    DialogInfo.showToast(MyApplication.context.getString(R.string.not_find_talletro_gateway));
                }
            }
        }).start();
    }

    /**
     * 发起物联网关登录请求
     */
    public static void loginGateway(String username, String gatewayId, String password, String appId, boolean keepState) {
        // The keep flag becomes "1" or "0" and is passed in two argument positions; the unused
        // fields go as null.
        String keepStr = keepState ? "1" : "0";
        NetSDK.sendDeviceInfo(gatewayId, keepStr, username, password, null, null, null,
                null, appId, null,
                keepStr);

    }


    public static void showLoginDialog( final Activity activity) {
        // Already logged in: show a hint about long-press logout and skip the dialog.
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN")){
            DialogInfo.showToast(MyApplication.context.getString(R.string.already_login)+MyApplication.context.getString(R.string.long_press_logout));
            return;
        }
        View view= LayoutInflater.from(activity).inflate(R.layout.talletro_account_setup,null);
        final EditText accountField= (EditText) view.findViewById(R.id.account);
        final EditText passwordField= (EditText) view.findViewById(R.id.et_password);
        Button scanButton= (Button) view.findViewById(R.id.scan_account);
        Button defaultButton= (Button) view.findViewById(R.id.default_passwd);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchGatewayId(new OnExecutCallBack() {
                    @Override
                    public void onExecuted(final String result) {
                        // The result arrives on the discovery thread, so the EditText is updated
                        // on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountField.setText(result);
                            }
                        });

                    }
                });
            }
        });
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String account= accountField.getText().toString();
                if(TextUtils.isEmpty(account))
                    return;
                // 默认密码为账号的后6位
                if(account.length()>8){
                    // Only accounts longer than eight characters get a default: a 12-character
                    // account yields characters 6 to 11, while an 8-character one leaves the
                    // password field unchanged.
                    String passwd=account.substring(account.length()-6);
                    passwordField.setText(passwd);
                }
            }
        });
         DialogInfo.showCustomViewDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String accountStr=accountField.getText().toString();
                String passwd=passwordField.getText().toString();
                // Both fields must be non-empty, otherwise a toast is shown and nothing is saved.
                if(TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(passwd)){
                    DialogInfo.showToast(MyApplication.context.getString(R.string.account_or_passwd_null));
                    return;
                }
                // Credentials are saved, listeners notified and devices reloaded before the login
                // request is sent, so none of this waits for the login result.
                MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", accountStr);
                MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", passwd);
                CustomBusProvider.notifyAccountChanged();
                ThirdPartDeviceManager.getInstance().loadFromDb();
                DialogInfo.dismissAll();
                // This callback ignores the login result.
                ThirdPartAccounts.loginTalletro(accountStr,passwd,new IOnRequsetDone<org.json.JSONObject>(){

                    @Override
                    public void onRequestDone(boolean result, org.json.JSONObject jobj, org.json.JSONObject data) {

                    }

                });
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DialogInfo.dismissAll();
            }
        },view,null);


    }
    /**
     * Blanks both credentials and the login flag, then notifies listeners and reloads devices in
     * the same order as a dialog save.
     */
    public static void clearAccount(){
        MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", "");
        MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", "");
        MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
        CustomBusProvider.notifyAccountChanged();
        ThirdPartDeviceManager.getInstance().loadFromDb();

    }
    @Override
    public String getToken() {
        // A fixed display label for this account type, not a session token.
        return "物联账号";
    }

    @Override
    public int getStatus() {
        // Returns the logo drawable resource id rather than a state value.
        return R.drawable.logo_talletro;
    }

    @Override
    public void logout(Activity activity) {
        clearAccount();
    }

    /**
     * Does nothing for this account type.
     */
    @Override
    public void onClick() {

    }

    @Override
    public boolean isLoggedIn() {
        return MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN",false);
    }

    @Override
    public void login(Activity activity) {
        showLoginDialog(activity);
    }

    @Override
    public String getAccountName() {
        // The account name is the gateway id saved from the dialog's account field.
        return MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
    }
}
