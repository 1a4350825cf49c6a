/*
 * Wraps the Ezviz (videogo) SDK for the app. It covers account login with an optional SMS
 * verification loop, token validation, defence-level changes, and alarm, snapshot and cloud-file
 * queries, and it downloads and unpacks the SDK before its first use. Login state lives in shared
 * preferences: the token, user id, account, login flag and SDK-ready flag. login,
 * notifyLoginSuccess, downloadSdk, initSdk and the IAccounts instance methods all read and write
 * that state. The usual entry is initSdk, which either shows the account dialog or downloads the
 * SDK first and then comes back to it. Download progress and cancellation are held in static
 * fields that both the downloader thread and the progress dialog's cancel listener use.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.TimeUtil;
import com.iii360.sup.common.utl.file.DownloadProgressListener;
import com.iii360.sup.common.utl.file.FileDownloader;
import com.iii360.sup.common.utl.file.FileUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetupDeviceActivity;
import com.renbenix.mainaplication.YingshiLoginActivity;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.R;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.remoteplayback.RemotePlayBackManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class YingshiUtil implements IAccounts {

    /**
     * Format for the time-range strings sent with the alarm-list and cloud-file requests.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Asks the SDK for a snapshot URL by the camera's device name; returns null when the SDK
     * throws BaseException, which is only printed.
     */
    public static String getSnapshot(YingShiCamera camera) {
        String url = null;
        try {
            url = EzvizAPI.getInstance().getCameraSnapshot(camera.getDeviceName());
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns null if camera is null, if initPointcuts() returns null, or if the SDK call throws.
     * Otherwise it returns the first page of up to 10 alarms between the epoch and now, with page
     * start fixed at 0.
     */
    public static List<AlarmInfo> getAlarmInfoList2(YingShiCamera camera, int page) {
        List<AlarmInfo> infos = null;
        if (camera != null && camera.initPointcuts() != null) {
            GetAlarmInfoList getAlarmInfoList = new GetAlarmInfoList();
            getAlarmInfoList.setAlarmType(-1);
            getAlarmInfoList.setStatus(2);
            getAlarmInfoList.setCameraId(camera.initPointcuts().getCameraId() );
            getAlarmInfoList.setPageSize(10);
            getAlarmInfoList.setPageStart(0);
            LogManager.e(camera.getDeviceName());
            getAlarmInfoList.setEndTime(TimeUtil.formatTime(DATE_FORMAT, System.currentTimeMillis()));
            LogManager.e(TimeUtil.formatTime(DATE_FORMAT, System.currentTimeMillis()));
            // Millisecond 0 formatted as the start time, so the range reaches back to the epoch in
            // local time.
            getAlarmInfoList.setStartTime(TimeUtil.formatTime(DATE_FORMAT, 0));
            LogManager.e(TimeUtil.formatTime(DATE_FORMAT, 0));
            try {
                infos = EzvizAPI.getInstance().getAlarmInfoList(getAlarmInfoList);
                LogManager.e("" + infos.size());
            } catch (BaseException e) {
                LogManager.printStackTrace(e);
            }
        }
        return infos;
    }

    /**
     * defer postpones the blocking TransferAPI call until subscription, and subscribeOn makes it
     * run on the io scheduler instead of the caller's thread; it emits the Boolean result or an
     * error.
     */
    public static Observable transferAsync(String serial, final int level) {
        return Observable.defer(() -> transfer(serial, level)).subscribeOn(Schedulers.io());
    }


    /**
     * Shows a loading dialog, sends the account to the app server and dismisses every DialogInfo
     * dialog on any reply. The reply then leads to one of three paths: SMS verification, storing
     * the token, or web login.
     */
    public static void login(final Activity activity, final String account) {
        DialogInfo.showLoadingDialog(activity, "登录中...");
        ThirdPartAccounts.loginYingshi(account, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean success, JSONObject result, JSONObject url) {
                DialogInfo.dismissAll();
                if (success) {
                    // 返回内容可能含有 access_token, 只记录是否需要验证
                    LogManager.e("yingshi login response, has sign: " + result.has("sign"));
                    // A "sign" field means the account needs SMS verification. The SDK calls
                    // block, so they run on a new thread. After any verification attempt, login is
                    // run again with the same account, so the loop goes on until the server
                    // answers without a sign.
                    if (result.has("sign")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    EzvizAPI.getInstance().getSmsCode(1, result.getString("sign"));
                                    // The sign value is itself a JSON string; userId sits under
                                    // its "params" object. A JSONException here ends the flow with
                                    // only a log entry, since the loading dialog is already gone.
                                    final String userId = new JSONObject(result.getString("sign")).getJSONObject("params").getString("userId");
                                    LogManager.e(account + "|" + userId);
                                    // showVerifyCodeDialog posts to the main handler itself, so it
                                    // can be called from this worker thread.
                                    showVerifyCodeDialog(activity, new IOnStringGot() {
                                        @Override
                                        public void onStringGot(final String code) {
                                            // verifySmsCode blocks, so it gets its own thread; the
                                            // re-login is posted back to the main handler because
                                            // login shows dialogs.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        EzvizAPI.getInstance().verifySmsCode(1, userId, account, code);
                                                        MyApplication.mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                login(activity, account);
                                                            }
                                                        });
                                                    } catch (BaseException e) {
                                                        LogManager.printStackTrace(e);
                                                        // A wrong code shows a toast and restarts login. If
                                                        // the server still returns a sign, a fresh SMS code
                                                        // is requested.
                                                        MyApplication.mHandler.post(() -> {
                                                            DialogInfo.showToast("验证码错误, 请重新验证");
                                                            login(activity, account);
                                                        });
                                                    }
                                                }
                                            }).start();
                                        }
                                    });
                                } catch (JSONException e) {
                                    LogManager.printStackTrace(e);
                                } catch (BaseException e) {
                                    LogManager.printStackTrace(e);
                                }
                            }
                        }).start();
                    } else {
                        // Without a sign, the "result" boolean decides success; any missing key
                        // throws JSONException and is only logged.
                        try {
                            if (result.getBoolean("result")) {
                                String token = result.getString("access_token");
                                String uid = result.getString("uid");
                                // Refresh time is now plus 518400000 ms, which is six days; for
                                // example 1,000,000,000,000 becomes 1,000,518,400,000.
                                MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", System.currentTimeMillis() + 518400000L);
                                MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_TOKEN", token);
                                MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
                                MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_USER_ID", uid);
                                MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_ACCOUNT", account);
                                // notifyLoginSuccess reads the token and user id back from
                                // preferences, so these writes must come before it.
                                notifyLoginSuccess();
                            } else {
                                DialogInfo.showToast(result.toString());
                            }
                        } catch (JSONException e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                } else {
                    // On failure the app falls back to the web login screen.
                    // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                    LogManager.e("连接服务器错误" + url.toString());
                    Intent intent = new Intent(activity, YingshiLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Chain: fetchTransferStatus runs on io. If it emits true, waitForVerifyCode shows the code
     * dialog and waits; if false, it errors. Each code entered is then checked by validateToken on
     * io, and the result reaches onNext or onError.
     */
    public static void checkAccessToken(final Context context) {
        Observable.defer(() -> fetchTransferStatus())
                .subscribeOn(Schedulers.io())
                .flatMap(o -> waitForVerifyCode(context, (Boolean) o))
                .observeOn(Schedulers.io())
                .flatMap(o -> validateToken((String) o))
                .subscribe(new Observer() {
                    // A false result clears PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE, the same as the
                    // error path.
                    public void showVerifyResult(Boolean isSecure) {
                        if(isSecure) {
                            DialogInfo.showToast("验证token成功");
                        } else {
                            DialogInfo.showToast("验证token失败!");
                            MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE", false);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogInfo.showToast("验证token失败" + IOnRequsetDone.parseError(e).toString());
                        LogManager.printStackTrace(e);
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE", false);
                    }

                    @Override
                    public void onNext(Object o) {
                        showVerifyResult((Boolean) o);
                    }
                });
    }

    /**
     * Posts to the main handler, so it can be called from any thread. The confirm button passes
     * the raw text, which may be empty, to the callback. The cancel button only dismisses, so the
     * callback is never called. setCancelable(false) means only a button can close the dialog.
     */
    public static void showVerifyCodeDialog(final Context context, final IOnStringGot callback) {
        MyApplication.mHandler.post(new Runnable() {
            @Override
            public void run() {
                View v = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
                TextView notice1 = (TextView) v.findViewById(R.id.notice1);
                notice1.setText("请输入莹石验证码, 稍后会发送到您手机上");
                final EditText editText = (EditText) v.findViewById(R.id.content);
                DialogInfo.showCustomViewDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onStringGot(editText.getText().toString());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, v, "请输入莹石验证码").setCancelable(false);
            }
        });
    }

    /**
     * Opens the SDK's device settings page by the device id from initPointcuts() and the device
     * name.
     */
    public static void gotoDeviceSettings(YingShiCamera camera, boolean isAdd) {
        EzvizAPI.getInstance().gotoSetDevicePage(camera.initPointcuts().getDeviceId(), camera.getDeviceName());
    }

    /**
     * Marks one alarm as read; SDK errors are printed and swallowed.
     */
    public static void markAlarmRead(String alarmId) {
        try {
            EzvizAPI.getInstance().setAlarmRead(alarmId);
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }


    /**
     * The subject exists before the dialog is posted. The user must click before anything is
     * published, so flatMap has subscribed by then and no code is lost. The subject never
     * completes, and each confirm sends another code downstream.
     */
    private static Observable waitForVerifyCode(final Context context, Boolean aBoolean) {
        if (aBoolean) {
            PublishSubject subject = PublishSubject.create();
            showVerifyCodeDialog(context, code -> publishValue(subject, code));
            return subject.asObservable();
        }
        // The false case becomes an error with an empty Exception, which checkAccessToken's
        // onError reports as a failed check.
        return Observable.error(new Exception());
    }



    /**
     * The dialog and which parameters only match the click-listener shape. The activity is started
     * with FLAG_ACTIVITY_NEW_TASK after all DialogInfo dialogs are dismissed.
     */
    static void startLoginActivity(Activity activity, DialogInterface dialog, int which) {
        DialogInfo.dismissAll();
        Intent intent = new Intent(activity, YingshiLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0);
        activity.startActivity(intent);
    }

    /**
     * Submits the text exactly as typed. The PKEY_SELF_ACCOUNT hint set in showWebLoginDialog is
     * never used as a value.
     */
    static void loginWithInput(Activity activity, EditText editText, DialogInterface dialog, int which) {
        String account = editText.getText().toString();
        login(activity, account);
    }



    /**
     * Dismisses every dialog DialogInfo is showing, not just the one clicked.
     */
    private static void hideDialog(DialogInterface dialog, int which) {
        DialogInfo.dismissAll();
    }

    /**
     * Requests the first 20 cloud files from the epoch to now, keyed by the device name, and only
     * logs how many came back.
     */
    public static void logCloudFiles(YingShiCamera camera) {
        GetCloudFileList getCloudFileList = new GetCloudFileList();
        getCloudFileList.setCameraId(camera.getDeviceName());
        getCloudFileList.setPageStart(0);
        getCloudFileList.setPageSize(20);
        getCloudFileList.setEndTime(TimeUtil.formatTime(DATE_FORMAT, System.currentTimeMillis()));
        getCloudFileList.setStartTime(TimeUtil.formatTime(DATE_FORMAT, 0));
        try {
            List fileList = EzvizAPI.getInstance().getCloudFileList(getCloudFileList);
            LogManager.e("" + fileList.size());
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    public static void onCameraSelected(YingShiCamera camera) {
    }

    /**
     * Pushes one entered code to the subject's current subscribers.
     */
    private static void publishValue(PublishSubject subject, String aBoolean) {
        subject.onNext(aBoolean);
    }

    /**
     * Builds a new RemotePlayBackManager on the application context and returns its list, which
     * may be null. The size is logged only when the list is non-null.
     */
    public static List<RemoteFileInfo> getRemoteFiles(YingShiCamera camera) {
        RemotePlayBackManager manager = new RemotePlayBackManager(MyApplication.context);
        List<RemoteFileInfo> fileInfos = manager.getRemoteFileInfoList();
        if (fileInfos != null) {
            LogManager.e("" + fileInfos.size());
        }
        return fileInfos;
    }

    /**
     * Turns the blocking secureValidate call into a one-item Observable. Exceptions become
     * onError, not throws, so flatMap passes them to the subscriber.
     */
    private static Observable validateToken(String code) {
        try {
            boolean secure = TransferAPI.secureValidate(code);
            return Observable.just(secure);
        } catch (BaseException e) {
            return Observable.error(e);
        } catch (JSONException e) {
            return Observable.error(e);
        }
    }

    /**
     * Same pattern as validateToken for updateDefence: it emits the success flag or the error, and
     * also prints the stack trace.
     */
    static Observable transfer(String serial, int level) {
        try {
            boolean success = TransferAPI.updateDefence(serial, level);
            return Observable.just(success);
        } catch (BaseException e) {
            e.printStackTrace();
            return Observable.error(e);
        } catch (JSONException e) {
            e.printStackTrace();
            return Observable.error(e);
        }
    }

    /**
     * Resets the shared progress and cancel state on every call, so an earlier cancelled download
     * does not steer this one. With a null activity no dialog is shown and uiHandler stays null,
     * so progress is not shown in any dialog.
     */
    public static void downloadSdk(Activity activity) {
        downloadCancelled = false;
        downloadProgress = 0;
        final Handler uiHandler = activity != null ? DialogInfo.showProgressDialog(activity, activity.getString(R.string.downloading_yingshi_file), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The notification is built before the flag is set. Because of that order,
                // updateDownloadNotification never runs before notificationBuilder exists. At 100
                // percent, cancelling does nothing.
                if (downloadProgress < 100) {
                    showDownloadNotification();
                    downloadCancelled = true;
                }
            }
        }) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL comes from the online config key, with a fallback to the bundled string
                // resource when that is null or empty.
                String url = OnlineConfigAgent.getInstance().getConfigParams(MyApplication.context, "YINGSHI_SO_URL_V5");
                if (TextUtils.isEmpty(url)) {
                    url = MyApplication.context.getString(R.string.yingshi_sdk_url);
                }
                try {
                    final String tUrl = url;
                    new FileDownloader(tUrl).download( new DownloadProgressListener() {
                        @Override
                        public void onDownloadResult(File file) {
                            // Unzips into KeyList.yingshiDir, creating it if needed, then sets the
                            // SDK-ready flag so later initSdk calls skip the download.
                            File yingshiDir = new File(KeyList.yingshiDir);
                            if (!yingshiDir.exists()) {
                                yingshiDir.mkdirs();
                            }
                            FileUtil.Unzip(file.getAbsolutePath(), yingshiDir.getAbsolutePath());
                            MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_SDK_INITED", true);
                            YingShiFounder.initSdk();
                            LogManager.e("yingshi doLogin");
                            // With no stored token: a cancelled download gets the done
                            // notification, otherwise the dialog closes and initSdk now shows the
                            // account dialog. With a stored token, login is re-applied directly.
                            if (TextUtils.isEmpty(MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN"))) {
                                if (downloadCancelled) {
                                    showDownloadDoneNotification();
                                } else{
                                    DialogInfo.dismissAll();
                                    initSdk(activity);
                                }
                            } else {
                                notifyLoginSuccess();
                            }
                        }

                        @Override
                        public void onDownloadSize(long size, long total) {
                            // The percent is computed in long arithmetic before the int cast; for
                            // example, 2,500,000 of 10,000,000 bytes gives 25. Only changes are
                            // passed on, so each percent value is reported at most once in a row.
                            int percent = (int) (100 * size / total);
                            if (percent != downloadProgress) {
                                downloadProgress = percent;
                                if (downloadCancelled) {
                                    updateDownloadNotification();
                                } else {
                                    // The percent goes to the progress dialog's handler as obj,
                                    // with what set to 100.
                                    Message message = new Message();
                                    message.what = 100;
                                    message.obj = percent;
                                    if (uiHandler != null) {
                                        uiHandler.sendMessage(message);
                                    }
                                }

                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.mHandler.post(() -> {
                        DialogInfo.dismissAll();
                        DialogInfo.showToast("萤石SDK下载失败, 请稍后重试");
                    });
                }
            }
        }).start();
    }

    /**
     * SDK 已就绪则弹出萤石帐号输入框, 否则先下载 SDK
     *
     * @param activity
     */
    public static void initSdk(final Activity activity) {
        // The flag is set only by downloadSdk after unzipping. The dialog is posted to the main
        // handler because this method is also called from the downloader thread.
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED")) {
            MyApplication.mHandler.post(() -> showWebLoginDialog(activity));
        } else {
            downloadSdk(activity);
        }
    }

    public static void onStartup() {
    }

    /**
     * Created by showDownloadNotification and reused by the update and done methods.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;
    /**
     * Last reported percent, 0 to 100, read by the cancel listener to decide whether to switch to
     * a notification.
     */
    static int downloadProgress;
    /**
     * Set once the progress dialog is cancelled mid-download; from then on, progress goes to the
     * notification instead of the dialog.
     */
    static boolean downloadCancelled;

    /**
     * All three notification methods use id 1000, so each call replaces the same notification.
     */
    static void showDownloadNotification() {
        notificationManager = (NotificationManager)
                MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(MyApplication.context);
        notificationBuilder
                .setContentTitle(MyApplication.context.getString(R.string.downloading_yingshi_files))
                .setContentText(MyApplication.context.getString(R.string.download_process))
                .setSmallIcon(R.drawable.notification_donwload); //设置通知图标
        notificationBuilder.setProgress(100, downloadProgress, false);
        notificationManager.notify(1000, notificationBuilder.build());
    }

    /**
     * Needs notificationBuilder and notificationManager from showDownloadNotification. The cancel
     * listener's order guarantees this.
     */
    static void updateDownloadNotification() {
        notificationBuilder.setProgress(100, downloadProgress, false);
        notificationBuilder.setContentText(MyApplication.context.getString(R.string.download_process) + downloadProgress + "%");
        notificationManager.notify(1000, notificationBuilder.build());
    }

    /**
     * Tapping opens SetupDeviceActivity with action "downloadyingshidone". setProgress(0, 0,
     * false) removes the bar, and auto-cancel clears the notification on tap.
     */
    static void showDownloadDoneNotification() {
        Intent intent = new Intent(MyApplication.context, SetupDeviceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("downloadyingshidone");
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.context, 0,
                intent, 0);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(MyApplication.context.getString(R.string.yingshi_hasdownloadok_press_login));
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(1000, notificationBuilder.build());
    }

    /**
     * Runs on the main handler 4000 ms later. It reads the token and user id from preferences at
     * that time, loads them into the SDK singleton, sets the login flag and sends the
     * OAuth-success broadcast limited to this app's package.
     */
    public static void notifyLoginSuccess() {
        MyApplication.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String accessToken = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN");
                EzvizAPI.getInstance().setAccessToken(accessToken);
                String userCode = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_USER_ID");
                EzvizAPI.getInstance().setUserCode(userCode);
                MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
                final Intent intent = new Intent();
                intent.setAction("com.videogo.action.OAUTH_SUCCESS_ACTION").setPackage(MyApplication.context.getPackageName());
                MyApplication.context.sendBroadcast(intent);
            }
        }, 4000);
    }

    /**
     * Offers three choices: log in with the typed account, open web login, or dismiss.
     */
    static void showWebLoginDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        TextView notice1 = (TextView) view.findViewById(R.id.notice1);
        notice1.setText("请输入莹石的帐号");
        EditText editText = (EditText) view.findViewById(R.id.content);
        editText.setHint(MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
        DialogInfo.showThreeButtonDialog(
                activity,
                (dialog, which) -> loginWithInput(activity, editText, dialog, which),
                (dialog, which) -> startLoginActivity(activity, dialog, which),
                (dialog, which) -> hideDialog(dialog, which), view, activity.getString(R.string.please_input_yingshiAccount), "网页登录");
    }

    /**
     * Emits the boolean from requestSecureSmsCode; true makes checkAccessToken ask for a code,
     * false ends it in onError.
     */
    static Observable fetchTransferStatus() {
        try {
            boolean needSecureValidate = TransferAPI.requestSecureSmsCode();
            return Observable.just(needSecureValidate);
        } catch (BaseException e) {
            e.printStackTrace();
            return Observable.error(e);
        } catch (JSONException e) {
            e.printStackTrace();
            return Observable.error(e);
        }
    }

    @Override
    public void onClick() {

    }

    @Override
    public String getToken() {
        return "萤石账户";
    }

    @Override
    public void login(Activity activity) {
        initSdk(activity);
    }

    @Override
    public int getStatus() {
        return R.drawable.logo_ezviz;
    }

    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public boolean isLoggedIn() {
        return MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false);
    }

    @Override
    public String getAccountName() {
        return MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_ACCOUNT");
    }



    /**
     * Clears only the login flag. The stored token, user id and account stay in preferences, and
     * downloadSdk still checks that token. It then logs out of the SDK, posts an account update
     * and reloads third-party devices from the database.
     */
    public static void logout() {
        MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false);
        EzvizAPI.getInstance().logout();
        CustomBusProvider.postAccountUpdated();
        ThirdPartDeviceManager.getInstance().loadFromDb();
    }
}
