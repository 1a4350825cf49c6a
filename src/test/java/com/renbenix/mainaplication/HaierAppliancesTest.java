/*
 * Takes each uSDKDevice appliance from discovery to its control screen, then checks the attribute
 * values written into the device's attribute map. discover starts StandIns and
 * DeviceFounderService and polls ThirdPartDeviceManager until the device appears. addToRoom puts
 * the device in a room from ConfigDeviceActivity and opens MainActivity, and open taps the
 * appliance's grid tile there and starts whatever activity MainActivity asked for. Control screens
 * are lists of rows found by their R.id.introduce title, and pick chooses from a row's spinner
 * dialog. Every activity started through start is recorded and paused after the test.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renbenix.mainaplication.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.iii360.sup.common.utl.NotificationUtil;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.DeviceInfoFragment;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.haier.HaierAppliances;

@RunWith(RobolectricTestRunner.class)
public class HaierAppliancesTest {
	/**
	 * Filled by start, so leaveScreens can pause every screen the test opened.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	/**
	 * Set by addToRoom to the main screen that open taps and some tests read.
	 */
	private MainActivity main;

	@Test
	public void airConditionerTakesPowerModeTemperatureAndFan() {
		Activity screen = open(HaierAppliances.AC, ElericApliasType.AC2);
		// This screen shows an AlertDialog on opening, and its positive button is pressed before
		// any row is used.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pick(screen, "设定模式", "制热");
		pick(screen, "设定温度", "22℃");
		pick(screen, "设定风速", "低风");
		// current_temp shows the device's reported temperature, not the 22℃ set point. The mode,
		// set temperature and fan choices land in 20200D, 20200E and 20200F as the joined expected
		// string.
		assertEquals("25℃", text(screen, R.id.current_temp));
		assertEquals("302004|22|302003", value(HaierAppliances.AC, "20200D") + "|" + value(HaierAppliances.AC, "20200E")
				+ "|" + value(HaierAppliances.AC, "20200F"));
		shadowOf(screen).clickMenuItem(R.id.menu_poweroff);
		// Power off writes 202001, and 202002 stays absent from the map, so value returns null.
		assertEquals("202001", value(HaierAppliances.AC, "202001"));
		assertNull(value(HaierAppliances.AC, "202002"));
	}

	@Test
	public void fridgeShowsItsTemperaturesAndSetsThemAndItsModes() {
		Activity screen = open(HaierAppliances.FRIDGE, ElericApliasType.FRIAGE);
		// Waits for the freezer row to show -18℃ before anything is changed.
		until("the fridge's state", 5000, () -> label(screen, "冷冻室温度").equals("-18℃"));
		pick(screen, "冷藏室温度", "3℃");
		// Clicking the quick-freeze switch sets 20d007. 20d017 is expected to be absent, and
		// string concatenation turns its null into "null".
		row(screen, "速冻").findViewById(R.id.switch1).performClick();
		assertEquals("30d0U3|20d007|null", value(HaierAppliances.FRIDGE, "20d002") + "|"
				+ value(HaierAppliances.FRIDGE, "20d007") + "|" + value(HaierAppliances.FRIDGE, "20d017"));
	}

	@Test
	public void ovenOpensAndBakesAtTheChosenTemperature() {
		Activity screen = open(HaierAppliances.OVEN, ElericApliasType.OVEN);
		// The open prompt is a plain Dialog holding R.id.confirm, not an AlertDialog, so the
		// latest Dialog is polled for that view.
		until("the open prompt", 5000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		until("the bake temperature", 5000, () -> label(screen, "烘烤温度").equals("180"));
		pick(screen, "烘烤温度", "200");
		// The floating button starts baking. R.id.status may not exist until then, so it is
		// checked for null before its text is read.
		screen.findViewById(R.id.fab).performClick();
		until("baking", 5000, () -> screen.findViewById(R.id.status) != null
				&& text(screen, R.id.status).equals("当前温度:200"));
		assertEquals("20v001|20v003", value(HaierAppliances.OVEN, "20v001") + "|" + value(HaierAppliances.OVEN, "20v003"));
	}

	@Test
	public void washingMachineRunsTheChosenProgramme() {
		Activity screen = open(HaierAppliances.WASHER, ElericApliasType.WASH_MACHINE);
		until("the washer's state", 5000, () -> text(screen, R.id.wash_state).equals("待机/未启动  剩余时间: 0"));
		// Power, then programme, then run; each step writes one of the three attributes checked
		// below.
		row(screen, "电源").findViewById(R.id.switch1).performClick();
		pick(screen, "运行模式", "速洗");
		row(screen, "运行").findViewById(R.id.switch1).performClick();
		assertEquals("20g101|30g102|20g103", value(HaierAppliances.WASHER, "20g101") + "|"
				+ value(HaierAppliances.WASHER, "20g10d") + "|" + value(HaierAppliances.WASHER, "20g103"));
	}

	@Test
	public void waterHeaterTurnsOnAndSetsItsTemperature() {
		Activity screen = open(HaierAppliances.HEATER, ElericApliasType.WATER_HEATER_REAL);
		// The heater and the air box both open NewApliaceContentActivity.
		assertTrue(screen instanceof NewApliaceContentActivity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("the heater's state", 5000, () -> label(screen, "加热模式").equals("整胆加热"));
		pick(screen, "设置温度", "75℃");
		assertEquals("306001|75", value(HaierAppliances.HEATER, "206001") + "|" + value(HaierAppliances.HEATER, "206002"));
	}

	@Test
	public void airQualityShowsTheAirBoxReadingsOnItsScreenAndTheMainPage() {
		Activity screen = open(HaierAppliances.AIR_BOX, ElericApliasType.AIR_SENSOR);
		assertTrue(screen instanceof NewApliaceContentActivity);
		// A new 60w002 reading is reported after the screen is open, and both the screen's cells
		// and the main page must pick it up.
		HaierAppliances.AIR_BOX.report("60w002", "612");
		until("the readings", 5000, () -> cells(screen).equals("温度:25 湿度:61 PM2.5:良 VOC:一般 "));
		// The main page's air_content joins the same four readings, one per line, each line ending
		// in a newline.
		until("the main page's readout", 5000, () -> text(main, R.id.air_content).equals("温度: 25\n湿度: 61\nPM2.5: 良\nVOC: 一般\n"));
	}

	@Test
	public void anAlarmNotifiesAndTheNotificationOpensItsDevice() throws Exception {
		discover(HaierAppliances.FRIDGE);
		// The notifier is kept once made, for an earlier test's application maybe.
		Field notifier = NotificationUtil.class.getDeclaredField("instance");
		notifier.setAccessible(true);
		// Nulled so NotificationUtil builds its notifier again for this test's application.
		notifier.set(null, null);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Two alarm codes are raised, yet exactly one notification with the fridge's title is
		// expected.
		HaierAppliances.FRIDGE.alarm("50d0zz");
		HaierAppliances.FRIDGE.alarm("50d004");
		List<Notification> alarms = new ArrayList<>();
		until("the notification", 5000, () -> {
			// The list is rebuilt on each poll from a fresh read of the posted notifications.
			alarms.clear();
			for (Notification n : notifications.getAllNotifications()) {
				if ("海尔冰箱".equals(shadowOf(n).getContentTitle())) {
					alarms.add(n);
				}
			}
			return !alarms.isEmpty();
		});
		assertEquals("1 冷冻传感器故障", alarms.size() + " " + shadowOf(alarms.get(0)).getContentText());
		// The notification's content intent is replayed as the start intent of DevicesActivity,
		// which must then hold DeviceInfoFragment in its container.
		DevicesActivity devices = start(DevicesActivity.class, shadowOf(alarms.get(0).contentIntent).getSavedIntent());
		assertTrue(devices.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeviceInfoFragment);
	}

	@Test
	public void anApplianceNotReadyIsOfflineInTheGrid() {
		// The appliance is not ready, so tapping its tile must toast the not-connected text and
		// start no activity. toastSince(0, …) searches from time 0, since another toast may come
		// first.
		addToRoom(discover(HaierAppliances.AC_NOT_READY));
		tap(main, apliace(HaierAppliances.AC_NOT_READY, ElericApliasType.AC2));
		ShadowLooper.idleMainLooper();
		// the main page's own scene list may toast before or after the tap's answer
		assertTrue(AccountsTest.toastSince(0, "设备未连接"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The spinner text of the row with this title.
	 */
	private static String label(Activity screen, String title) {
		return ((TextView) row(screen, title).findViewById(R.id.spinner)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The cells of the air screen, each followed by a space. */
	private static String cells(Activity screen) {
		RecyclerView cells = (RecyclerView) screen.findViewById(R.id.recycler_view);
		String text = "";
		// Reads only the children currently attached, in order; each content text is followed by
		// one space, so the expected string ends in a space.
		for (int i = 0; i < cells.getChildCount(); i++) {
			text += ((TextView) cells.getChildAt(i).findViewById(R.id.content)).getText() + " ";
		}
		return text;
	}

	/**
	 * Null when the device's map holds no attribute under that name.
	 */
	private static String value(uSDKDevice device, String name) {
		uSDKDeviceAttribute attribute = device.getAttributeMap().get(name);
		return attribute == null ? null : attribute.getAttrvalue();
	}

	/**
	 * From the app's start: discovery finds the appliance, the user puts it in a room, then taps
	 * its tile in the main screen's grid; returns the screen that opens.
	 */
	private Activity open(uSDKDevice device, ElericApliasType type) {
		addToRoom(discover(device));
		tap(main, apliace(device, type));
		// next carries the intent out of the lambda. The class it names is loaded and started
		// through start, so it is paused later; a ClassNotFoundException fails the test as an
		// AssertionError.
		Intent[] next = new Intent[1];
		until("the appliance's screen", 5000, () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		try {
			return start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the stand-ins and the app's device discovery; returns the device once the app knows it. */
	private static DeviceObjs discover(uSDKDevice device) {
		standin.StandIns.start();
		// Only create runs on this service, and its controller is not kept.
		Robolectric.buildService(DeviceFounderService.class).create();
		DeviceObjs[] found = new DeviceObjs[1];
		until("the appliance found", 10000, () -> {
			// Searches both the unconfigured and the found devices, matching a device whose name
			// equals the MAC.
			List<DeviceObjs> known = ThirdPartDeviceManager.getInstance().getUnconfiguredDevices();
			known.addAll(ThirdPartDeviceManager.getInstance().getFoundDevices());
			for (DeviceObjs d : known) {
				if (d.getDeviceName().equals(device.getDeviceMac())) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Puts the device in a room from the device configuration screen, then opens the main screen. */
	private void addToRoom(DeviceObjs device) {
		// addDeviceToRoom shows the room dialog on the configuration screen, and the room entered
		// is 客厅. MainActivity is opened after this, so its grid includes the new appliance.
		device.addDeviceToRoom(start(ConfigDeviceActivity.class, null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_rooms)).setText("客厅");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		main = start(MainActivity.class, null);
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Screens left resumed would go on hearing the app's events in the next tests. */
	@After
	public void leaveScreens() {
		// Pausing is enough here; the controllers are not destroyed.
		for (ActivityController<? extends Activity> controller : opened) {
			controller.pause();
		}
	}

	/**
	 * Returns the first appliance of the given type among those stored for the device's MAC.
	 */
	private static ElericApliace apliace(uSDKDevice device, ElericApliasType type) {
		for (ElericApliace a : ElericApliaceDB.getInstance().getByMac(device.getDeviceMac())) {
			if (a.getType() == type) {
				return a;
			}
		}
		throw new AssertionError("no " + type + " appliance");
	}

	private static void tap(Activity main, ElericApliace apliace) {
		// Each grid item is an Integer index into ElericApliaceDB.getAll(), and a null item is
		// skipped. Example: if position 1 holds 4, getAll().get(4) is compared by id, and a match
		// clicks position 1.
		GridView grid = (GridView) main.findViewById(R.id.girdview);
		List<ElericApliace> all = ElericApliaceDB.getInstance().getAll();
		for (int p = 0; p < grid.getAdapter().getCount(); p++) {
			Object item = grid.getAdapter().getItem(p);
			if (item != null && all.get((Integer) item).getId().equals(apliace.getId())) {
				grid.performItemClick(null, p, p);
				return;
			}
		}
		throw new AssertionError("no tile for " + apliace.getName());
	}

	/** Chooses a value for a row of a control screen, and waits until the row shows it. */
	private static void pick(Activity screen, String title, String choice) {
		// Opens the row's spinner dialog and clicks each list item whose text equals choice. With
		// no match nothing is clicked, and the wait below fails after 5 s.
		row(screen, title).findViewById(R.id.spinner).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (choice.equals(list.getItemAtPosition(i).toString())) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
		until(title + " " + choice, 5000, () ->
				choice.equals(((TextView) row(screen, title).findViewById(R.id.spinner)).getText().toString()));
	}

	private static View row(Activity screen, String title) {
		View row = find(screen.getWindow().getDecorView(), title);
		if (row == null) {
			throw new AssertionError("no row " + title);
		}
		return row;
	}

	private static View find(View view, String title) {
		TextView text = (TextView) view.findViewById(R.id.introduce);
		// A row is a direct child of a RecyclerView whose introduce TextView reads title. The
		// search is depth first from the decor view and returns the first match.
		if (view.getParent() instanceof RecyclerView && text != null && title.equals(text.getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = find(((ViewGroup) view).getChildAt(i), title);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}
}
