/*
 * Wraps the account calls of the app's user API and the local session state they leave behind.
 * Most methods build a URL from KeyList.apiBaseUrl, sometimes add a JSON body, and add a Volley
 * request to MyApplication.mQueue, which delivers the result to the caller's IOnRequsetDone
 * listeners. bindDeviceToken instead returns an Observable built from a RequestFuture. signIn and
 * autoSignIn both go through signInRemote and, on success, keep the token and its expiry in
 * BaseContext preferences; signIn also stores the account and password, which autoSignIn reads
 * back later. logout undoes this by wiping preference files and the database folder, then starting
 * StartActivity.
 */
package com.renbenix.mainaplication.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NotificationUtil;
import com.iii360.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.StartActivity;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DBOperation;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

import rx.Observable;

public class User {

    /**
     * Builds a new Retrofit RestAdapter on every call, with only the endpoint set, and returns a
     * proxy for the given service interface.
     */
    static <T> T createService(Class<T> serviceClass, String baseUrl) {
        return new RestAdapter.Builder().setEndpoint(baseUrl).build().create(serviceClass);
    }

    /**
     * Posts the device token with the device type fixed to android. A JSONException while filling
     * params is only logged, so the request still goes out with whatever fields were added.
     */
    public static Observable bindDeviceToken(String deviceToken) {
        String url = KeyList.apiBaseUrl + "users/bind_device_token";
        JSONObject params = new JSONObject();
        try {
            params.put("device_token", deviceToken);
            params.put("device", "android");
        } catch (Exception ex) {
            LogManager.printStackTrace(ex);
        }

        // The future is passed as both the success and the error listener, so either outcome
        // completes it. The request is queued here, before the Observable is returned.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, params.toString(), future, future));
        return IOnRequsetDone.toObservable(future);
    }

    /**
     * Signs in again without UI, using the account and password that signIn stored. The user only
     * sees something when the server rejects them, as a notification.
     */
    public static void autoSignIn() {
        String account = MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT");
        String pwd = MyApplication.mBaseContext.getPrefString("PKEY_SELF_PASSWORD");

        signInRemote(account, pwd, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
                if (isSuccess) {
                    try {
                        // Only the token and its expiry are refreshed here, and the stored account
                        // and password stay as they were. Unlike signIn, the result flag is not
                        // read: a missing access_token throws, is logged, and leaves the old token
                        // in place.
                        String token = result.getString("access_token");
                        MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", token);
                        // token stays valid for one week
                        long expireTime = System.currentTimeMillis() + 604800000L;
                        MyApplication.mBaseContext.setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", expireTime);
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }

                } else {
                    try {
                        // Saved credentials are cleared only when the error body carries result
                        // false. A null error, or one without that key, throws into the catch
                        // below and leaves the credentials untouched.
                        if (!error.getBoolean("result")) {
                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", null);
                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_PASSWORD", null);
                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", null);
                            MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false);
                            NotificationUtil.getInstance().showWarning(MyApplication.context.getString(R.string.magi_account_login_fail), MyApplication.context.getString(R.string.magi_account_login_fail_please_retry), 1003,
                                    R.drawable.ic_launcher, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Signs in from the UI and shows a toast for each outcome. After a result-true response it
     * stores the credentials and token, sets the logged-in flag and hands onStatusChange on to
     * ThirdPartAccounts.loginAccounts. It then returns early, so status 1 is not reported from
     * this method.
     */
    public static void signIn(final Activity context, final String account, final String password, final IOnStatusChange onStatusChange) {
        signInRemote(account, password, new IOnRequsetDone<JSONObject>() {

            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
                try {
                    if (isSuccess) {
                        if (result.getBoolean("result")) {
                            String token = result.getString("access_token");

                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", account);
                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_PASSWORD", password);
                            MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", token);

                            // token stays valid for one week
                            long expireTime = System.currentTimeMillis() + 604800000L;
                            MyApplication.mBaseContext.setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", expireTime);
                            MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", true);

                            DialogInfo.showToast(MyApplication.context.getString(R.string.Loginsucess));
                            ThirdPartAccounts.loginAccounts(context, onStatusChange);
                            return;
                        } else {
                            DialogInfo.showToast(MyApplication.context.getString(R.string.Loginfail));
                        }
                    } else if (error != null) {
                        // Shows the server's own message when an error body exists. If that body
                        // has no error key, getString throws and no toast is shown, but the status
                        // callback below still runs.
                        DialogInfo.showToast(error.getString("error"));
                    } else {
                        DialogInfo.showToast(MyApplication.context.getString(R.string.serveriserror));
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // This is reached by every path except the stored-login path, including JSON
                // failures. onStatusChange may be null.
                if (onStatusChange != null) {
                    onStatusChange.onStatusChanged(1);
                }
            }
        });
    }

    public static void logout(Context context) {
        // Each preference file is cleared and committed synchronously, one after another, before
        // the database and activity steps below run.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(com.renbenix.mainaplication.MyApplication.context).edit();
        e.clear();
        e.commit();

        SharedPreferences.Editor e2 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("wiwo", Context.MODE_PRIVATE).edit();
        e2.clear();
        e2.commit();

        SharedPreferences.Editor e3 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE).edit();
        e3.clear();
        e3.commit();

        SharedPreferences.Editor e4 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE).edit();
        e4.clear();
        e4.commit();

        SharedPreferences.Editor e5 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("statistics_config", Context.MODE_PRIVATE).edit();
        e5.clear();
        e5.commit();

        SharedPreferences.Editor e6 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("cn.jpush.serverconfig", Context.MODE_PRIVATE).edit();
        e6.clear();
        e6.commit();

        SharedPreferences.Editor e7 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("jpush_device_info", Context.MODE_PRIVATE).edit();
        e7.clear();
        e7.commit();

        SharedPreferences.Editor e8 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("hconfig", Context.MODE_PRIVATE).edit();
        e8.clear();
        e8.commit();

        SharedPreferences.Editor e9 = com.renbenix.mainaplication.MyApplication.context.getSharedPreferences("mobclick_agent_online_setting_com.renbenix.mainapp", Context.MODE_PRIVATE).edit();
        e9.clear();
        e9.commit();

        // Replaces the BaseContext, so later preference access does not go through the instance
        // created before the wipe.
        com.renbenix.mainaplication.MyApplication.mBaseContext = new BaseContext(com.renbenix.mainaplication.MyApplication.context);

        // Deletes the files in the folder that holds the DB database. Both database singletons are
        // reset afterwards, so neither keeps the instance it held before the wipe.
        clearDirectory(com.renbenix.mainaplication.MyApplication.context.getDatabasePath("DB").getParentFile());

        DBOperation.resetInstance();
        AllRecordDB.resetInstance();

        Intent intent = new Intent();
        intent.setClass(com.renbenix.mainaplication.MyApplication.context, StartActivity.class);
        // NEW_TASK lets the activity start from a context that is not an Activity. NO_HISTORY
        // keeps StartActivity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Creates a server-side user keyed only by the device id, sent under unque_id. The response
     * goes straight to the caller's listeners.
     */
    public static void createAnonymousUser(IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/create_anonymous";
        JsonObject jobj = new JsonObject();
        jobj.addProperty("unque_id", SystemUtil.getDeviceId(MyApplication.context));

        String body = jobj.toString();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Removes only the direct entries of the folder and ignores the results of delete. A subfolder
     * that still has content stays, because File.delete fails on a directory that is not empty.
     */
    private static void clearDirectory(File data) {
        if (data == null || !data.exists() || !data.isDirectory()) {
            return;
        }
        File[] files = data.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Asks the server to send an SMS code for sign-up. The phone number travels as a query
     * parameter on a plain GET.
     */
    public static void getRegisterCaptcha(String tel, IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/get_sms_validate?phone=" + tel;

        Request<JSONObject> request = new JsonObjectRequest(url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Shared by signIn and autoSignIn, which each read the response in their own way. Only the
     * password goes through Uri.encode, so a password such as a&b=c stays one query value instead
     * of splitting into extra parameters.
     */
    public static void signInRemote(String account, String password, IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/sign_in?account=" + account + "&password=" + Uri.encode(password) + "&device=android";

        Request<JSONObject> request = new JsonObjectRequest(url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Posts the phone, the validation value and the new password as one JSON body through the
     * plain JsonObjectRequest.
     */
    public static void resetPassword(String tel, String validValue, String newPassword, IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/update_password";
        JsonObject jobj = new JsonObject();
        jobj.addProperty("phone", tel);
        jobj.addProperty("valid_value", validValue);
        jobj.addProperty("password", newPassword);

        String body = jobj.toString();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Posts the sign-up fields as one JSON body, with friend_phone passed through exactly as the
     * caller gave it.
     */
    public static void register(String tel, String validValue, String password, String friendTel, IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/sign_up";

        new GsonBuilder().create();
        JsonObject jobj = new JsonObject();
        jobj.addProperty("phone", tel);
        jobj.addProperty("password", password);
        jobj.addProperty("valid_value", validValue);
        jobj.addProperty("friend_phone", friendTel);

        String body = jobj.toString();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Uses MagiJsonObjectRequest for a GET rather than the plain Volley request the sign-in calls
     * use. The request adds no parameters of its own.
     */
    public static void getPoints(IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/points";

        Request<JSONObject> request = new MagiJsonObjectRequest(Request.Method.GET, url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Same shape as getRegisterCaptcha, but it calls the forget_password endpoint.
     */
    public static void getResetCaptcha(String tel, IOnRequsetDone<JSONObject> callback) {
        LogManager.e(tel);
        String url = KeyList.apiBaseUrl + "users/forget_password?phone=" + tel;

        Request<JSONObject> request = new JsonObjectRequest(url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Sends both the new password and its confirmation, and leaves comparing the two to the
     * server.
     */
    public static void editPassword(String tel, String oldPwd, String newPwd, String newPwdConfirm, IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "users/edit_password";

        JsonObject jobj = new JsonObject();
        jobj.addProperty("phone", tel);
        jobj.addProperty("old_password", oldPwd);
        jobj.addProperty("new_password", newPwd);
        jobj.addProperty("confirm_password", newPwdConfirm);

        String body = jobj.toString();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * The response is a JSON array, which is why this uses MagiJsonArrayRequest and a callback
     * typed on JSONArray.
     */
    public static void getPointsDetail(IOnRequsetDone<JSONArray> callback) {
        String token = MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN", "");
        String url = KeyList.apiBaseUrl + "users/points_detail";
        Request<JSONArray> request = new MagiJsonArrayRequest(Request.Method.GET, url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }

    /**
     * Sends the code as the number query parameter of a GET under point_actions rather than users.
     */
    public static void exchangeCode(String code, IOnRequsetDone<JSONObject> callback) {
        String url = KeyList.apiBaseUrl + "point_actions/exchange_code?number=" + code;

        Request<JSONObject> request = new MagiJsonObjectRequest(Request.Method.GET, url, callback.listener, callback.errorListener);
        MyApplication.mQueue.add(request);
    }
}
