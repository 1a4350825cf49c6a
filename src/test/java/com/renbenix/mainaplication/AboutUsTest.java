package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.PreferenceManager;

import com.renbenix.mainapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.web.WebSite;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
	private static final Signature OURS = new Signature("3082a1b2c3d4");
	private Application app;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		standin.StandIns.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
		settings = SettingsTest.openSettings();
		settings.findViewById(R.id.set_about).performClick();
		Waits.until("about page", 2000, () -> settings.findViewById(R.id.check_update) != null);
	}

	/** Puts a release on the download site and in the online parameters, as the archive signed with the given key. */
	private File release(String name, int versionCode, Signature signature) {
		WebSite.publish(name, new byte[300000]);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("umeng_online_NEW_VERSION", "" + versionCode)
				.putString("umeng_online_NEW_APK", "http://127.0.0.1:18080/download/" + name).commit();
		File file = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), name);
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {signature};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
		return file;
	}

	private void checkAndAccept() {
		settings.findViewById(R.id.check_update).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.find_new_version_would_you_want_upgrade), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private Notification progress() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1002);
	}

	@Test
	public void newVersionIsDownloadedWithProgressAndOffered() {
		File file = release("app-1325.apk", 1325, OURS);
		checkAndAccept();
		Intent[] install = new Intent[1];
		Waits.until("installer", 10000, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(file.getPath(), install[0].getData().getPath());
		assertEquals(300000, file.length());
		Waits.until("finished download", 2000, () -> progress() != null
				&& app.getString(R.string.download_complate).equals(progress().extras.getString(Notification.EXTRA_TITLE)));
		assertEquals(100, progress().extras.getInt(Notification.EXTRA_PROGRESS));
	}

	@Test
	public void sameVersionSaysSoAndAForeignPackageIsNotOffered() throws InterruptedException {
		release("app-1324.apk", 1324, OURS);
		settings.findViewById(R.id.check_update).performClick();
		Waits.until("newest version", 2000, () -> AccountsTest.toast().equals(app.getString(R.string.already_newest_version)));

		release("app-1326.apk", 1326, new Signature("3082ffee"));
		checkAndAccept();
		Waits.until("download", 10000, () -> progress() != null
				&& progress().extras.getString(Notification.EXTRA_TEXT, "").endsWith("100%"));
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
