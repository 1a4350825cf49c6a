package com.renbenix.mainaplication.net;

import android.app.Activity;

import com.android.volley.Request;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The third-party accounts (Ezviz, Huanteng, XiaoK, Talletro gateway) kept with the user's own
 * account on the app's backend, so that signing in on a phone brings them along. The backend also
 * signs in to Ezviz for the user, since it holds the app's Ezviz key.
 */
public class ThirdPartAccounts {

    private static ThirdPartAccounts instance;

    public static ThirdPartAccounts getInstance() {
        if (instance == null) {
            instance = new ThirdPartAccounts();
        }
        return instance;
    }

    /**
     * After the own account signed in: takes over the accounts kept with it, then reports 0. A
     * failure to fetch them is only logged, the own sign-in stands.
     */
    public static void loginAccounts(Activity activity, final IOnStatusChange onStatusChange) {
        get("third_part_accounts", new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
                if (isSuccess) {
                    restoreAccounts(result);
                } else {
                    LogManager.e("third part accounts: " + error);
                }
                if (onStatusChange != null) {
                    onStatusChange.onStatusChanged(0);
                }
            }
        });
    }

    static void restoreAccounts(JSONObject accounts) {
        JSONObject yingshi = accounts.optJSONObject("yingshi");
        if (yingshi != null) {
            saveYingshiToken(yingshi);
            MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_ACCOUNT", yingshi.optString("account"));
            YingshiUtil.notifyLoginSuccess();
        }
        JSONObject huanteng = accounts.optJSONObject("huanteng");
        if (huanteng != null) {
            HuantengUtils.saveLoginInfo(huanteng, huanteng.optString("account"));
        }
        JSONObject xiaok = accounts.optJSONObject("xiaok");
        if (xiaok != null) {
            MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", xiaok.optString("access_token"));
            MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", xiaok.optString("refresh_token"));
            MyApplication.mBaseContext.setPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME",
                    System.currentTimeMillis() + xiaok.optLong("expires_in") * 1000);
            MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERID", xiaok.optString("user_id"));
            MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERNAME", xiaok.optString("username"));
            MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", true);
        }
        JSONObject talletro = accounts.optJSONObject("talletro");
        if (talletro != null) {
            MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", talletro.optString("gateway_id"));
            MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", talletro.optString("password"));
        }
        CustomBusProvider.postAccountUpdated();
        ThirdPartDeviceManager.getInstance().loadFromDb();
    }

    /**
     * The backend signs in to Ezviz for this account: the reply holds access_token and uid, or
     * "sign" when Ezviz first wants an SMS code.
     */
    public static void loginYingshi(String account, IOnRequsetDone<JSONObject> callback) {
        get("yingshi/login?account=" + InfoSync.encode(account), callback);
    }

    /**
     * Signs the phone in to the Ezviz test account the backend keeps for test users.
     */
    public static void loginYingshiTestAccount() {
        get("yingshi/test_account", new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject error) {
                if (isSuccess && result.optBoolean("result")) {
                    saveYingshiToken(result);
                    MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_ACCOUNT", result.optString("account"));
                    YingshiUtil.notifyLoginSuccess();
                } else {
                    LogManager.e("yingshi test account: " + (isSuccess ? result : error));
                }
            }
        });
    }

    /**
     * A new Ezviz token from the backend, kept as the phone's one; emits the reply.
     */
    public void refreshYingshiToken(Subscriber subscriber) {
        request("yingshi/refresh_token", null).doOnNext(result -> {
            saveYingshiToken(result);
            YingshiUtil.notifyLoginSuccess();
        }).subscribe(subscriber);
    }

    static void saveYingshiToken(JSONObject result) {
        MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_TOKEN", result.optString("access_token"));
        MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_USER_ID", result.optString("uid"));
        // the token is refreshed after six days
        MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", System.currentTimeMillis() + 518400000L);
    }

    /**
     * Keeps the Talletro gateway and its password with the own account.
     */
    public static void loginTalletro(String gatewayId, String password, IOnRequsetDone<JSONObject> callback) {
        JSONObject body = InfoSync.params("gateway_id", gatewayId);
        InfoSync.put(body, "password", password);
        post("third_part_accounts/talletro", body, callback);
    }

    public static void bindTalletroAccount(String gatewayId, String password, IOnRequsetDone<JSONObject> callback) {
        loginTalletro(gatewayId, password, callback);
    }

    /**
     * Keeps the XiaoK token with the own account; expireTime is in seconds from now.
     */
    public static void bindAccount(String token, String refreshToken, String expireTime, IOnRequsetDone<JSONObject> callback) {
        JSONObject body = InfoSync.params("access_token", token);
        InfoSync.put(body, "refresh_token", refreshToken);
        InfoSync.put(body, "expires_in", expireTime);
        InfoSync.put(body, "user_id", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
        InfoSync.put(body, "username", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERNAME"));
        post("third_part_accounts/xiaok", body, callback);
    }

    /**
     * Reports 0 while the own account is signed in, so accounts can be kept with it, else 1.
     */
    public static void checkStatus(Activity activity, IOnStatusChange onStatusChange) {
        onStatusChange.onStatusChanged(InfoSync.isSignedIn() ? 0 : 1);
    }

    /**
     * Sends the phone's current accounts to the backend; the reply is only logged.
     */
    public static void refreshAccounts() {
        getInstance().syncAccounts(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogManager.e("sync accounts: " + IOnRequsetDone.parseError(e));
            }

            @Override
            public void onNext(JSONObject result) {
                LogManager.i("sync accounts: " + result);
            }
        });
    }

    /**
     * Sends the accounts signed in on the phone to the backend, which keeps them with the own
     * account; without one signed in nothing is sent and the subscriber just completes.
     */
    public void syncAccounts(Subscriber subscriber) {
        if (!InfoSync.isSignedIn()) {
            Observable.empty().subscribe(subscriber);
            return;
        }
        JSONObject body = new JSONObject();
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {
            JSONObject yingshi = InfoSync.params("account", MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_ACCOUNT"));
            InfoSync.put(yingshi, "access_token", MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN"));
            InfoSync.put(yingshi, "uid", MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_USER_ID"));
            InfoSync.put(body, "yingshi", yingshi);
        }
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")) {
            JSONObject huanteng = InfoSync.params("account", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_ACCOUNT"));
            InfoSync.put(huanteng, "access_token", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_TOKEN"));
            InfoSync.put(huanteng, "refresh_token", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_REFRESH_TOKEN"));
            InfoSync.put(huanteng, "expires_in", (MyApplication.mBaseContext.getPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME")
                    - System.currentTimeMillis()) / 1000);
            InfoSync.put(body, "huanteng", huanteng);
        }
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN")) {
            JSONObject xiaok = InfoSync.params("access_token", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_TOKEN"));
            InfoSync.put(xiaok, "refresh_token", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_REFRESH_TOKEN"));
            InfoSync.put(xiaok, "expires_in", (MyApplication.mBaseContext.getPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME")
                    - System.currentTimeMillis()) / 1000);
            InfoSync.put(xiaok, "user_id", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
            InfoSync.put(xiaok, "username", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERNAME"));
            InfoSync.put(body, "xiaok", xiaok);
        }
        String gatewayId = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
        if (gatewayId != null && gatewayId.length() > 0) {
            JSONObject talletro = InfoSync.params("gateway_id", gatewayId);
            InfoSync.put(talletro, "password", MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_PASSWORD"));
            InfoSync.put(body, "talletro", talletro);
        }
        request("third_part_accounts/sync", body).subscribe(subscriber);
    }

    /**
     * GET when body is null, else POST; a reply with "result":false is an error.
     */
    static Observable<JSONObject> request(String path, JSONObject body) {
        return body == null ? InfoSync.query(path) : InfoSync.send(path, body);
    }

    static void get(String path, IOnRequsetDone<JSONObject> callback) {
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.GET, KeyList.apiBaseUrl + path,
                callback.listener, callback.errorListener));
    }

    static void post(String path, JSONObject body, IOnRequsetDone<JSONObject> callback) {
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, KeyList.apiBaseUrl + path,
                body.toString(), callback.listener, callback.errorListener));
    }
}
