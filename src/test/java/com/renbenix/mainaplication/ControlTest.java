/*
 * Drives the app end to end under Robolectric against device and cloud objects that each test sets
 * up: the app's device search finds them by MAC or name, the add dialog puts them into rooms, and
 * the test then presses the main grid, control pages and detail cards. Each check compares what
 * the UI shows with what the device or cloud record reports. start nulls the app's static
 * singletons and caches and reports Wi-Fi connected, so every test must call find before intoRoom,
 * and intoRoom before any grid, page or details lookup. Waits.until polls a condition, and until
 * also runs the main looper so delayed status updates arrive.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DBOperation;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.view.SeekArc;
import com.renbenix.mainapp.R;
import com.zenlavex.lib.wiwo.model.SearchDevice;

import cc.talletro.ihome.wan.NetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.device.BroadLinkDevice;
import standin.device.LanDevices;
import standin.device.RevogiStrip;
import standin.huanteng.HuantengCloud;
import standin.xiaok.XiaoKCloud;

/**
 * Control jobs from the main page's grid and the appliance's control page, against the device
 * stand-ins found by the app's finders and put into rooms through its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	/**
	 * Collects the controllers of the services that run starts; stop destroys each one that all
	 * returns after every test, so no search keeps running into the next test's reset.
	 */
	private final Services services = new Services();
	/**
	 * Main page, built after the appliances are in rooms; cell and tap read its grid, so each test
	 * sets it before calling them and rebuilds it when the grid must show a newly added appliance.
	 */
	private MainActivity main;

	/** Each test starts like a fresh process: no device manager, appliance cache or SDK clients yet. */
	@Before
	public void start() throws Exception {
		// Stops any NetSDK client left from an earlier test; the lines after it null the static
		// singletons by reflection, so the next getInstance call on each builds a new one.
		NetSDK.stopClient();
		field(ThirdPartDeviceManager.class, "instance").set(null, null);
		field(ElericApliaceDB.class, "instance").set(null, null);
		field(SearchDevice.class, "sStatus").set(null, null);
		// The appliance caches are static maps that nulling instance does not empty, so each is
		// cleared in place; a leftover entry could put an earlier test's appliance into this
		// test's grid.
		for (String cache : new String[] {"apliacesById", "apliacesByRoom", "apliacesByType"}) {
			((Map<?, ?>) field(ElericApliaceDB.class, cache).get(null)).clear();
		}
		DBOperation.resetInstance();
		AllRecordDB.resetInstance();
		// StandIns starts only after the reset; each test then adds the devices and accounts it
		// needs.
		standin.StandIns.start();
		// Marks an active, connected Wi-Fi network on the shadow connectivity service, so code
		// that checks the active network sees Wi-Fi.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void stop() {
		// Destroys every service started through run during the test.
		for (ServiceController<? extends Service> service : services.all()) {
			service.destroy();
		}
	}

	/**
	 * Opens a private field for the resets in start and for reading SeekArc's listener; static
	 * fields are then set or read with a null target.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Robolectric's application, used as the context for system services, intents and shadows.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}


	/** Starts the app's device search and waits for the finders to find these devices. */
	private void find(String... macs) {
		// getInstance builds the manager anew after start nulled it; isFound is then read on this
		// same instance.
		ThirdPartDeviceManager devices = ThirdPartDeviceManager.getInstance();
		services.run();
		// Devices may take up to 50000 ms to appear; the wait's limit is 60000, so a check after
		// end fails with the list of missing MACs rather than with a bare timeout.
		long end = System.currentTimeMillis() + 50000;
		long[] allFoundSince = {0};
		// all found, and still a second later: a second start of the app's device search drops those found before it
		Waits.until("the devices", 60000, () -> {
			List<String> missing = new ArrayList<>(Arrays.asList(macs));
			missing.removeIf(mac -> devices.isFound(mac.toUpperCase()));
			assertTrue(missing.toString(), missing.isEmpty() || System.currentTimeMillis() < end);
			// Records when all devices were first found and resets to zero if any goes missing
			// again; for example, all found at t=5000 ends the wait on the first check at or after
			// t=6000.
			allFoundSince[0] = !missing.isEmpty() ? 0 : allFoundSince[0] == 0 ? System.currentTimeMillis() : allFoundSince[0];
			return allFoundSince[0] > 0 && System.currentTimeMillis() - allFoundSince[0] >= 1000;
		});
	}

	/** Puts the found device into the room through its dialog, naming its appliance if asked. */
	private ElericApliace intoRoom(String mac, String room, String name) {
		// A fresh MainActivity hosts the dialog that addDeviceToRoom shows; that dialog is then
		// read back as the latest AlertDialog.
		ThirdPartDeviceManager.getInstance().getDevice(mac).addDeviceToRoom(Robolectric.buildActivity(MainActivity.class).setup().get());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_rooms)).setText(room);
		if (name != null) {
			((TextView) dialog.findViewById(R.id.et_devices)).setText(name);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main looper, so the appliance is stored
		// before the database is read.
		ShadowLooper.idleMainLooper();
		// Returns the last appliance getByMac lists for the upper-cased MAC; each test calls this
		// once per device, so the list holds the one just added.
		List<ElericApliace> apliaces = ElericApliaceDB.getInstance().getByMac(mac.toUpperCase());
		return apliaces.get(apliaces.size() - 1);
	}

	/** The grid cell of the appliance on the main page. */
	private View cell(ElericApliace apliace) {
		// The adapter's items are Integer indices into ElericApliaceDB.getAll(); null items are
		// skipped and the appliance is matched by id.
		GridView grid = (GridView) main.findViewById(R.id.girdview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item != null && ElericApliaceDB.getInstance().getAll().get((Integer) item).getId().equals(apliace.getId())) {
				// getView with no view to recycle builds a new cell, so it shows the adapter's
				// state at the moment of the call.
				return grid.getAdapter().getView(i, null, grid);
			}
		}
		// Fails when no cell matches, for example when main was built before the appliance went
		// into a room.
		throw new AssertionError(apliace.getName() + " is not in the grid");
	}

	/**
	 * Finds the cell's position as cell does, then clicks it.
	 */
	private void tap(ElericApliace apliace) {
		GridView grid = (GridView) main.findViewById(R.id.girdview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item != null && ElericApliaceDB.getInstance().getAll().get((Integer) item).getId().equals(apliace.getId())) {
				// performItemClick with a null view still runs the grid's item click listener for
				// position i.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(apliace.getName() + " is not in the grid");
	}

	/** What the grid shows for the appliance: "on", "off" or "unable". */
	private String shown(ElericApliace apliace) {
		// Reads the resource the cell's background drawable was created from; anything other than
		// the type's on or off icon counts as unable.
		int id = shadowOf(((ImageView) cell(apliace).findViewById(R.id.item_bg)).getDrawable()).getCreatedFromResId();
		return id == apliace.getType().getOnIconRes() ? "on" : id == apliace.getType().getOffIconRes() ? "off" : "unable";
	}

	private void waitShown(ElericApliace apliace, String state) {
		// Each check builds the cell again through shown, since a cell from cell does not change
		// afterwards.
		until(apliace.getMac() + " " + state, () -> state.equals(shown(apliace)));
	}

	/** Waits for the condition while the app's clock runs on, as status updates come delayed. */
	private static void until(String what, Callable<Boolean> condition) {
		// Each check first runs the main looper through 100 ms of its clock so delayed posts fire;
		// 30000 is the limit passed to Waits.until.
		Waits.until(what, 30000, () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	/** The appliance's control page, as its grid cell opens it. */
	private static ApliaceContentActivity page(ElericApliace apliace) {
		// Builds the control page from the same elericID extra that open reads from the grid's
		// intent, without tapping the grid.
		Intent intent = new Intent(app(), ApliaceContentActivity.class).putExtra("elericID", apliace.getId());
		return Robolectric.buildActivity(ApliaceContentActivity.class, intent).setup().get();
	}

	/** The non-empty texts of the visible views under view, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Invisible or gone views are skipped with all their children, so hidden texts never
		// count; the walk is depth-first.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Taps the appliance in the grid and opens the page its tap asks for. */
	private ApliaceContentActivity open(ElericApliace apliace) {
		tap(apliace);
		// A one-element array lets the lambda keep the intent it finds; the wait polls the next
		// started activity for up to 5000.
		Intent[] next = new Intent[1];
		Waits.until("the page of " + apliace.getName(), 5000,
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Fails if the tap started any activity other than the control page.
		assertEquals(ApliaceContentActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(ApliaceContentActivity.class, next[0]).setup().get();
	}

	/** The appliance's details, as a long press opens them. */
	private static ApliaceInfoActivity details(ElericApliace apliace) {
		// Opens the details from the elericID extra, as a long press would.
		Intent intent = new Intent(app(), ApliaceInfoActivity.class).putExtra("elericID", apliace.getId());
		return Robolectric.buildActivity(ApliaceInfoActivity.class, intent).setup().get();
	}

	/** The texts on the appliance's details: its info and every card. */
	private static List<String> detailTexts(ElericApliace apliace) {
		ApliaceInfoActivity info = details(apliace);
		// Texts of the window come first; the RecyclerView's cards follow from cards, which lays
		// each one out in turn.
		List<String> texts = texts(info.getWindow().getDecorView());
		for (View card : cards(info)) {
			texts.addAll(texts(card));
		}
		return texts;
	}

	/** The views of the cards on the details, each laid out in turn. */
	private static List<View> cards(Activity details) {
		RecyclerView list = (RecyclerView) details.findViewById(R.id.material_listview);
		List<View> cards = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Scrolling to i, then measuring and laying out at 480 by 4000, makes the RecyclerView
			// bind a holder for position i; an unbound position would give a null holder here.
			list.scrollToPosition(i);
			list.measure(0, 0);
			list.layout(0, 0, 480, 4000);
			cards.add(list.findViewHolderForAdapterPosition(i).itemView);
		}
		return cards;
	}

	/** The card on the details that shows the text. */
	private static View card(Activity details, String text) {
		// Returns the first card that has the text exactly; cards are laid out again on every
		// call, so a wait that calls card sees new content.
		for (View card : cards(details)) {
			if (texts(card).contains(text)) {
				return card;
			}
		}
		throw new AssertionError("no card " + text);
	}

	/** The cell of port i on a strip's page. */
	private static View port(ApliaceContentActivity page, int i) {
		RecyclerView grid = (RecyclerView) page.findViewById(R.id.gridView);
		grid.measure(0, 0);
		// A 480 by 4000 layout binds the holders; i is zero-based, so port(page, 1) is the strip's
		// second port.
		grid.layout(0, 0, 480, 4000);
		return grid.findViewHolderForAdapterPosition(i).itemView;
	}

	/** The label of port i; it is black while the port is on. */
	private static TextView label(ApliaceContentActivity page, int i) {
		return (TextView) port(page, i).findViewById(R.id.desc_text);
	}

	private static void waitPort(ApliaceContentActivity page, int i, boolean on) {
		// Any colour other than the on or off colour keeps the wait going.
		until("port " + i + (on ? " on" : " off"), () -> label(page, i).getCurrentTextColor() == (on ? 0xff333333 : 0xff888888));
	}

	/** Signed in to the Talletro gateway as its login dialog leaves it. */
	public static void talletroSignedIn() {
		// Writes the preferences the login dialog would leave: the gateway id is the gateway's
		// MAC, with its password.
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", LanDevices.talletro.mac);
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", LanDevices.talletro.password);
	}

	/** Signed in to the Huanteng cloud through the app's login dialog, with its event socket's token. */
	public static void huantengSignedIn(String email) {
		HuantengCloud.addAccount(email, "ht-pass");
		// The dialog the call shows is read back as the latest dialog and filled with the account
		// added above.
		HuantengUtils.showAssignAccountDialog(Robolectric.buildActivity(MainActivity.class).setup().get(), false);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.account)).setText(email);
		((TextView) dialog.findViewById(R.id.et_password)).setText("ht-pass");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sign-in counts only once the event socket's token is stored in the preferences.
		Waits.until("the Huanteng user", 5000, () -> MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN") != null);
	}

	/** Moves the seek bar as a finger would, letting go at progress. */
	private static void slide(SeekBar bar, int progress) {
		// Start, set progress, then stop, in a touch's order, so a listener acting on stop reads
		// the final progress.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	/** Signed in to the XiaoK cloud through the app's web login. */
	private static void xiaokSignedIn(String user) {
		XiaoKCloud.addAccount(user, "xk-pass");
		// loginAccount must return true; the stored user id then marks the app as signed in.
		assertTrue(XiaoKUtils.loginAccount(user, "xk-pass"));
		Waits.until("the XiaoK user", 5000, () -> MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID") != null);
	}

	@Test
	public void socketsAndSwitchesTurnOnOffAndToggle() throws Exception {
		// The Talletro device's id, used both as the name find looks for and as the key of its
		// endpoint data.
		String talletro = "0123456789ABCDEF";
		talletroSignedIn();
		xiaokSignedIn("xk1");
		JSONObject k = XiaoKCloud.addK("xk1", "K0001", "书桌", "1");
		find(LanDevices.reco.mac, LanDevices.wiwoSocket.name(), LanDevices.broadLink.name(), talletro, "K0001");
		// LinkedHashMap keeps insertion order, so appliances are checked in the order they went
		// into rooms; each value reads whether the device itself is on.
		Map<ElericApliace, Callable<Boolean>> sockets = new LinkedHashMap<>();
		sockets.put(intoRoom(LanDevices.reco.mac, "客厅", "插座"), LanDevices.reco::isOn);
		sockets.put(intoRoom(LanDevices.wiwoSocket.name(), "客厅", "台灯"), LanDevices.wiwoSocket::isOn);
		sockets.put(intoRoom(LanDevices.broadLink.name(), "卧室", "电视"), LanDevices.broadLink::isOn);
		// For the Talletro device, on means endpoint data "1"; for the XiaoK socket below, its
		// cloud record's state is "open".
		sockets.put(intoRoom(talletro, "卧室", "插座"), () -> "1".equals(LanDevices.talletro.epData(talletro)));
		sockets.put(intoRoom("K0001", "书房", "插座"), () -> "open".equals(k.optString("state")));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (Map.Entry<ElericApliace, Callable<Boolean>> socket : sockets.entrySet()) {
			ElericApliace apliace = socket.getKey();
			// Each device starts off; one tap on its cell turns it on, first in the grid and then
			// on the device.
			waitShown(apliace, "off");
			tap(apliace);
			waitShown(apliace, "on");
			Waits.until(apliace.getMac() + " on", 5000, socket.getValue());
			ApliaceContentActivity page = page(apliace);
			// Buttons run close, open, then toggle: after open the device is on, so the toggle
			// turns it off and only open expects on.
			for (int button : new int[] {R.id.close, R.id.open, R.id.change_status}) {
				// a search's answer from before a press would bring the old state back, and the toggle reads it
				AddDeviceTest.wiwoSearchOver();
				page.findViewById(button).performClick();
				waitShown(apliace, button == R.id.open ? "on" : "off");
				// Checks the device itself, not only the grid, against the button.
				Waits.until(apliace.getMac() + " " + button, 5000, () -> socket.getValue().call() == (button == R.id.open));
			}
		}
	}

	@Test
	public void stripPortsOpenCloseBecomeAppliancesAndReadPower() throws Exception {
		// Port 1 is on at 60.5 W before the search, so the page must show the state the strip
		// reports.
		RevogiStrip strip = RevogiStrip.add("SWW6010000000021");
		strip.setWatts(1, 60.5f);
		strip.setOn(1, true);
		BroadLinkDevice hy = BroadLinkDevice.add("b4:43:0d:00:00:21", BroadLinkDevice.HY_SOCKETS);
		huantengSignedIn("ht2@example.com");
		JSONArray wallChannels = HuantengCloud.addDevice("ht2@example.com", "Z21", "墙壁开关").getJSONArray("channels");
		find(strip.mac, hy.name(), "Z21");
		ElericApliace stripApliace = intoRoom(strip.mac, "客厅", null);
		ElericApliace hyApliace = intoRoom(hy.name(), "客厅", null);
		ElericApliace wall = intoRoom("Z21", "客厅", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ApliaceContentActivity page = open(stripApliace);
		waitPort(page, 1, true);
		port(page, 0).performClick();
		waitPort(page, 0, true);
		port(page, 1).performClick();
		waitPort(page, 1, false);
		assertTrue(strip.isOn(0) && !strip.isOn(1));
		// the button below switches the whole strip: off while any port is on, then on
		page.findViewById(R.id.fab).performClick();
		// After the first press port 0 goes off; after the second, ports 1 and 5 are on, so the
		// press switched the strip as a whole.
		waitPort(page, 0, false);
		page.findViewById(R.id.fab).performClick();
		waitPort(page, 5, true);
		assertTrue(strip.isOn(1) && strip.isOn(5));

		// port 2 becomes an appliance of its own, on the grid and on the strip's page
		assertTrue(detailTexts(stripApliace).contains("当前功率：60W"));
		ApliaceInfoActivity info = details(stripApliace);
		// menu_add opens the dialog that makes a port an appliance; its room field takes "2",
		// which the page shows on label index 1, so the number counts ports from one.
		shadowOf(info).clickMenuItem(R.id.menu_add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_rooms)).setText("2");
		((TextView) dialog.findViewById(R.id.et_devices)).setText("台灯");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The new appliance is second under the strip's MAC, after the strip itself.
		ElericApliace lamp = ElericApliaceDB.getInstance().getByMac(strip.mac).get(1);
		assertEquals("台灯", label(page(stripApliace), 1).getText().toString());
		// Rebuilt so the grid includes the new appliance.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Port 1 is still on from the second whole-strip press; tapping the lamp turns off only
		// port 1, and its details read the strip's power.
		waitShown(lamp, "on");
		tap(lamp);
		waitShown(lamp, "off");
		assertTrue(!strip.isOn(1) && strip.isOn(0));
		assertTrue(detailTexts(lamp).contains("当前功率：60W"));

		// the BroadLink socket strip on the same page
		page = open(hyApliace);
		// Port 2 is clicked on and off, then port 3 on, so only port 3 ends on.
		port(page, 2).performClick();
		waitPort(page, 2, true);
		port(page, 2).performClick();
		waitPort(page, 2, false);
		port(page, 3).performClick();
		waitPort(page, 3, true);
		assertTrue(!hy.isOn(2) && hy.isOn(3));

		// and the Huanteng wall switch's channels
		page = open(wall);
		// Channel 1 on the page matches channels[1] in the cloud record; channel 0 must stay off.
		port(page, 1).performClick();
		waitPort(page, 1, true);
		assertTrue(wallChannels.getJSONObject(1).getBoolean("turned_on") && !wallChannels.getJSONObject(0).getBoolean("turned_on"));
		port(page, 1).performClick();
		waitPort(page, 1, false);
		assertTrue(!wallChannels.getJSONObject(1).getBoolean("turned_on"));
	}

	@Test
	public void theBroadLinkStripsButtonSwitchesItOffWhileAPortIsOn() throws Exception {
		BroadLinkDevice hy = BroadLinkDevice.add("b4:43:0d:00:00:22", BroadLinkDevice.HY_SOCKETS);
		find(hy.name());
		ElericApliace hyApliace = intoRoom(hy.name(), "客厅", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ApliaceContentActivity page = open(hyApliace);
		// With only port 2 on, the button turns every port off; a second press turns them on
		// again, checked on ports 0 and 2.
		port(page, 2).performClick();
		waitPort(page, 2, true);
		page.findViewById(R.id.fab).performClick();
		until("all ports off", () -> !hy.isOn(0) && !hy.isOn(2));
		page.findViewById(R.id.fab).performClick();
		until("all ports on", () -> hy.isOn(0) && hy.isOn(2));
	}

	@Test
	public void lightsDimAndChangeColour() throws Exception {
		huantengSignedIn("ht3@example.com");
		JSONObject bulb = HuantengCloud.addDevice("ht3@example.com", "B31", "吊灯");
		find("B31");
		ElericApliace light = intoRoom("B31", "客厅", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitShown(light, "off");
		tap(light);
		waitShown(light, "on");
		// One tap on the grid sets turned_on in the bulb's cloud record.
		assertTrue(bulb.optBoolean("turned_on"));

		ApliaceContentActivity page = page(light);
		Button toggle = (Button) page.findViewById(R.id.close);
		// While the bulb is on, the close button shows the text for turning the light off.
		assertEquals("关灯", toggle.getText().toString());
		// each tune sends the other value as the app last had it from the bulb
		IHightLightDevice device = (IHightLightDevice) ThirdPartDeviceManager.getInstance().getFoundDevice("B31");
		slide((SeekBar) page.findViewById(R.id.seekBarLight), 40);
		// 40 on the bar arrives as 0.4 in the bulb record and in the device's brightness.
		until("dimmed", () -> Math.abs(bulb.optDouble("brightness") - 0.4) < 0.01 && Math.abs(device.getBrightness() - 0.4) < 0.01);
		slide((SeekBar) page.findViewById(R.id.seekBarColor), 75);
		// 75 on the colour bar arrives as hue 0.75 and as the device's colour temperature.
		until("coloured", () -> Math.abs(bulb.optDouble("hue") - 0.75) < 0.01 && Math.abs(device.getColorTemperature() - 0.75) < 0.01);
		toggle.performClick();
		// Switching off also changes the button's text.
		until("switched off", () -> !bulb.optBoolean("turned_on") && "开灯".equals(toggle.getText().toString()));
		// opened again, the page shows what the bulb reports
		page = page(light);
		// Reopened, each bar reads one below what was slid, 39 for 40 and 74 for 75, from what the
		// bulb reports.
		assertEquals(39, ((SeekBar) page.findViewById(R.id.seekBarLight)).getProgress());
		assertEquals(74, ((SeekBar) page.findViewById(R.id.seekBarColor)).getProgress());
		// a scene's or timer's switch task runs once
		int records = AllRecordDB.getInstance().queryAll().size();
		Task on = new Task();
		on.setTitle("FKEY_SWITCH_OPEN");
		// doTask with this title and a null second argument switches the bulb on.
		light.doTask(on, null);
		until("switched on by a task", () -> bulb.optBoolean("turned_on"));
		assertEquals(records + 1, AllRecordDB.getInstance().queryAll().size());
	}

	@Test
	public void curtainsOpenCloseStopAndGoToAPosition() throws Exception {
		huantengSignedIn("ht4@example.com");
		JSONObject curtain = HuantengCloud.addDevice("ht4@example.com", "G41", "窗帘");
		find("G41");
		ElericApliace apliace = intoRoom("G41", "卧室", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ApliaceContentActivity page = open(apliace);
		// The curtain starts closed, so the page shows 0%.
		assertEquals("0%", ((TextView) page.findViewById(R.id.percent)).getText().toString());
		page.findViewById(R.id.open).performClick();
		until("moving", () -> HuantengCloud.position(curtain) > 0);
		page.findViewById(R.id.pause).performClick();
		// Stopping shows as a target below 100.
		until("stopped", () -> curtain.optInt("target") < 100);
		int stopped = HuantengCloud.position(curtain);
		// 300 ms later the position must be unchanged, so pause halted the motion.
		Thread.sleep(300);
		assertTrue(stopped < 100 && HuantengCloud.position(curtain) == stopped);
		page.findViewById(R.id.close).performClick();
		until("closed", () -> HuantengCloud.position(curtain) == 0);
		SeekArc arc = (SeekArc) page.findViewById(R.id.seekarc);
		// setProgress alone does not end a touch, so the listener read by reflection is told the
		// touch stopped at 40.
		arc.setProgress(40);
		((SeekArc.OnSeekArcChangeListener) field(SeekArc.class, "listener").get(arc)).onStopTrackingTouch(arc);
		until("at 40%", () -> HuantengCloud.position(curtain) == 40);
		// the app follows the curtain until it stands, and its page shows where
		until("shown at 40%", () -> "40%".equals(((TextView) page(apliace).findViewById(R.id.percent)).getText().toString()));
	}

	@Test
	public void aCurtainTaskOfASceneOrTimerMovesTheCurtain() throws Exception {
		huantengSignedIn("ht6@example.com");
		JSONObject curtain = HuantengCloud.addDevice("ht6@example.com", "G61", "窗帘");
		find("G61");
		ElericApliace apliace = intoRoom("G61", "卧室", null);
		// the task the curtain's action page makes for "打开到40%"
		Task task = new Task();
		task.setTargetId(apliace.getId());
		// The title carries the action as JSON, key progress with value 40; with only this and the
		// target id, execute must bring the curtain to 40, with no page built.
		task.setTitle("{\"key\":\"progress\",\"value\":40}");
		task.execute();
		until("at 40%", () -> HuantengCloud.position(curtain) == 40);
	}

	@Test
	public void sensorsArmDisarmAndWarn() throws Exception {
		String door = "000D6F0003E1A2B3";
		talletroSignedIn();
		// The door sensor sits behind the Talletro gateway; its endpoint data reads "0" until
		// armed.
		LanDevices.talletro.addDevice(door, "03", "03", "0");
		huantengSignedIn("ht5@example.com");
		JSONObject htDoor = HuantengCloud.addDevice("ht5@example.com", "D51", "大门");
		find(door, "D51");
		ElericApliace talletroSensor = intoRoom(door, "玄关", null);
		ElericApliace htSensor = intoRoom("D51", "玄关", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping a sensor arms it: endpoint data "1" for Talletro, alert_enabled for Huanteng.
		tap(talletroSensor);
		waitShown(talletroSensor, "on");
		assertEquals("1", LanDevices.talletro.epData(door));
		tap(htSensor);
		waitShown(htSensor, "on");
		until("the alert on", () -> htDoor.optBoolean("alert_enabled"));

		// armed, the sensor's warning is a notification that opens its details and its log
		LanDevices.talletro.sense(door);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls until the notification with this id is posted after sense.
		until("the warning", () -> shadowOf(notifications).getNotification(1001) != null);
		Notification warning = shadowOf(notifications).getNotification(1001);
		assertEquals("玄关泰立门窗感应器报警", shadowOf(warning).getContentText().toString());
		// The notification's content intent carries the sensor's elericID, so it opens that
		// sensor's details.
		Intent opened = shadowOf(warning.contentIntent).getSavedIntent();
		assertEquals(talletroSensor.getId(), opened.getStringExtra("elericID"));
		List<String> log = detailTexts(talletroSensor);
		// The log's heading is the second-to-last text on the details.
		assertEquals(log.toString(), "报警记录", log.get(log.size() - 2));

		// A second tap on each sensor disarms it.
		tap(talletroSensor);
		waitShown(talletroSensor, "off");
		assertEquals("0", LanDevices.talletro.epData(door));
		tap(htSensor);
		waitShown(htSensor, "off");
		until("the alert off", () -> !htDoor.optBoolean("alert_enabled"));
	}

	@Test
	public void deviceCardsSetADelayLockAndChangeTheNetwork() throws Exception {
		xiaokSignedIn("xk6");
		JSONObject k = XiaoKCloud.addK("xk6", "K0006", "床头", "1");
		BroadLinkDevice sp = BroadLinkDevice.add("b4:43:0d:00:00:26", BroadLinkDevice.SPMINI);
		RevogiStrip strip = RevogiStrip.add("SWW6010000000026");
		find("K0006", sp.name(), strip.mac);
		ElericApliace xiaok = intoRoom("K0006", "卧室", "插座");
		ElericApliace spApliace = intoRoom(sp.name(), "卧室", "台灯");
		ElericApliace stripApliace = intoRoom(strip.mac, "卧室", null);

		// XiaoK: on again in two minutes, every day
		ApliaceInfoActivity info = details(xiaok);
		// The delay card fills in after it is shown, so the wait lasts until it shows its edit
		// text.
		until("the delay card", () -> texts(card(info, "延时开关")).contains("编辑"));
		View delay = card(info, "延时开关");
		delay.findViewById(R.id.edit).performClick();
		((CompoundButton) delay.findViewById(R.id.switch2)).setChecked(true);
		((TextView) delay.findViewById(R.id.open_time)).setText("2");
		((TextView) delay.findViewById(R.id.add_repeat)).setText("每天");
		delay.findViewById(R.id.save).performClick();
		until("the delay", () -> k.has("delay"));
		// The open time comes from what the cloud stored, so the expected text does not depend on
		// the clock.
		String openAt = k.getJSONObject("delay").getString("openTime") + "打开";
		until("the delay shown", () -> detailTexts(xiaok).containsAll(Arrays.asList(openAt, "没有延时关闭任务", "重复：每天")));

		// BroadLink: locked from its card
		card(details(spApliace), "未上锁").findViewById(R.id.layout).performClick();
		// Clicking the lock card's layout must lock the device, and the card's text changes with
		// it.
		until("locked", sp::isLocked);
		assertTrue(detailTexts(spApliace).contains("已上锁"));

		// Revogi: told to join another network
		RevogiStrip.NETWORKS.put("Office", 3);
		card(details(stripApliace), "设置网络").findViewById(R.id.layout).performClick();
		// The network dialog comes after an asynchronous step, so the wait checks both that it
		// exists and that it is showing; its room and device fields take the network name and
		// password.
		until("the networks", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog networks = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) networks.findViewById(R.id.et_rooms)).setText("Office");
		((TextView) networks.findViewById(R.id.et_devices)).setText("office-pass");
		networks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("joined", () -> "Office".equals(strip.joinedNetwork()));
	}

	@Test
	public void aStripThatStopsAnsweringKeepsItsPortsAndGoesOffline() {
		RevogiStrip strip = RevogiStrip.add("SWW6010000000027");
		find(strip.mac);
		// Baseline of answered probes, taken before the appliance and pages start.
		int answered = strip.probesAnswered();
		ElericApliace apliace = intoRoom(strip.mac, "客厅", null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ApliaceContentActivity page = open(apliace);
		// The search restarts as the app starts it; the strip goes silent once the search that
		// runs now has heard it.
		until("a probe answered", () -> strip.probesAnswered() > answered);
		strip.setAnswering(false);
		// A click on the silent strip leaves the port off, and the grid cell turns unable.
		port(page, 0).performClick();
		until("offline", () -> "unable".equals(shown(apliace)));
		assertTrue(label(page, 0).getCurrentTextColor() == 0xff888888 && !strip.isOn(0));
		// Baseline toast count, so only a toast shown after the tap counts.
		int shown = ShadowToast.shownToastCount();
		tap(apliace);
		// One second of looper time for the tap's handling: no page opens, and the tap shows a
		// toast instead.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(AccountsTest.toastSince(shown, "设备未连接"));
	}
}
