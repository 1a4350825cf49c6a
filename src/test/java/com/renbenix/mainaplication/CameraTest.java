/*
 * Drives the app's camera features end to end under Robolectric against the backends that
 * standin.StandIns.start() brings up. Each test seeds cameras or alarms into the EzvizAPI
 * singleton and reaches a signed-in state through the account dialog, the login web page, or
 * signedIn() writing the same preferences directly. It then starts DeviceFounderService so that
 * ThirdPartDeviceManager holds a found YingShiCamera. Screens are opened with the appliance id
 * that appliance() creates, and results are polled with Waits.until while the main looper
 * advances. State lives in singletons and app preferences, so helpers run in order: camera, sign
 * in, find, then appliance and open.
 */
package com.renbenix.mainaplication;

import static com.renbenix.mainaplication.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainaplication.view.CustomSwitchCardView;
import com.renbenix.mainapp.R;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.backend.BackendUsers;

/** The camera account, live view, alarms and defence, against the Ezviz stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * Registered with the SDK in setUp and typed into the account dialog; logging in with any
	 * other account is refused, as anUnknownAccountIsRefused checks.
	 */
	static final String ACCOUNT = "13912345678";
	/**
	 * Set only by tests that build the service, so that tearDown can destroy it before the next
	 * test starts.
	 */
	ServiceController<DeviceFounderService> finder;

	@Before
	public void setUp() {
		standin.StandIns.start();
		// The account and password "secret" form the only pair that signIn and the web login
		// accept in these tests.
		EzvizAPI.getInstance().setAccount(ACCOUNT, "secret");
		memoryCard();
	}

	/** A phone with a memory card, mounted, with room to spare (the start command's phone too). */
	static void memoryCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the external storage directory with 100000 blocks, all free and all available,
		// so that free-space checks see a mounted card with room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@After
	public void tearDown() {
		// Stays null in tests that never call find or build the service, such as the login-only
		// ones.
		if (finder != null) {
			finder.destroy();
		}
	}

	/**
	 * Uses the same serial as camera id, device id and serial, so lookups by any of them match;
	 * the name is a fixed prefix followed by the serial.
	 */
	static void camera(String serial) {
		CameraInfo info = new CameraInfo();
		info.setCameraId(serial);
		info.setDeviceId(serial);
		info.setDeviceSerial(serial);
		info.setCameraName("门口" + serial);
		info.setStatus(1);
		EzvizAPI.getInstance().addCamera(info, null);
	}

	/** The state a login leaves: the SDK is there, holds the token, and the app knows it. */
	static void signedIn() throws Exception {
		// The token from signIn goes both into the SDK and into the app preferences. A refresh
		// time of Long.MAX_VALUE means it never counts as due for renewal, which
		// aStaleTokenIsRenewedThroughTheBackendAtStart reverses by setting it in the past.
		String token = EzvizAPI.getInstance().signIn(ACCOUNT, "secret");
		EzvizAPI.getInstance().setAccessToken(token);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_SDK_INITED", true);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
		MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_TOKEN", token);
		MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", Long.MAX_VALUE);
	}

	/** Runs the device finder service as the app starts it, until it has found the camera. */
	void find(String serial) {
		// Creates the service and delivers a start command with flags 0 and start id 1, then polls
		// for up to 10000 ms until the manager reports the serial as found.
		finder = Robolectric.buildService(DeviceFounderService.class).create().startCommand(0, 1);
		Waits.until("camera " + serial, 10000, () -> ThirdPartDeviceManager.getInstance().isFound(serial));
	}

	static YingShiCamera found(String serial) {
		return (YingShiCamera) ThirdPartDeviceManager.getInstance().getFoundDevice(serial);
	}

	/** Puts the found camera in a room, as the device list does; the id of its appliance. */
	static String appliance(String serial) {
		// addDeviceToRoom needs an activity to host its dialog, and the latest dialog afterwards
		// is the one it opened.
		found(serial).addDeviceToRoom(Robolectric.setupActivity(AccountActivity.class));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_rooms)).setText("客厅");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the queued main-looper work lets the appliance be saved before the database is
		// read below.
		shadowOf(Looper.getMainLooper()).idle();
		// Matches the appliance whose mac equals the serial and returns its id; if none matches,
		// it throws, so a failed save fails the test here.
		for (ElericApliace a : ElericApliaceDB.getInstance().getAll()) {
			if (serial.equals(a.getMac())) {
				return a.getId();
			}
		}
		throw new AssertionError("no appliance for " + serial);
	}

	static <T extends Activity> T open(Class<T> screen, String applianceId) {
		// The elericID extra carries the appliance id, and setup() takes the activity through
		// create, start and resume.
		return Robolectric.buildActivity(screen, new Intent(MyApplication.context, screen).putExtra("elericID", applianceId))
				.setup().get();
	}

	static ListView list(Activity activity) {
		// Assumes the screen's root content view has the list as its first child.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the camera account in the account list and enters account in the dialog that follows the SDK download. */
	static AccountActivity logIn(String account) {
		AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// Row 0 is the camera account.
		shadowOf(list(activity)).performItemClick(0);
		// The latest dialog can be an earlier one, so the wait also requires an AlertDialog that
		// is showing, which happens only after the SDK download.
		Waits.until("the account dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content)).setText(account);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return activity;
	}

	static void tick() {
		// Advances the main looper clock by one second. It is called inside wait conditions so
		// that delayed UI updates run between polls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void logsInWithTheAccountDialogAndLoadsTheCameras() {
		camera("C100");
		AccountActivity activity = logIn(ACCOUNT);
		Waits.until("the token", 10000, () -> MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN") != null);
		// The downloaded SDK library must be unpacked under KeyList.yingshiDir.
		assertTrue(new File(KeyList.yingshiDir, "armeabi/libezviz_stand_in.so").isFile());
		// Five seconds of looper time let the delayed post-login work finish before the finder
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		find("C100");
		// The subtitle of the first account row must contain the signed-in account.
		TextView state = (TextView) list(activity).getChildAt(0).findViewById(R.id.list_item_sub_tv);
		assertTrue(state.getText().toString(), state.getText().toString().contains(ACCOUNT));
	}

	@Test
	public void anUnknownAccountIsRefused() {
		logIn("13000000000");
		Waits.until("the refusal", 10000, () -> toast().contains("用户名或密码错误"));
		assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false));
	}

	@Test
	public void logsInOnTheWebPageAfterAWrongPassword() throws Exception {
		YingshiLoginActivity activity = Robolectric.buildActivity(YingshiLoginActivity.class).setup().get();
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The shadow WebView only records the URL it was told to load, so the test posts the login
		// form to that page itself.
		String page = shadowOf(web).getLastLoadedUrl();
		// A wrong password returns status 200 rather than a redirect.
		assertEquals(200, post(page, "account=" + ACCOUNT + "&password=wrong").getResponseCode());
		String redirect = post(page, "account=" + ACCOUNT + "&password=secret").getHeaderField("Location");
		// The correct password yields a redirect, and the page's client must take over that URL
		// (returning true), sign in and finish the activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false));
	}

	@Test
	public void aStaleTokenIsRenewedThroughTheBackendAtStart() {
		// A valid app-backend session that never expires, so the renewal at start can go through
		// the backend.
		BackendUsers.Account user = BackendUsers.create("13800000005", "pw");
		MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", BackendUsers.issueToken(user));
		MyApplication.mBaseContext.setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", Long.MAX_VALUE);
		logIn(ACCOUNT);
		Waits.until("the token", 10000, () -> MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN") != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		String first = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN");
		// Puts the refresh time 1 ms in the past. Creating the service without a start command
		// must then fetch a different token and store a refresh time in the future.
		MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", System.currentTimeMillis() - 1);
		finder = Robolectric.buildService(DeviceFounderService.class).create();
		Waits.until("a new token", 10000, () -> !first.equals(MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN"))
				&& MyApplication.mBaseContext.getPrefLong("PKEY_YINGSHI_REFRESH_TIME") > System.currentTimeMillis());
	}

	/** The browser's form post, not following redirects. */
	static HttpURLConnection post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the caller can read the Location header of the response.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Closing the stream finishes the request body; the request is sent when the caller reads
		// the response.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return conn;
	}

	@Test
	public void watchesLiveOnTheMainPage() throws Exception {
		camera("C200");
		signedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		find("C200");
		main.findViewById(R.id.video_play).performClick();
		View loading = main.findViewById(R.id.realplay_loading_pb_ly);
		// The loading layout turning GONE is taken as the picture having started.
		Waits.until("the picture", 10000, () -> loading.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.vide_control).getVisibility());

		main.findViewById(R.id.video_talk).performClick();
		Waits.until("talking", 10000, () -> {
			tick();
			return icon(main, R.id.video_talk) == R.drawable.new_mainpage_video_record_choosed_icon;
		});
		main.findViewById(R.id.video_screenshot).performClick();
		Waits.until("the snapshot", 10000, () -> new File(found("C200").getCapturePath()).isFile());
		main.findViewById(R.id.video_movie_cut).performClick();
		Waits.until("recording", 10000, () -> main.findViewById(R.id.RecordTv).getVisibility() == View.VISIBLE);

		main.findViewById(R.id.video_stop).performClick();
		assertTrue(main.findViewById(R.id.video_play).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.realplay_sv).getVisibility());
	}

	@Test
	public void aCameraChosenFromTheDeviceListStopsTheOneThatPlays() throws Exception {
		camera("C201");
		camera("C202");
		signedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		find("C201");
		Waits.until("camera C202", 10000, () -> ThirdPartDeviceManager.getInstance().isFound("C202"));
		View loading = main.findViewById(R.id.realplay_loading_pb_ly);
		// Posts the camera update for the first camera, then for the second one.
		CustomBusProvider.postCameraUpdate(found("C201"));
		Waits.until("the first picture", 10000, () -> loading.getVisibility() == View.GONE);
		CustomBusProvider.postCameraUpdate(found("C202"));
		Waits.until("the second picture", 10000, () -> loading.getVisibility() == View.GONE);
		// Once the second camera plays, the first camera's supported qualities are empty, which
		// the test takes as the first playback having stopped.
		assertTrue(found("C201").getSupportedQualities().isEmpty());
	}

	@Test
	public void watchesLiveOnTheCameraPage() throws Exception {
		camera("C210");
		signedIn();
		find("C210");
		Activity page = open(ApliaceContentActivity.class, appliance("C210"));
		Waits.until("the picture", 10000, () -> page.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE);
		page.findViewById(R.id.realplay_previously_btn).performClick();
		Waits.until("the snapshot", 10000, () -> new File(found("C210").getCapturePath()).isFile());
		page.findViewById(R.id.realplay_record_btn).performClick();
		page.findViewById(R.id.realplay_talk_btn).performClick();
		Waits.until("recording and talking", 10000, () -> {
			tick();
			return icon(page, R.id.realplay_record_btn) == R.drawable.camera_video_stop
					&& icon(page, R.id.realplay_talk_btn) == R.drawable.camera_stop_talking;
		});
		page.findViewById(R.id.realplay_play_btn).performClick();
		assertEquals(R.drawable.camera_button_play_start, icon(page, R.id.realplay_play_btn));
	}

	@Test
	public void theCameraPageFollowsTheCameraAgainAfterAPause() throws Exception {
		camera("C220");
		signedIn();
		find("C220");
		ActivityController<ApliaceContentActivity> controller = Robolectric.buildActivity(ApliaceContentActivity.class,
				new Intent(MyApplication.context, ApliaceContentActivity.class).putExtra("elericID", appliance("C220"))).setup();
		Activity page = controller.get();
		Waits.until("the picture", 10000, () -> page.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE);
		// After pausing and resuming the page, talking must still work.
		controller.pause().resume();
		page.findViewById(R.id.realplay_talk_btn).performClick();
		Waits.until("talking after the pause", 10000, () -> {
			tick();
			return icon(page, R.id.realplay_talk_btn) == R.drawable.camera_stop_talking;
		});
	}

	static int icon(Activity activity, int id) {
		// Compares the resource id the shown drawable was created from, which identifies the
		// button's current state.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aPushedAlarmIsStoredNotifiedListedAndPlayedBack() throws Exception {
		camera("C300");
		signedIn();
		find("C300");
		// The alarm start is two minutes ago with the seconds zeroed, formatted in Locale.US; for
		// example, 10:15:42 becomes 10:13:00.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, -2);
		at.set(Calendar.SECOND, 0);
		AlarmInfo alarm = new AlarmInfo();
		alarm.setDeviceSerial("C300");
		alarm.setAlarmName("移动侦测");
		alarm.setAlarmType(10002);
		alarm.setAlarmStart(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(at.getTime()));
		EzvizAPI.getInstance().addAlarm(alarm);

		NotificationManager notifications = (NotificationManager) MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must appear; its content intent must open MainActivity, and one
		// important record must be stored for the serial.
		Waits.until("the notification", 10000, () -> shadowOf(notifications).size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, AllRecordDB.getInstance().queryImportantByMac("C300").size());

		Activity details = open(ApliaceInfoActivity.class, appliance("C300"));
		RecyclerView cards = (RecyclerView) details.findViewById(R.id.material_listview);
		// Scrolls to the last card so the alarm list gets bound and shown.
		cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
		View row = shown(details, "移动侦测");
		// Walks up from the matching text to the row whose parent is the ListView, because the
		// click is performed on the row.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		Waits.until("the clip", 10000, () -> details.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE);
	}

	/** Waits for the screen to show text; the view showing it. */
	static View shown(Activity activity, String text) {
		// A one-element array lets the lambda hand back the view it found.
		View[] found = new View[1];
		Waits.until(text, 10000, () -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
		return found[0];
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text equals the
	 * given text exactly, or null if there is none.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	@Test
	public void turnsHumanDetectionOnAndOffFromTheDetails() throws Exception {
		camera("C400");
		signedIn();
		find("C400");
		Activity details = open(ApliaceInfoActivity.class, appliance("C400"));
		View card = shown(details, "人体探测");
		// Climbs from the label to its enclosing switch card.
		while (!(card instanceof CustomSwitchCardView)) {
			card = (View) card.getParent();
		}
		// The first click must set defence to 1 and lock the camera; the second must set it back
		// to 0 and unlock it.
		for (int defence : new int[]{1, 0}) {
			card.findViewById(R.id.layout).performClick();
			Waits.until("defence " + defence, 10000, () -> defence("C400") == defence && found("C400").isLocked() == (defence == 1));
		}
	}

	static int defence(String serial) throws Exception {
		GetCameraInfoList all = new GetCameraInfoList();
		// Only the first page of 10 cameras is searched; a serial that is not on it gives -1.
		all.setPageSize(10);
		for (CameraInfo c : EzvizAPI.getInstance().getCameraInfoList(all)) {
			if (c.getDeviceSerial().equals(serial)) {
				return c.getDefence();
			}
		}
		return -1;
	}
}
