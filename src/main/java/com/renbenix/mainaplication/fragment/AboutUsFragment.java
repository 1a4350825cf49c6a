/*
 * Shows the about screen, and checks for and installs a newer build of the app. onCreateView
 * appends the installed version name to the version label. The update button compares the
 * installed version code with the remotely configured NEW_VERSION number. When the remote number
 * is higher, a dialog asks the user whether to upgrade; accepting downloads the package from the
 * configured NEW_APK url, or from a default url, on a background thread and reports percent
 * progress as notification 1002. On completion the archive must carry this app's package name and
 * signatures before the system installer is opened and a completion notification replaces the
 * progress one.
 */
package com.renbenix.mainaplication.fragment;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NotificationUtil;
import com.iii360.sup.common.utl.file.DownloadProgressListener;
import com.iii360.sup.common.utl.file.FileDownloader;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AboutUsFragment extends UmengFragment {

    /**
     * The layout's own text serves as a prefix; onCreateView appends the version name to it.
     */
    @Bind(R.id.textView4)
    TextView versionText;

    @Bind(R.id.check_update)
    Button checkUpdateButton;

    @Bind(R.id.textView8)
    TextView websiteText;

    @Bind(R.id.textView3)
    TextView companyText;

    @Bind(R.id.textView2)
    TextView copyrightText;

    @Bind(R.id.imageView1)
    ImageView logoImage;

    /**
     * Read from MyApplication.context when the fragment is constructed, so that context must
     * already be set by then. It is used only when the NEW_APK parameter is empty.
     */
    String defaultUpdateUrl = MyApplication.context.getString(R.string.default_update_url);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.about, null);
        // Must run before any @Bind field is read below; until then they are all null.
        ButterKnife.bind(this, view);

        // For example, a layout text of "Version " and a versionName of "2.1" give the label
        // "Version 2.1".
        String baseText = versionText.getText().toString();
        try {
            int flags = PackageManager.GET_CONFIGURATIONS;
            String versionName = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), flags).versionName;

            versionText.setText(baseText + versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the label keeps its plain layout text.
            e.printStackTrace();
        }

        // Only in debug mode does tapping the logo react; otherwise it has no click listener.
        if (LogManager.DEBUG_MODE) {
            logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInfo.showToast("正在测试模式");
                }
            });
        }

        checkUpdateButton.setOnClickListener(new View.OnClickListener() // 软件更新按钮
                {
                    public void onClick(View v) {
                        try {

                            // Integer.valueOf throws if the remote parameter is missing or not a
                            // number. The outer catch then swallows it and the user gets neither
                            // dialog nor toast.
                            int newVersion = Integer.valueOf(OnlineConfigAgent.getInstance()
                                    .getConfigParams(MyApplication.context, "NEW_VERSION"));
                            int old_version_code = getActivity().getPackageManager()
                                    .getPackageInfo(getActivity().getPackageName(),
                                            PackageManager.GET_CONFIGURATIONS).versionCode;
                            // For example, a remote value of 12 against an installed code of 11
                            // offers the upgrade. A value of 11 or lower shows the already-newest
                            // toast.
                            if (newVersion > old_version_code) {
                                DialogInfo.showMessageDialog(
                                        getString(R.string.find_new_version),
                                        getString(R.string.find_new_version_would_you_want_upgrade),
                                        getActivity(),

                                        new DialogInterface.OnClickListener() {

                                            // The accepting listener re-reads NEW_APK at click
                                            // time, so the url is whatever the online config holds
                                            // when the user confirms.
                                            public void onClick(DialogInterface dialog, int which) {
                                                String configParams = OnlineConfigAgent.getInstance()
                                                        .getConfigParams(MyApplication.context,
                                                                "NEW_APK");
                                                // A null or empty parameter falls back to the
                                                // default url.
                                                final String url = TextUtils
                                                        .isEmpty(configParams) ? defaultUpdateUrl
                                                        : configParams;
                                                // Runs the download on a new thread so that network
                                                // I/O does not block the UI thread that delivered
                                                // this click.
                                                new Thread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        try {
                                                            FileDownloader downloader = new FileDownloader(
                                                                    url);
                                                            downloader
                                                                    .download(new DownloadProgressListener() {

                                                                        @Override
                                                                        public void onDownloadResult(
                                                                                File file) {
                                                                            // A package that cannot be parsed, has another
                                                                            // package name, or has different signatures is only
                                                                            // logged. It is not opened, and no completion
                                                                            // notification is shown.
                                                                            if (!isSignedLikeThisApp(file)) {
                                                                                LogManager.e("downloaded package does not match the installed application");
                                                                                return;
                                                                            }
                                                                            Intent intent = new Intent();
                                                                            // Required because the activity is started from the
                                                                            // application context, not from an activity.
                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            intent.setAction(Intent.ACTION_VIEW);
                                                                            intent.setDataAndType(
                                                                                    Uri.fromFile(file),
                                                                                    "application/vnd.android.package-archive");
                                                                            // The installer opens at once. The same intent is
                                                                            // also wrapped below so the completion notification
                                                                            // can reopen it.
                                                                            MyApplication.context.startActivity(intent);
                                                                            PendingIntent pend = PendingIntent
                                                                                    .getActivity(
                                                                                            MyApplication.context,
                                                                                            0,
                                                                                            intent,
                                                                                            PendingIntent.FLAG_IMMUTABLE);
                                                                            // Reuses id 1002, so this completion notice replaces
                                                                            // the progress notification, with progress set to
                                                                            // 100.
                                                                            NotificationUtil
                                                                                    .getInstance()
                                                                                    .showProgress(
                                                                                            MyApplication.context.getString(R.string.download_complate),
                                                                                            MyApplication.context.getString(R.string.already_download_complate),
                                                                                            R.drawable.notification_donwload,
                                                                                            1002,
                                                                                            100,
                                                                                            pend);
                                                                        }

                                                                        @Override
                                                                        public void onDownloadSize(
                                                                                long size, long total) {
                                                                            // Multiplying before dividing keeps whole percents:
                                                                            // size 512 of total 2048 gives 51200 / 2048 = 25. A
                                                                            // total of 0 makes the long division throw
                                                                            // ArithmeticException.
                                                                            final int percent = (int) ((size * 100) / total);
                                                                            // Progress updates carry no pending intent; only the
                                                                            // completion notice opens the installer.
                                                                            NotificationUtil
                                                                                    .getInstance()
                                                                                    .showProgress(
                                                                                            MyApplication.context.getString(R.string.downloading),
                                                                                            MyApplication.context.getString(R.string.down_load_progress)
                                                                                                    + percent
                                                                                                    + "%",
                                                                                            R.drawable.notification_donwload,
                                                                                            1002,
                                                                                            percent,
                                                                                            null);

                                                                        }
                                                                    });

                                                        }
                                                        catch (IOException e) {
                                                            // Download failures are only logged; the
                                                            // notification stays at its last percent and the
                                                            // user gets no message.
                                                            LogManager.printStackTrace(e);
                                                        }
                                                        catch (Exception e) {
                                                            LogManager.printStackTrace(e);
                                                        }

                                                    }
                                                }).start();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The second listener closes every dialog that
                                                // DialogInfo tracks, not only this one.
                                                DialogInfo.dismissAll();
                                            }
                                        }, getString(R.string.cancel), getString(R.string.confirm));
                            }
                            else {
                                DialogInfo.showToast(getString(R.string.already_newest_version));
                            }
                        }
                        catch (Exception e) {
                            // Covers a bad NEW_VERSION value and failed package lookups alike; the
                            // error is only printed.
                            e.printStackTrace();
                        }

                    }
                });
        return view;
    }

    /**
     * Returns true only when the file parses as a package, has at least one signature, declares
     * this app's package name, and has a signature array equal to the installed one element by
     * element. Arrays.equals compares in order, so the same signatures in a different order count
     * as different.
     */
    private static boolean isSignedLikeThisApp(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = MyApplication.context.getPackageManager();
        String packageName = MyApplication.context.getPackageName();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, which is
        // treated as a mismatch.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            // Fetches the installed app's signatures for the same package name, so only an update
            // of this app passes.
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clears the bound view fields once the view hierarchy is gone, so they no longer reference
     * destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
