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

import com.renbenix.mainapp.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.umeng.OnlineConfigService;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
	private static final Signature OURS = new Signature("3082a1b2c3d4");
	private Application app;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		standin.StandIns.start();
		// the maker's parameters as at first, whatever an earlier test published
		OnlineConfigService.publish(OnlineConfigService.VERSION);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {OURS};
		settings = SettingsTest.openSettings();
		settings.findViewById(R.id.set_about).performClick();
		Waits.until("about page", 2000, () -> settings.findViewById(R.id.check_update) != null);
	}

	/** The app's main screen opens, and the app fetches the online parameters from the service. */
	private void start(int newVersion) {
		Robolectric.buildActivity(MainActivity.class).setup();
		Waits.until("the online parameters", 5000,
				() -> ("" + newVersion).equals(OnlineConfigAgent.getInstance().getConfigParams(app, "NEW_VERSION")));
	}

	/** The maker publishes a release, the archive signed with the given key; the app starts again. */
	private File release(int versionCode, Signature signature) {
		OnlineConfigService.publish(versionCode);
		File file = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "app-" + versionCode + ".apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {signature};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), archive);
		start(versionCode);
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
		File file = release(1325, OURS);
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
		// at first the service gives this version
		start(OnlineConfigService.VERSION);
		int shown = ShadowToast.shownToastCount();
		settings.findViewById(R.id.check_update).performClick();
		Waits.until("newest version", 2000, () -> AccountsTest.toastSince(shown, app.getString(R.string.already_newest_version)));

		release(1326, new Signature("3082ffee"));
		checkAndAccept();
		Waits.until("download", 10000, () -> progress() != null
				&& progress().extras.getString(Notification.EXTRA_TEXT, "").endsWith("100%"));
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
