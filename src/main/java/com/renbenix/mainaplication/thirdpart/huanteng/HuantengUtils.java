/*
 * Provides the account entry for a remote device service and wraps that service's HTTP API, plus a
 * few calls to the app's own backend at KeyList.apiBaseUrl, as static helpers that queue Volley
 * requests on MyApplication.mQueue. Login starts in showAssignAccountDialog, which fixes the
 * shared deviceUuid, sends the typed credentials as Basic auth to createToken, and hands a
 * successful response to saveLoginInfo. saveLoginInfo stores the tokens and expiry in preferences
 * and then fetches the user record with getUserInfo. The stored refresh token is renewed by
 * refreshToken, which is reached only through refreshBinding, and clearLoginState undoes the login
 * flags and tokens. The device helpers each build one URL under apiBaseUrl and pass the caller's
 * IOnRequsetDone listeners straight to the request, so results arrive later through those
 * listeners rather than as return values.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NotificationUtil;
import com.iii360.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.net.MagiJsonObjectRequest;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

/**
 * Static methods and the static deviceUuid are shared by every instance. The IAccounts methods
 * read and write the same preference keys as the static login code, so an instance holds no state
 * of its own.
 */
public class HuantengUtils implements IAccounts {
    /**
     * Sent in the device-uuid header of createToken, getClientApp, registerClientApp and
     * findClientApp, and saved by saveLoginInfo. It stays empty until showAssignAccountDialog or a
     * findClientApp header build assigns it. Each request reads it inside getHeaders, not when the
     * request is queued.
     */
    static String deviceUuid = "";

    @Override
    public String getToken() {
        // Returns a fixed string, not the stored access token, which lives under
        // PKEY_HUANTENG_TOKEN.
        return "幻腾账号";
    }

    @Override
    public void login(Activity activity) {
        // Always opens the credentials dialog with selfAccount false, so a login from here saves
        // the response without first unbinding a previous user id.
        openAccountSetup(activity);
    }

    @Override
    public int getStatus() {
        // Returns a drawable resource id. The login state comes from isLoggedIn instead.
        return R.drawable.logo_huanteng;
    }

    @Override
    public void logout(Activity activity) {
        // Clears local flags and tokens and asks the backend to unbind all linked users. The
        // activity argument is not used.
        clearLoginState();
    }

    @Override
    public boolean isLoggedIn() {
        // True only after saveLoginInfo has read both tokens. It defaults to false when the key
        // was never written.
        return MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false);
    }

    @Override
    public String getAccountName() {
        // Returns the user id written by getUserInfo, not the account typed at login, which is
        // kept separately under PKEY_HUANTENG_ACCOUNT.
        return MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID");
    }

    @Override
    public void onClick() {
    }

    /**
     * Resolved once from a string resource when the class is initialised, so MyApplication.context
     * must already be set before any member of this class is first touched. Every device endpoint
     * below is appended to this base, while the backend calls use KeyList.apiBaseUrl instead.
     */
    private static final String apiBaseUrl = MyApplication.context.getString(R.string.huanteng_api_base_url);
    /**
     * findClientApp matches each listed client app's name against this value, and
     * registerClientApp sends it as the name and inside the description of a new app.
     */
    private static final String appName = "magi";
    /**
     * Sent as app_id, together with appSecret as app_secret, in both the token creation body and
     * the token refresh body.
     */
    private static final String appId = "YOUR_HUANTENG_APP_ID";
    private static final String appSecret = "YOUR_HUANTENG_APP_SECRET";

    public static void openAccountSetup(Activity activity) {
        showAssignAccountDialog(activity, false);
    }

    /**
     * Persists a successful token response and completes the login. access_token and refresh_token
     * are both read before any preference is written, so a response missing either leaves the
     * previous login untouched. After that, the login flag, both tokens, the current deviceUuid
     * and the typed account are stored, the user record is requested and an account update is
     * posted.
     */
    public static void saveLoginInfo(JSONObject object,final String account) {
        try {
            String token = object.getString("access_token");
            String refreshToken = object.getString("refresh_token");
            MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", true);
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", token);
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_REFRESH_TOKEN", refreshToken);
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_DEVICE_UUID", deviceUuid);
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_ACCOUNT", account);
            // Queued only after the new token is stored. Its callback later fills
            // PKEY_HUANTENG_UID and the websocket token and posts a second account update.
            getUserInfo();
            CustomBusProvider.postAccountUpdated();
            // expires_in is read only after the writes above. A response lacking it still counts
            // as logged in, but no expiry is stored, and the account refresh, toast and device
            // reload below are skipped because the catch is reached first.
            long avaliableTime = object.getLong("expires_in");
            object.getLong("timestamp");
            // the token is treated as expired somewhat before the server's expiry
            long realAvailableTime = avaliableTime * 1000L + System.currentTimeMillis() - 84400000L;
            // Absolute expiry in epoch milliseconds. With expires_in 604800 seconds and the
            // current time T, the stored value is T + 604,800,000 - 84,400,000 = T + 520,400,000
            // ms, about six days. An expires_in below 84,400 seconds yields a time that has
            // already passed.
            MyApplication.mBaseContext.setPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME", realAvailableTime);
            ThirdPartAccounts.refreshAccounts();
            DialogInfo.showToast("幻腾帐号登陆成功");
            // Runs last, after every login preference above has been written.
            ThirdPartDeviceManager.getInstance().loadFromDb();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out locally by turning both flags off and blanking both tokens. The backend unbind is
     * then queued with a callback that ignores its outcome, so local state is cleared even if that
     * call fails. The user id, typed account, stored expiry and websocket token are left as they
     * were.
     */
    public static void clearLoginState(){
        MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false);
        // Clearing the bound flag makes the next refreshBinding take the token refresh path, and
        // that path then stops at its login check.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", false);
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", "");
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_REFRESH_TOKEN", "");
        unbindAll(new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean success, JSONObject result, JSONObject error) {

            }
        });
        CustomBusProvider.postAccountUpdated();
        ThirdPartDeviceManager.getInstance().loadFromDb();
    }

    /**
     * Asks the app's backend for an assigned account with a bodiless POST. The caller's listeners
     * get the raw response, which the dialog reads for its result and email fields.
     */
    public static void requestNewAccountInfo(IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "huanteng/new_account_info";
        MagiJsonObjectRequest request = new MagiJsonObjectRequest(Request.Method.POST,
                url, callback.listener, callback.errorListener);

        MyApplication.mQueue.add(request);
    }

    /**
     * Asks the backend to release the given user id. A JSONException from put is only printed, so
     * the request is still sent.
     */
    public static void unbindUser(IOnRequsetDone<JSONObject> callback,String uid){
        String url = KeyList.apiBaseUrl + "huanteng/unbind";
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MagiJsonObjectRequest request = new MagiJsonObjectRequest(Request.Method.POST,
                url, params, callback.listener, callback.errorListener);


        MyApplication.mQueue.add(request);
    }

    /**
     * Posts to the backend's new_account endpoint without a body. createNewAccount below builds
     * the same request.
     */
    public static void createNewAccountViaMagi(IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "huanteng/new_account";
        MagiJsonObjectRequest request = new MagiJsonObjectRequest(Request.Method.POST,
                url, callback.listener, callback.errorListener);

        MyApplication.mQueue.add(request);
    }

    public static void createNewAccount(IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "huanteng/new_account";
        MagiJsonObjectRequest request = new MagiJsonObjectRequest(Request.Method.POST,
                url, callback.listener, callback.errorListener);

        MyApplication.mQueue.add(request);
    }

    /**
     * Shows the credentials dialog. deviceUuid is fixed before the dialog opens: it takes the
     * self-login account when PKEY_BOOLEAN_SELF_LOGIN is set, and the system device id otherwise,
     * and createToken then sends that value. With selfAccount true, a successful login first
     * unbinds the user id stored by the previous login and only then saves the new response.
     */
    public static void showAssignAccountDialog(final Activity activity,final boolean selfAccount){
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")){
            deviceUuid = MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT");
        }else{
            deviceUuid = SystemUtil.getDeviceId(MyApplication.context);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.talletro_account_setup, null);
        final EditText account = (EditText) view.findViewById(R.id.account);
        final EditText passWord = (EditText) view.findViewById(R.id.et_password);
        final Button scanAccount = (Button) view.findViewById(R.id.scan_account);
        final Button defaultPasswd = (Button) view.findViewById(R.id.default_passwd);
        // Both helper buttons in the shared layout are hidden. This dialog fills its fields only
        // through its neutral button.
        scanAccount.setVisibility(View.GONE);
        defaultPasswd.setVisibility(View.GONE);
        Button button = DialogInfo.showThreeButtonDialog(activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String accountStr = account.getText().toString();
                        String passwdStr = passWord.getText().toString();
                        // Both fields must be non-empty. Otherwise only a toast is shown and no
                        // request is made.
                        if(!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(passwdStr)){
                            DialogInfo.showCancelableLoadingDialog(activity, "loadinging", null);
                            final String user = accountStr + ":" + passwdStr;
                            // Builds the Basic auth token. For account a and password p, the bytes
                            // of the string a:p are Base64-encoded with NO_WRAP, so no line break
                            // ends up inside the header value.
                            String token = Base64.encodeToString(user.getBytes(), Base64.NO_WRAP);
                            createToken(token, appId, appSecret, new IOnRequsetDone<JSONObject>() {
                                @Override
                                public void onRequestDone(boolean success, final JSONObject result, JSONObject error) {
                                    // Dismissed before either branch runs, so the loading dialog
                                    // closes on success and on failure alike.
                                    DialogInfo.dismissAll();
                                    if(success){
                                        if(selfAccount) {
                                            // Read before saveLoginInfo runs, so this is the id
                                            // from the earlier login. getUserInfo overwrites it
                                            // afterwards.
                                            final String uid = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID");
                                            // the login response is saved once the previous binding is removed
                                            unbindUser(new IOnRequsetDone<JSONObject>() {
                                                @Override
                                                public void onRequestDone(boolean unbindSuccess, JSONObject unbindResult, JSONObject unbindError) {
                                                    // unbindSuccess is not checked, so a failed unbind
                                                    // still leads to saving the new login.
                                                    saveLoginInfo(result, accountStr);
                                                }
                                            },uid);
                                        }else{
                                            saveLoginInfo(result,accountStr);
                                        }
                                    }else{
                                       DialogInfo.showToast(MyApplication.context.getString(R.string.Huanteng_login_fail));
                                    }
                                }
                            });
                        }else{
                            DialogInfo.showToast(MyApplication.context.getString(R.string.account_or_passwd_null));
                        }
                    }
                },
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogInfo.dismissAll();
                    }
                },
                view, null, "分配帐号"
        ).getButton(DialogInterface.BUTTON_NEUTRAL);
        // Set directly on the neutral button's view after the dialog is built. Tapping it fills
        // the two fields instead of logging in, and only for self-login users; everyone else gets
        // a toast.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogManager.e("on middle click");
                if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
                    // First asks the backend for an existing assigned account. When result is
                    // false, it creates one and fills the fields from that second response
                    // instead.
                    requestNewAccountInfo(new IOnRequsetDone<JSONObject>() {
                        @Override
                        public void onRequestDone(boolean success, JSONObject result, JSONObject error) {
                            if (success) {
                                try {
                                    if (result.getBoolean("result")) {
                                        String email = result.getString("email");
                                        // the default password is the number contained in the e-mail
                                        Pattern p = Pattern.compile("[0-9]+");
                                        Matcher m = p.matcher(email);
                                        String pass = "";
                                        // Only the first run of digits is used. For an email text
                                        // ab12cd345, the password field gets 12; an email with no
                                        // digits leaves it empty.
                                        if (m.find()) {
                                            pass = m.group();
                                        }
                                        account.setText(email);
                                        passWord.setText(pass);
                                        LogManager.e(email);
                                    } else {
                                        // A false result means no account is assigned yet. The
                                        // created account's email goes through the same digit
                                        // extraction and is followed by a toast about the default
                                        // password. A creation response whose result is false
                                        // changes nothing.
                                        createNewAccount(new IOnRequsetDone<JSONObject>() {
                                            @Override
                                            public void onRequestDone(boolean success, JSONObject result, JSONObject error) {
                                                if (success) {
                                                    try {
                                                        if (result.getBoolean("result")) {
                                                            String email = result.getString("email");
                                                            Pattern p = Pattern.compile("[0-9]+");
                                                            Matcher m = p.matcher(email);
                                                            String pass = "";
                                                            if (m.find()) {
                                                                pass = m.group();
                                                            }
                                                            account.setText(email);
                                                            passWord.setText(pass);
                                                            LogManager.e(email);
                                                            DialogInfo.showToast("当前使用的是默认密码，如果修改过密码请使用修改后的密码");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    DialogInfo.showToast(error.toString());
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The lookup failure is only logged and shown as a toast. No
                                // account is created on this path.
                                LogManager.e(error.toString());
                                DialogInfo.showToast("无法获得分配的帐号信息");
                            }
                        }
                    });
                }else{
                    DialogInfo.showToast("需要先登录幻腾帐号");
                }
            }
        });
    }

    /**
     * Exchanges Basic credentials for tokens. It POSTs app_id and app_secret as a JSON string
     * body, and the credentials travel only in the Authorization header. The response goes
     * straight to the caller's listeners; showAssignAccountDialog passes it to saveLoginInfo,
     * which expects access_token, refresh_token and expires_in.
     */
    public static void createToken(final String token,final String appId,final String appSecret, IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "tokens.json";
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", appId);
            params.put("app_secret", appSecret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url,params.toString() , callback.listener, callback.errorListener){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization","Basic "+token);
                // The same Accept and User-Agent headers are repeated in findClientApp,
                // getClientApp and registerClientApp.
                map.put("Accept", "application/vnd.huantengsmart-v1+json");
                map.put("User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
                // Sends whatever deviceUuid holds when the headers are built, which may be a value
                // that an earlier findClientApp header build assigned.
                map.put("device-uuid", deviceUuid);
                LogManager.e(deviceUuid);
                return map;
            }
        };
        MyApplication.mQueue.add(request);
    }

    /**
     * Finds or registers the client app for the given credentials. Every listed app named appName
     * triggers its own getClientApp call, so two matches call back twice. An empty list or a list
     * with no match registers a new app instead, and both paths report to the same callback.
     */
    public static void findClientApp(String user, String passwd, final IOnRequsetDone<JSONObject> callback) {
        final String token = Base64.encodeToString((user + ":" + passwd).getBytes(), Base64.NO_WRAP);
        String url = apiBaseUrl + "client_apps.json";
        // looks up the registered client app, registering it when none exists yet
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                boolean found = false;
                if (response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject app = response.getJSONObject(i);
                            if (app.getString("name").equals(appName)) {
                                found = true;
                                getClientApp(app.getString("id"), token, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!found) {
                    registerClientApp(token, callback);
                }
            }
        }, callback.errorListener){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization","Basic "+token);
                map.put("Accept", "application/vnd.huantengsmart-v1+json");
                map.put("User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
                // Replaces the shared deviceUuid every time these headers are built. The value is
                // the self-login account followed by a random double, so account abc becomes
                // abc0.4271 plus the double's remaining digits. Later createToken, getClientApp
                // and registerClientApp headers send this new value.
                deviceUuid = MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT") + new Random().nextDouble();
                map.put("device-uuid", deviceUuid);
                return map;
            }
        };
        MyApplication.mQueue.add(request);
    }

    /**
     * Fetches one client app by id with the same Basic token. findClientApp calls it for each
     * matching entry.
     */
    static void getClientApp(String id,final String token, IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "client_apps/" + id + ".json";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                 map.put("Authorization","Basic "+token);
                 map.put("Accept", "application/vnd.huantengsmart-v1+json");
                map.put("User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
                map.put("device-uuid", deviceUuid);
                return map;
            }
        };
        MyApplication.mQueue.add(request);
    }

    /**
     * Starts the linked-account sync with a subscriber that only logs each item, the error or the
     * completion. Nothing here changes preferences.
     */
    private static void syncThirdPartAccounts(){
        ThirdPartAccounts.getInstance().syncAccounts(new Subscriber(){
            @Override
            public void onCompleted() {
                LogManager.e("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogManager.printStackTrace(e);
                LogManager.e(e.toString());

            }

            @Override
            public void onNext(Object o) {
                LogManager.e(o.toString());
            }
        });
    }

    /**
     * Creates a client app named appName. The body is passed as a JSONObject here, unlike the
     * string bodies that createToken and refreshToken send.
     */
    static void registerClientApp( final String token, final IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "client_apps.json";
        JSONObject params = new JSONObject();
        try {
            params.put("name", appName);
            params.put("description", appName + " app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url,params , callback.listener, callback.errorListener){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization","Basic "+token);
                map.put("Accept", "application/vnd.huantengsmart-v1+json");
                map.put("User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
                map.put("device-uuid", deviceUuid);
                return map;
            }
        };
        MyApplication.mQueue.add(request);
    }

    /**
     * Renews the access token with the stored refresh token. The global flag makes later calls
     * return at once while one request is in flight, and both listeners clear it again, so it
     * stays set only until the response or error arrives. Nothing is sent when not logged in.
     */
    private static void refreshToken(){
        if(MyApplication.mBaseContext.getGlobalBoolean("GKEY_IS_HUANTENG_REFRESHING_TOKEN")){
            return;
        }
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")) {
            MyApplication.mBaseContext.setGlobalBoolean("GKEY_IS_HUANTENG_REFRESHING_TOKEN",true);
            String url = apiBaseUrl + "tokens/refresh.json";
            String token = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_REFRESH_TOKEN");
            JSONObject params = new JSONObject();
            try {
                params.put("app_id", appId);
                params.put("app_secret", appSecret);
                params.put("refresh_token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                    url, params.toString(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                       // The three fields are stored one by one. If a later field is missing, the
                       // values read before it are already saved and only the remaining ones are
                       // skipped.
                       String token = response.getString("access_token");
                        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", token);
                        String refreshToken = response.getString("refresh_token");
                        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_REFRESH_TOKEN", refreshToken);
                        // Uses the same expiry rule as saveLoginInfo: expires_in seconds converted
                        // to milliseconds, plus the current time, minus 84,400,000 ms.
                        long realAvailableTime = response.getLong("expires_in") * 1000L + System.currentTimeMillis() - 84400000L;
                        MyApplication.mBaseContext.setPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME", realAvailableTime);
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                    // Sits outside the try, so the flag is reset even when parsing fails.
                    MyApplication.mBaseContext.setGlobalBoolean("GKEY_IS_HUANTENG_REFRESHING_TOKEN", false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.e(error.getMessage());
                    if(error.networkResponse!=null) {
                        if(error.networkResponse.data!=null) {
                            String data = new String(error.networkResponse.data);
                            // Only an error body containing Invalid refresh_token logs out and
                            // shows the warning notification with id 1003. Other errors, including
                            // those without a network response, just reset the flag so a later
                            // call can try again.
                            if(data.contains("Invalid refresh_token")){
                                clearLoginState();
                                NotificationUtil.getInstance().showWarning(MyApplication.context.getString(R.string.huan_teng_account_login_fail),MyApplication.context.getString(R.string.huanteng_account_refresh_fail_please_re_login),1003,R.drawable.ic_launcher,null);
                            }
                        }
                    }
                    MyApplication.mBaseContext.setGlobalBoolean("GKEY_IS_HUANTENG_REFRESHING_TOKEN",false);
                }
            });
            MyApplication.mQueue.add(request);
        }
    }

    /**
     * Device reads use HTJsonArrayRequest for lists and HTJsonObjectRequest for single items.
     * Unlike the client-app calls above, this class sets no headers on them.
     */
    public static void getEcoTowers(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "eco_towers.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getEcoTower(String id, IOnRequsetDone<JSONObject> callback) {
        // The id is concatenated into the path without encoding, so id 42 gives
        // eco_towers/42.json.
        String url = apiBaseUrl + "eco_towers/" + id + ".json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getRouters(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "routers.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getRouter(String id,
            IOnRequsetDone<JSONObject> callback) {
       String url = apiBaseUrl + "routers/" + id + ".json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getBulbs(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "bulbs.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getBulb(String id, IOnRequsetDone<JSONObject> callback) {
        // Unlike getBulbs and most other single-item reads, this path has no .json suffix.
        String url = apiBaseUrl + "bulbs/" + id;
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Posts id, brightness and hue as a JSON string body. The floats are sent as given, and no
     * range is checked here.
     */
    public static void tuneBulb(String id, float brightness,float hue,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "bulbs/" + id +"/tune.json";
        JSONObject params = new JSONObject();
        try {
            params.put("id",id);
            params.put("brightness",brightness);
            params.put("hue",hue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.POST,
                url, params.toString(), callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Asks the backend to unbind every linked user. clearLoginState calls it with a callback that
     * ignores the outcome.
     */
    public static void unbindAll(IOnRequsetDone<JSONObject> callback){
        String url = KeyList.apiBaseUrl + "huanteng/unbind_all";

        MagiJsonObjectRequest request = new MagiJsonObjectRequest(Request.Method.POST,
                url, callback.listener, callback.errorListener);

        MyApplication.mQueue.add(request);
    }

    /**
     * Posts the scanned QR text as qr_code to the same devices path that getDevices reads with
     * GET.
     */
    public static void bindDeviceByQr(String qrCode, IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "devices.json";
        JSONObject params = new JSONObject();
        try {
            params.put("qr_code",qrCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.POST,
                url, params, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getDevices(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "devices.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getSwitches(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "switches.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getSwitch(String id, IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "switches/" + id + ".json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }


    public static void getWallSwitches(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "wall_switches.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getWallSwitch(String id, IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "wall_switches/" + id + ".json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getDoorAccesses(IOnRequsetDone<JSONArray> callback) {
        String url = apiBaseUrl + "door_accesses.json";
        HTJsonArrayRequest request = new HTJsonArrayRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void getDoorAccess(String id, IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "door_accesses/" + id + ".json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.GET,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * The id is sent both in the path and in the body.
     */
    public static void openDoorAccess(String id, IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "door_accesses/" + id + "/open.json";
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, params, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Posts the target state to a path prefix that differs from the one getEcoTower and
     * getEcoTowers read. Mode, fan speed and temperature are passed on as given, with no range
     * check here.
     */
    public static void updateEcoTower(String id, boolean switchOn,
            int mode, int fanSpeed, int temperature,
            IOnRequsetDone<JSONObject> callback) {
        String url = apiBaseUrl + "vanke_eco_towers/" + id + ".json";
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("switch_on", switchOn);
            body.put("target_mode", mode);
            body.put("target_fan_speed", fanSpeed);
            body.put("target_temperature", temperature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, body,
                callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Requests the user record and returns the callback it built, whose listener and errorListener
     * were handed to the request. On success, user_uniq_id becomes the account name and
     * deprecated_token is stored as the websocket token. A failure changes nothing. A response
     * without deprecated_token still stores the new uid but posts no update.
     */
    public static IOnRequsetDone getUserInfo(){
        IOnRequsetDone<JSONObject> jsonObjectIOnRequsetDone = new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean success, JSONObject result, JSONObject error) {
                if(success){
                    LogManager.e(result.toString());
                    try {
                        String uid = result.getString("user_uniq_id");
                        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_UID", uid);
                        String token = result.getString("deprecated_token");
                        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN", token);
                        CustomBusProvider.postAccountUpdated();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String url = apiBaseUrl + "user";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.GET, url, jsonObjectIOnRequsetDone.listener, jsonObjectIOnRequsetDone.errorListener);
        MyApplication.mQueue.add(request);
        return jsonObjectIOnRequsetDone;
    }

    /**
     * Turns alerts on or off for all door sensors with a bodiless PUT. Only the path differs
     * between the two branches.
     */
    public static void setAllDoorSensorAlert(boolean enabled, IOnRequsetDone<JSONObject> callback) {
        if (enabled) {
            String url = apiBaseUrl + "door_sensors/enable_alert";
            HTJsonObjectRequest request = new HTJsonObjectRequest(
                    Request.Method.PUT, url,callback.listener, callback.errorListener);
            MyApplication.mQueue.add(request);
        } else {
            String url = apiBaseUrl + "door_sensors/disable_alert";
            HTJsonObjectRequest request = new HTJsonObjectRequest(
                    Request.Method.PUT, url,callback.listener, callback.errorListener);
            MyApplication.mQueue.add(request);
        }
    }

    /**
     * Works like setAllDoorSensorAlert for one sensor, with the id placed before the enable_alert
     * or disable_alert segment.
     */
    public static void setDoorSensorAlert(String id,boolean enabled, IOnRequsetDone<JSONObject> callback) {
        if (enabled) {
            String url = apiBaseUrl + "door_sensors/" + id + "/enable_alert";
            HTJsonObjectRequest request = new HTJsonObjectRequest(
                    Request.Method.PUT, url, callback.listener, callback.errorListener);
            MyApplication.mQueue.add(request);
        } else {
            String url = apiBaseUrl + "door_sensors/" + id + "/disable_alert";
            HTJsonObjectRequest request = new HTJsonObjectRequest(
                    Request.Method.PUT, url,callback.listener, callback.errorListener);
            MyApplication.mQueue.add(request);
        }
    }

    public static void getDoorSensor(String id, IOnRequsetDone<JSONObject> callback) {
        // Like getBulb, this path has no .json suffix.
        String url = apiBaseUrl + "door_sensors/" + id;
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.GET, url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void placeholderRequest(String id, IOnRequsetDone<JsonObject> callback) {
    }

    /**
     * switchOnBulb and switchOffBulb both post without a body and differ only in the final path
     * segment.
     */
    public static void switchOnBulb(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "bulbs/" + id +"/switch_on.json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    public static void switchOffBulb(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "bulbs/" + id +"/switch_off.json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Sends the percent as a JSON string body, with true as the final constructor argument; every
     * curtain and generic-module call here passes that same argument. The percent is not
     * range-checked.
     */
    public static void setCurtainPercent(String id, int totalPercent,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "curtain/" + id +"/status";
        JSONObject params = new JSONObject();
        try {

            params.put("percent",totalPercent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url,params.toString(), callback.listener, callback.errorListener,true);
        MyApplication.mQueue.add(request);
    }

    /**
     * openCurtain, closeCurtain, stopCurtain and reverseCurtain differ only in the last path
     * segment, and each sends a null body.
     */
    public static void openCurtain(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "curtain/" + id +"/open";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, null,callback.listener, callback.errorListener,true);
        MyApplication.mQueue.add(request);
    }

    public static void closeCurtain(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "curtain/" + id +"/close";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, null,callback.listener, callback.errorListener,true);
        MyApplication.mQueue.add(request);
    }

    public static void stopCurtain(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "curtain/" + id +"/stop";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, null,callback.listener, callback.errorListener,true);
        MyApplication.mQueue.add(request);
    }

    public static void reverseCurtain(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "curtain/" + id +"/reverse";
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.POST, url, null,callback.listener, callback.errorListener,true);
        MyApplication.mQueue.add(request);
    }

    /**
     * A GET with a null body and the same trailing true argument as the curtain calls.
     */
    public static void getGenericModule(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "generic_modules/" + id;
        HTJsonObjectRequest request = new HTJsonObjectRequest(
                Request.Method.GET, url, null,callback.listener, callback.errorListener,true);
        MyApplication.mQueue.add(request);
    }

    /**
     * Runs one of two steps. A bound account syncs the linked accounts; otherwise the token
     * refresh runs, which does nothing unless logged in and returns early while another refresh is
     * pending.
     */
    public static void refreshBinding(){
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_HUANTENG_BINDED")){
            syncThirdPartAccounts();
        }else {
            refreshToken();}
    }
    /**
     * Posts with no body to the bulb's auto_hue path, so the bulb id is the only input.
     */
    public static void autoHueBulb(String id,IOnRequsetDone<JSONObject> callback){
        String url = apiBaseUrl + "bulbs/" + id + "/auto_hue.json";
        HTJsonObjectRequest request = new HTJsonObjectRequest(Request.Method.POST,
                url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }
}
