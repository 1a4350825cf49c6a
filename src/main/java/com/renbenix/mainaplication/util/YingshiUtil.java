/*
 * Manages the camera SDK driven through EzvizAPI: logging out, downloading and installing its
 * archive, and starting login. downloadYingshiSdk downloads on a worker thread and reports
 * progress to a dialog through a Handler, or to a status-bar notification once the user cancels
 * that dialog. When the download finishes it unzips the archive into KeyList.YINGSHI_SO_DIR, sets
 * "PKEY_YINGSHI_SDK_INITED" and calls YingShiFounder.initSdk. It then opens the login flow through
 * openYingshiLogin if no token is stored, or applies the stored token after a delay. The static
 * fields are shared between the dialog's cancel listener and the download thread, and each
 * download call resets them.
 */
package com.renbenix.mainaplication.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.file.DownloadProgressListener;
import com.iii360.sup.common.utl.file.FileDownloader;
import com.iii360.sup.common.utl.file.FileUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetupDeviceActivity;
import com.renbenix.mainaplication.YingshiLoginActivity;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainapp.R;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EzvizAPI;

import java.io.File;

public class YingshiUtil {
    /**
     * Created only when the dialog is cancelled before 100%; until then it is null, which is why
     * each use sits behind the downloadInBackground check.
     */
    static NotificationManager notificationManager;
    static NotificationCompat.Builder notificationBuilder;
    /**
     * Last whole percent reported, from 0 to 100; the cancel listener reads it to decide whether
     * to switch to a notification.
     */
    static int progress;
    /**
     * Becomes true once the progress dialog is cancelled mid-download, and from then on both
     * progress and completion go through the notification instead of the dialog.
     */
    static boolean downloadInBackground;

    /**
     * 注销萤石账号
     */
    public static void logoutYingshi() {
        // The login flag is cleared before the SDK logout call.
        MyApplication.mBaseContext.setPrefBoolean(
                "PKEY_YINGSHI_IS_LOGIN", false);
        EzvizAPI.getInstance().logout();
    }

    /**
     * activity may be null: then no dialog or handler exists, progress messages are dropped, and
     * completion takes the foreground path, which dismisses the dialog and opens login.
     */
    public static void downloadYingshiSdk(Activity activity) {
        // Reset so that a repeated call starts at zero in dialog mode.
        progress = 0;
        downloadInBackground = false;
        // Cancelling the progress dialog continues the download with a notification
        final Handler handler = activity != null ? DialogInfo.showProgressDialog(activity,
                activity.getString(R.string.downloading_yingshi_file),
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel after the download reaches 100% does nothing, so completion
                        // stays on the dialog path.
                        if (progress < 100) {
                            notificationManager = (NotificationManager) MyApplication.context
                                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                            notificationBuilder = new NotificationCompat.Builder(
                                    MyApplication.context);
                            notificationBuilder
                                    .setContentTitle(
                                            MyApplication.context
                                                    .getString(R.string.downloading_yingshi_files))
                                    .setContentText(
                                            MyApplication.context
                                                    .getString(R.string.download_process))
                                    .setSmallIcon(R.drawable.notification_donwload);
                            // Seeded with the current percent, so the notification starts where
                            // the dialog stopped rather than at zero.
                            notificationBuilder.setProgress(100, progress,
                                    false);
                            // Every notify and cancel call in this class uses id 1000, so each
                            // update replaces the same notification.
                            notificationManager.notify(1000,
                                    notificationBuilder.build());
                            downloadInBackground = true;
                        }
                    }
                }) : null;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The address comes from the remote config parameter "YINGSHI_SO_URL_V2", with the
                // built-in address used when that value is empty.
                String soUrl = MobclickAgent.getConfigParams(
                        MyApplication.context, "YINGSHI_SO_URL_V2");
                if (TextUtils.isEmpty(soUrl))
                    soUrl = "http://downloads.example/81c78c140a5db64ddf0e0ecb9f1b6f3e.zip";
                try {
                    FileDownloader fd = new FileDownloader(soUrl);
                    fd.download(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(long size, long totalSize) {
                            // Integer division truncates: 2,500,000 of 10,000,000 bytes gives 25,
                            // and 999 of 1000 gives 99.
                            int step = (int) (100L * size / totalSize);
                            // Updates are sent only when the whole percent changes, so each
                            // download produces at most 101 of them.
                            if (step != progress) {
                                progress = step;
                                if (downloadInBackground) {
                                    notificationBuilder.setProgress(100,
                                            progress, false);
                                    notificationBuilder
                                            .setContentText(MyApplication.context
                                                    .getString(R.string.download_process)
                                                    + progress + "%");
                                    notificationManager.notify(1000,
                                            notificationBuilder.build());
                                } else {
                                    // Message code 100 carries the percent as an Integer in obj
                                    // for the handler returned by the progress dialog.
                                    Message msg = new Message();
                                    msg.what = 100;
                                    msg.obj = step;
                                    if (handler != null)
                                        handler.sendMessage(msg);
                                }
                            }

                        }

                        @Override
                        public void onDownloadResult(File file) {
                            // The target folder is created if it is missing, then the downloaded
                            // archive is unzipped into it.
                            File soFolder = new File(KeyList.YINGSHI_SO_DIR);
                            if (!soFolder.exists())
                                soFolder.mkdirs();
                            FileUtil.Unzip(file.getAbsolutePath(),
                                    soFolder.getAbsolutePath());
                            // The initialized flag is set after unzipping and before initSdk.
                            MyApplication.mBaseContext.setPrefBoolean(
                                    "PKEY_YINGSHI_SDK_INITED", true);
                            YingShiFounder.initSdk();
                            LogManager.e("yingshi login");
                            // The stored token decides the next step: without one the user must
                            // log in; with one it is applied directly.
                            if (TextUtils.isEmpty(MyApplication.mBaseContext
                                    .getPrefString("PKEY_YINGSHI_TOKEN"))) {
                                if (downloadInBackground) {
                                    // In background mode the finished notification becomes
                                    // tappable, opening SetupDeviceActivity with action
                                    // "downloadyingshidone"; setProgress(0, 0, false) removes the
                                    // bar, and auto-cancel clears it on tap.
                                    Intent notificationIntent = new Intent(
                                            MyApplication.context,
                                            SetupDeviceActivity.class);
                                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    notificationIntent
                                            .setAction("downloadyingshidone");
                                    PendingIntent contentIntent = PendingIntent
                                            .getActivity(
                                                    MyApplication.context, 0,
                                                    notificationIntent, 0);
                                    notificationBuilder
                                            .setContentIntent(contentIntent);
                                    notificationBuilder.setProgress(0, 0, false);
                                    notificationBuilder
                                            .setContentText(
                                                    MyApplication.context
                                                            .getString(R.string.yingshi_hasdownloadok_press_login));
                                    notificationBuilder.setAutoCancel(true);
                                    notificationManager.notify(1000,
                                            notificationBuilder.build());
                                } else {
                                    DialogInfo.dismissDialog();
                                    openYingshiLogin();
                                }
                            } else {
                                // The token is applied after 4000 ms on the application handler,
                                // then the stored token is set to null and the login flag set, so
                                // a stored token is applied once.
                                MyApplication.mHandler.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                String token = MyApplication.mBaseContext
                                                        .getPrefString("PKEY_YINGSHI_TOKEN");
                                                EzvizAPI.getInstance()
                                                        .setAccessToken(token);
                                                LogManager.e("set token");
                                                MyApplication.mBaseContext
                                                        .setPrefString(
                                                                "PKEY_YINGSHI_TOKEN",
                                                                null);
                                                MyApplication.mBaseContext
                                                        .setPrefBoolean(
                                                                "PKEY_YINGSHI_IS_LOGIN",
                                                                true);
                                            }
                                        }, 4000);

                            }

                        }
                    });
                } catch (Exception e) {
                    // Any exception from the download or the completion steps removes the
                    // notification or the dialog, whichever mode is active.
                    e.printStackTrace();
                    if (downloadInBackground) {
                        notificationManager.cancel(1000);
                    } else {
                        DialogInfo.dismissDialog();
                    }
                }

            }
        });
        t.start();
    }

    public static void openYingshiLogin() {
        // The test-account preference skips the SDK login page and logs in through
        // ThirdPartAccounts instead.
        if (MyApplication.mBaseContext
                .getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT")) {
            ThirdPartAccounts.loginYingshiTestAccount();
        } else {
            EzvizAPI.getInstance().gotoLoginPage(false);
            Intent loginIntent = new Intent(MyApplication.context,
                    YingshiLoginActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent
                    .putExtra(
                            "com.videogo.EXTRA_WEBVIEW_ACTION",
                            0);
            MyApplication.context.startActivity(loginIntent);
        }
    }
}
