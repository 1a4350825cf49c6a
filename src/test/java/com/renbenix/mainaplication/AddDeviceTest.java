/*
 * Robolectric tests of each vendor's setup flow on ConfigDeviceActivity's "connect a new device"
 * page. Before each test freshProcess runs, then StandIns.start; a test turns Wi-Fi on and calls
 * tap, which builds the activity, runs the services it started and clicks the row showing a name.
 * Dialogs are then filled by enterWifi, logIn or cameraAccount, or the QR scanner is answered by
 * scan, and Waits.until polls the latest toast. listed builds a second activity and waits for its
 * status list to show the device. stop turns Wi-Fi off, waits out any WiWo search, idles the main
 * looper and destroys every service that services collected.
 */
package com.renbenix.mainaplication;

import static com.renbenix.mainaplication.AccountsTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartlinklib.SmartLinkManipulator;
import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.iii360.sup.common.utl.net.WifiHelp;
import com.renbenix.mainapp.R;
import com.videogo.openapi.EzvizAPI;
import com.zenlavex.lib.wiwo.model.SearchDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.device.BroadLinkDevice;
import standin.device.DogHub;
import standin.device.LanDevices;
import standin.device.RevogiStrip;
import standin.device.SmartLinkModules;
import standin.device.TalletroGateway;
import standin.xiaok.XiaoKCloud;

/** Each vendor's flow on the "connect a new device" page of ConfigDeviceActivity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	/**
	 * PASSWORD is long enough to be accepted where "short" is refused.
	 */
	static final String HOME = Wifi.HOME, PASSWORD = "home-pass-1";
	/**
	 * Shared by tap and listed, which run the services their activities start; stop destroys all
	 * of them.
	 */
	private final Services services = new Services();

	@Before
	public void start() throws Exception {
		DevicesTest.freshProcess();
		standin.StandIns.start();
	}

	@After
	public void stop() throws Exception {
		Wifi.off();
		// a WiWo search still running would end in the next test, closing its dialogs
		wiwoSearchOver();
		// Runs the work posted by the search before the services are destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		for (ServiceController<? extends Service> service : services.all()) {
			service.destroy();
		}
	}

	/** Waits until no WiWo search runs: as it ends, it stores each socket's state as the socket gave it when asked. */
	static void wiwoSearchOver() throws Exception {
		// Reads the private static sStatus by reflection and compares its text with "SEARCHING".
		Field search = SearchDevice.class.getDeclaredField("sStatus");
		search.setAccessible(true);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Also requires that no AsyncTask pool thread is active; waits up to 60 s.
		Waits.until("the WiWo search over", 60000, () -> !"SEARCHING".equals(String.valueOf(search.get(null))) && tasks.getActiveCount() == 0);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Depth-first; a view that isn't VISIBLE adds nothing and its whole subtree is skipped.
	 * Appends to and returns the list it is given.
	 */
	static List<String> texts(View view, List<String> texts) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}

	static List<String> rows(RecyclerView list) {
		// Lays the list out 20000 px tall, so every row within that height gets a child view to
		// read and click.
		list.measure(0, 0);
		list.layout(0, 0, 480, 20000);
		return texts(list, new ArrayList<>());
	}

	/** Opens ConfigDeviceActivity as the app does and taps name on its "connect a new device" page. */
	ConfigDeviceActivity tap(String name) {
		ConfigDeviceActivity activity = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
		services.run();
		return tap(activity, name);
	}

	static ConfigDeviceActivity tap(ConfigDeviceActivity activity, String name) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
		rows(list);
		// Matches any visible text in a row, so "" picks a row that has an empty TextView.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), new ArrayList<>()).contains(name)) {
				list.getChildAt(i).performClick();
				// Lets the work the click posted run before the caller fills in dialogs.
				shadowOf(Looper.getMainLooper()).idle();
				return activity;
			}
		}
		// The failure lists every row text that was found.
		throw new AssertionError("no row " + name + " in " + rows(list));
	}

	/** Opens the status page of ConfigDeviceActivity and waits until it lists name. */
	void listed(String name) {
		ConfigDeviceActivity activity = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
		services.run();
		// The status list; polled for up to 130 s.
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
		Waits.until(name + " listed", 130000, () -> rows(list).contains(name));
	}

	/** Fills in the Wi-Fi dialog of a setup (ssid null: as offered) and confirms it. */
	static void enterWifi(String ssid, String password) {
		// The dialog must be showing and contain the password field et_devices.
		Waits.until("the Wi-Fi dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.et_devices) != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With ssid null, et_rooms keeps the network the dialog filled in.
		if (ssid != null) {
			((TextView) dialog.findViewById(R.id.et_rooms)).setText(ssid);
		}
		((TextView) dialog.findViewById(R.id.et_devices)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String string(int id) {
		return app().getString(id);
	}

	@Test
	public void dogHubIsPutOnTheHomeNetworkThroughItsAccessPoint() {
		DogHub hub = LanDevices.waitingDog;
		// Both networks are in range; after setup the current SSID is checked to be HOME again.
		Wifi.on(HOME, "HF-A11-F0A1");
		ConfigDeviceActivity activity = tap(string(R.string.dog_name));
		ListView found = (ListView) activity.findViewById(R.id.config_listview);
		// One hub is found through its access point.
		assertEquals(1, found.getCount());
		found.performItemClick(found, 0, 0);
		// The short password is refused with passwordnotice, so the row is tapped again with
		// PASSWORD.
		enterWifi(null, "short");
		Waits.until("the password refused", 5000, () -> toast().equals(string(R.string.passwordnotice)));
		found.performItemClick(found, 0, 0);
		enterWifi(null, PASSWORD);
		Waits.until("the hub set up", 60000, () -> toast().equals(string(R.string.dog_config_sucess)));
		assertTrue(activity.isFinishing());
		// The hub holds the SSID and the text "WPA2PSK,AES," followed by the password.
		assertArrayEquals(new String[] {HOME, "WPA2PSK,AES," + PASSWORD}, hub.network());
		assertEquals(HOME, new WifiHelp(app()).getCurrentSSID());
		listed(hub.mac);
	}

	@Test
	public void wiwoSocketJoinsThroughSmartLink() {
		Wifi.on(HOME);
		ConfigDeviceActivity activity = tap(string(R.string.zenlavex_name));
		enterWifi(null, PASSWORD);
		Waits.until("the socket set up", 10000, () -> toast().equals(string(R.string.smartlink_config_success)));
		// The modules heard the SSID and the password, joined by a newline.
		assertEquals(HOME + "\n" + PASSWORD, SmartLinkModules.heard());
		// Lowered so the second attempt, with no module waiting, fails inside the 10 s wait;
		// restored to 60000 before listing.
		SmartLinkManipulator.timeoutMillis = 2000;
		tap(activity, string(R.string.zenlavex_name));
		enterWifi(null, PASSWORD);
		Waits.until("no device answering", 10000, () -> toast().equals(string(R.string.smartlink_config_fail)));
		SmartLinkManipulator.timeoutMillis = 60000;
		listed(LanDevices.waitingWiwo.name());
	}

	@Test
	public void broadLinkDevicesJoinThroughEasyConfigOfTheirGeneration() {
		Wifi.on(HOME);
		BroadLinkDevice plug = LanDevices.waitingBroadLink;
		ConfigDeviceActivity activity = tap(string(R.string.broaldlinkv2config));
		enterWifi(null, PASSWORD);
		Waits.until("the second generation device set up", 10000, () -> toast().equals(string(R.string.smartlink_config_success)));
		// Only the second-generation device joins from the first row; the first-generation plug
		// stays off until its own row is used.
		assertTrue(LanDevices.waitingBroadLink2.isOnNetwork());
		assertFalse(plug.isOnNetwork());
		// This row is matched by its literal text.
		tap(activity, "博联1代配置");
		enterWifi(null, PASSWORD);
		Waits.until("the plug set up", 10000, () -> toast().equals(string(R.string.smartlink_config_success)));
		listed(plug.name());
	}

	@Test
	public void revogiStripJoinsANetworkItSees() {
		RevogiStrip strip = LanDevices.waitingRevogi;
		Wifi.on(HOME, "Revogi-F0A4");
		ConfigDeviceActivity activity = tap(string(R.string.revogi));
		enterWifi("OtherWifi", PASSWORD);
		// OtherWifi isn't among the networks the strip sees, so it is refused.
		Waits.until("a network it does not see refused", 10000, () -> toast().equals(string(R.string.revogi_config_fail)));
		tap(activity, string(R.string.revogi));
		enterWifi(HOME, PASSWORD);
		Waits.until("the strip set up", 10000, () -> toast().equals(string(R.string.revogi_config_done)));
		assertEquals(HOME, strip.joinedNetwork());
		listed(strip.mac);
	}

	@Test
	public void haierApplianceJoinsThroughSmartConfig() {
		Wifi.on(HOME);
		ConfigDeviceActivity activity = tap(string(R.string.Haier));
		enterWifi(null, PASSWORD);
		// The toast shows the value string of the uSDK result constant.
		Waits.until("the appliance set up", 10000, () -> toast().equals(uSDKErrorConst.RET_USDK_OK.getValue()));
		uSDKDevice conditioner = LanDevices.waitingHaier;
		assertEquals(uSDKDeviceStatusConst.STATUS_READY, conditioner.getStatus());
		tap(activity, string(R.string.Haier));
		enterWifi(null, PASSWORD);
		// No appliance is waiting for the second run, so it ends with the timeout value.
		Waits.until("none waiting", 10000, () -> toast().equals(uSDKErrorConst.ERR_USDK_TIMEOUT.getValue()));
		listed(conditioner.getDeviceMac());
	}

	@Test
	public void aTestAccountIsAskedToLogOutFirst() {
		// A test account that is signed in is asked to log out; confirming clears both flags,
		// finishes the activity and starts StartActivity.
		MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", true);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", true);
		ConfigDeviceActivity activity = tap(string(R.string.Haier));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("需要退出试用帐号", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT"));
		assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"));
		assertEquals(StartActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Answers the scanner the setup opened with text, as ZBarScanActivity returns a code it read. */
	static void scan(ConfigDeviceActivity activity, String text) {
		// Takes the activity the setup started for a result and checks that it is
		// ZBarScanActivity.
		ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ZBarScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
		// Uses the intent's requestcode extra as the request code, or RESULT_OK (-1) when it has
		// none.
		shadowOf(activity).receiveResult(scanner.intent, scanner.intent.getIntExtra("requestcode", Activity.RESULT_OK),
				new Intent().putExtra("result", text));
	}

	static AlertDialog dialogWith(int viewId) {
		// Waits for a showing AlertDialog that contains viewId.
		Waits.until("a dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Fills in the account dialog of a vendor and confirms it. */
	static void logIn(String account, String password) {
		AlertDialog dialog = dialogWith(R.id.et_password);
		((TextView) dialog.findViewById(R.id.account)).setText(account);
		((TextView) dialog.findViewById(R.id.et_password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Enters account in the camera account dialog that follows the SDK download. */
	static void cameraAccount(String account) {
		AlertDialog dialog = dialogWith(R.id.content);
		((TextView) dialog.findViewById(R.id.content)).setText(account);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void cameraIsAddedByItsCodeAfterTheLogin() {
		EzvizAPI.getInstance().setAccount(CameraTest.ACCOUNT, "secret");
		// The external storage state is set to mounted before the first tap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Wifi.on(HOME);
		ConfigDeviceActivity activity = tap(string(R.string.Ezviz));
		// An account unknown to EzvizAPI is refused.
		cameraAccount("13000000000");
		Waits.until("an unknown account refused", 10000, () -> toast().contains("用户名或密码错误"));
		tap(activity, string(R.string.Ezviz));
		cameraAccount(CameraTest.ACCOUNT);
		Waits.until("the login", 10000, () -> MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN"));
		// Lets four seconds of looper time pass after the login, so the toast read next is the
		// login's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("成功登录萤石帐号", toast());
		String serial = LanDevices.WAITING_CAMERA;
		tap(activity, string(R.string.Ezviz));
		// Item 0 of the choice dialog leads to the Wi-Fi setup; item 1 to the scanner in the loop
		// below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		enterWifi(null, PASSWORD);
		Waits.until("the camera on the network", 5000, () -> OneStepWifiConfigurationManager.hasJoined(serial));
		for (String code : new String[] {"ABCDEF", LanDevices.WAITING_CAMERA_CODE}) {
			tap(activity, string(R.string.Ezviz));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			// The scanned text holds four fields separated by \r: a domain, the serial, the code
			// and a model; "ABCDEF" goes first and isn't accepted, then the camera's own code.
			scan(activity, "ys7.com\r" + serial + "\r" + code + "\rCS-C6-31WFR");
			shadowOf(Looper.getMainLooper()).idle();
			if (code.equals("ABCDEF")) {
				assertFalse("a wrong code refused", toast().startsWith("成功添加萤石设备"));
			}
		}
		// Only the second code adds the camera, so the success toast names its serial.
		Waits.until("the camera added", 10000, () -> toast().equals("成功添加萤石设备" + serial));
		listed(serial);
	}

	@Test
	public void talletroGatewayIsFoundAndLoggedIn() {
		TalletroGateway gateway = LanDevices.talletro;
		ConfigDeviceActivity activity = tap("Talletro");
		// The gateway's mac with the password 000000 is refused.
		logIn(gateway.mac, "000000");
		Waits.until("the wrong password refused", 10000, () -> toast().equals("网关账号错误，请重新登陆"));
		tap(activity, "Talletro");
		AlertDialog dialog = dialogWith(R.id.et_password);
		// scan_account finds the gateway and fills in its mac; default_passwd then fills in the
		// password.
		dialog.findViewById(R.id.scan_account).performClick();
		Waits.until("the gateway found", 10000, () -> gateway.mac.equals(((TextView) dialog.findViewById(R.id.account)).getText().toString()));
		dialog.findViewById(R.id.default_passwd).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until("the login", 10000, () -> MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN"));
		listed("0123456789ABCDEF");
	}

	@Test
	public void huantengDeviceIsBoundByItsCodeToTheAssignedAccount() {
		AccountsTest.signIn("13800000015");
		ConfigDeviceActivity activity = tap("幻腾设备");
		AlertDialog dialog = dialogWith(R.id.et_password);
		// The neutral button has an account assigned into the account field; the wait checks that
		// field is no longer empty.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Waits.until("the account assigned", 10000, () -> ((TextView) dialog.findViewById(R.id.account)).getText().length() > 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until("the login", 10000, () -> MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN"));
		tap(activity, "幻腾设备");
		// X0015 is an unknown code and is refused; B0015 is bound and then listed.
		scan(activity, "http://qr.example/d/X0015");
		Waits.until("an unknown code refused", 10000, () -> toast().startsWith("添加失败"));
		tap(activity, "幻腾设备");
		scan(activity, "http://qr.example/d/B0015");
		Waits.until("the bulb bound", 10000, () -> toast().equals("添加成功"));
		listed("B0015");
	}

	@Test
	public void xiaoKAccountIsLoggedInThroughItsWebFormAndBound() {
		AccountsTest.signIn("13800000016");
		XiaoKCloud.addAccount("xk15", "xk-pass");
		// The K device K0015 is registered under xk15, so binding the account lists it.
		XiaoKCloud.addK("xk15", "K0015", "卧室K", "1");
		// the XiaoK row has no name
		ConfigDeviceActivity activity = tap("");
		logIn("xk15", "wrong");
		Waits.until("the wrong password refused", 10000,
				() -> toast().equals(string(R.string.kongke_account_login_fail_please_retry)));
		tap(activity, "");
		logIn("xk15", "xk-pass");
		Waits.until("the account bound", 10000, () -> toast().equals(string(R.string.bind_to_magi_sucess)));
		listed("K0015");
	}
}
