package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.haier.uhome.usdk.api.uSDKNotificationCenter;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DBOperation;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.Set;

import standin.StandIns;
import standin.backend.BackendUsers;
import standin.backend.Scenes;
import standin.backend.SyncApi;
import standin.weather.WeatherService;

/**
 * The main page and its appliances: two rooms with an air box (air sensor and IR remote) and an
 * air conditioner, found by the uSDK and put into rooms through the app's own dialogs. The screen
 * is tall, so that the grid is laid out under the main page's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeTest {
	private static int run;
	private String living;
	private String bedroom;
	private String boxMac;
	private String acMac;
	private BackendUsers.Account account;
	private final Services services = new Services();

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		freshApp();
		run++;
		living = "客厅" + run;
		bedroom = "卧室" + run;
		boxMac = "A0000000000" + run;
		acMac = "B0000000000" + run;
		account = BackendUsers.create("1390000000" + run, "secret");
		// Signed in as net/User.signIn leaves it.
		MyApplication.mBaseContext.setPrefString("PKEY_SELF_ACCOUNT", account.phone);
		MyApplication.mBaseContext.setPrefString("PKEY_SELF_TOKEN", BackendUsers.issueToken(account));
		MyApplication.mBaseContext.setPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME", System.currentTimeMillis() + 3600000);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", true);
	}

	@After
	public void stop() {
		for (ServiceController<? extends Service> service : services.all()) {
			service.destroy();
		}
	}

	/** The app's singletons outlive a test in the same sandbox: start each test as a new install. */
	@SuppressWarnings("rawtypes")
	private static void freshApp() throws Exception {
		for (Class<?> c : Arrays.asList(ElericApliaceDB.class, ThirdPartDeviceManager.class)) {
			field(c, "instance").set(null, null);
		}
		for (String cache : Arrays.asList("apliacesById", "apliacesByRoom", "apliacesByType")) {
			((Map) field(ElericApliaceDB.class, cache).get(null)).clear();
		}
		DBOperation.resetInstance();
		AllRecordDB.resetInstance();
		// nor is a finder of an earlier test still subscribed to the uSDK
		uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
		((Set) field(uSDKNotificationCenter.class, "listHandlers").get(center)).clear();
		((Map) field(uSDKNotificationCenter.class, "deviceHandlers").get(center)).clear();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private uSDKDevice box;

	/**
	 * The app's device search (the device manager starts DeviceFounderService) finds the air box
	 * and the AC through the uSDK; each goes into its room through its room dialog.
	 */
	private void furnish() {
		box = new uSDKDevice(boxMac, "101c120024000810140d00118003940000000000000000000000000000000000",
				"127.0.0.1", uSDKDeviceStatusConst.STATUS_READY);
		box.execDeviceOperation(new ArrayList<>(Arrays.asList(new uSDKDeviceAttribute("60w001", "550"),
				new uSDKDeviceAttribute("60w002", "456"))), 0, null);
		uSDKDeviceManager.getSingleInstance().registerDevice(box);
		uSDKDeviceManager.getSingleInstance().registerDevice(new uSDKDevice(acMac,
				"00000000000000008080000000041410", "127.0.0.1", uSDKDeviceStatusConst.STATUS_READY));
		ThirdPartDeviceManager devices = ThirdPartDeviceManager.getInstance();
		services.run();
		// The finder works on its own thread; the main looper runs only once it is done, as the
		// device manager's maps are not made for readers on other threads.
		for (long end = System.currentTimeMillis() + 5000; !devices.isFound(boxMac) || !devices.isFound(acMac); ) {
			assertTrue("the uSDK devices", System.currentTimeMillis() < end);
			Thread.yield();
		}
		Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		devices.getDevice(boxMac).addDeviceToRoom(host);
		confirm(living);
		devices.getDevice(acMac).addDeviceToRoom(host);
		confirm(bedroom);
	}

	/** Fills the open dialog's room field, if given, and confirms. */
	private static void confirm(String room) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (room != null) {
			((AutoCompleteTextView) dialog.findViewById(R.id.et_rooms)).setText(room);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<String> texts(Activity activity) {
		return ControlTest.texts(activity.getWindow().getDecorView());
	}

	/** The cells of the main page's grid: each room header with the names of its appliances. */
	private static Map<String, List<String>> rooms(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.girdview);
		Map<String, List<String>> rooms = new LinkedHashMap<>();
		List<String> room = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			TextView header = (TextView) cell.findViewById(R.id.gird_item_header);
			if (header != null) {
				rooms.put(header.getText().toString(), room = new ArrayList<>());
			} else if (cell.findViewById(R.id.item_text) != null) {
				room.add(((TextView) cell.findViewById(R.id.item_text)).getText().toString());
			}
		}
		return rooms;
	}

	private static ElericApliace appliance(ElericApliasType type) {
		for (ElericApliace a : ElericApliaceDB.getInstance().getAll()) {
			if (a.getType() == type) {
				return a;
			}
		}
		throw new AssertionError("no " + type);
	}

	/** Taps (or long-presses) the appliance's cell in the main page's grid by a touch at its place on the screen. */
	private static void press(MainActivity main, ElericApliace apliace, boolean longPress) {
		GridView grid = (GridView) main.findViewById(R.id.girdview);
		View[] cell = new View[1];
		Waits.until(apliace.getName() + " in the grid", 5000, () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				Object item = grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
				if (item != null && ElericApliaceDB.getInstance().getAll().get((Integer) item).getId().equals(apliace.getId())) {
					cell[0] = grid.getChildAt(i);
				}
			}
			return cell[0] != null;
		});
		tap(cell[0], longPress ? 1000 : 100);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Touches the screen at the middle of the view as a finger does, held for the milliseconds: the touch goes to what lies there. */
	public static void tap(View view, long hold) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold > 0) {
			ShadowLooper.idleMainLooper(hold, TimeUnit.MILLISECONDS);
		}
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Intent next(String what) {
		Intent[] next = new Intent[1];
		Waits.until(what, 5000, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A button learned for the IR remote, stored as the learning screen stores it. */
	private static void learn(ElericApliace remote, String label, String code) {
		DeviceCommandObj command = new DeviceCommandObj();
		command.setCommandData(code);
		command.setCommandWenzi(label);
		command.setDeviceMac(remote.getId());
		command.save();
	}

	/** Taps the remote on the main page, then the button with this label on its control page. */
	private static void sendFromRemote(MainActivity main, ElericApliace remote, String label) {
		press(main, remote, false);
		Intent opened = next("the remote's page");
		assertEquals(ApliaceContentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(remote.getId(), opened.getStringExtra("elericID"));
		Activity page = Robolectric.buildActivity(ApliaceContentActivity.class, opened).setup().get();
		for (View button : page.getWindow().getDecorView().findViewById(R.id.textbtn).getRootView().getTouchables()) {
			if (button.getId() == R.id.textbtn && ControlTest.texts((View) button.getParent()).contains(label)) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	public void mainPageShowsWeatherAirSceneRowAndAppliancesByRoom() throws Exception {
		WeatherService.locate("上海");
		WeatherService.report("上海", "多云", "18℃");
		Scenes.add(account, new JSONObject().put("commands", new org.json.JSONArray())
				.put("ifttt_condition", new JSONObject().put("condition", "SCENE").put("device_id", "回家")));
		furnish();
		MainActivity main = start();
		// the air readout refreshes every 2 s
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Waits.until("weather and scenes", 5000, () -> texts(main).containsAll(Arrays.asList("上海\t多云\n18℃", "回家", "添加")));
		assertEquals(living, ((TextView) main.findViewById(R.id.room)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.air_content)).getText().toString().startsWith("温度: 25\n湿度: 45\n"));
		Map<String, List<String>> rooms = rooms(main);
		assertEquals(Arrays.asList("海尔空气盒子", "海尔空气盒子"), rooms.get(living));
		assertEquals(Arrays.asList("海尔空调"), rooms.get(bedroom));
	}

	@Test
	public void tapOperatesTheApplianceThroughItsDevice() {
		furnish();
		ElericApliace remote = appliance(ElericApliasType.HF);
		learn(remote, "电源", "code-power");
		MainActivity main = start();
		sendFromRemote(main, remote, "电源");
		Waits.until("the code at the air box", 5000, () -> "code-power".equals(box.getAttributeMap().get("60w0ZT").getAttrvalue()));
		press(main, appliance(ElericApliasType.AIR_SENSOR), false);
		assertEquals(NewApliaceContentActivity.class.getName(), next("the air page").getComponent().getClassName());
		// an appliance whose device is gone opens nothing
		ThirdPartDeviceManager.getInstance().onDeviceLost(acMac);
		press(main, appliance(ElericApliasType.AC2), false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("设备未连接", ControlTest.texts(ShadowToast.getLatestToast().getView()).get(0));
	}

	@Test
	public void longPressShowsDetailsHistoryAndEditsNameAndRoom() {
		furnish();
		ElericApliace remote = appliance(ElericApliasType.HF);
		learn(remote, "电源", "code-power");
		MainActivity main = start();
		sendFromRemote(main, remote, "电源");
		press(main, remote, true);
		Intent info = next("the details");
		assertEquals(ApliaceInfoActivity.class.getName(), info.getComponent().getClassName());
		ApliaceInfoActivity details = Robolectric.buildActivity(ApliaceInfoActivity.class, info).setup().get();
		List<String> shown = texts(details);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("海尔空气盒子", living, "操作记录", "发送红外数据")));
		// rename and move the AC: the bedroom is left empty and its header goes
		ElericApliace ac = appliance(ElericApliasType.AC2);
		// its room, the grid's first, lies above the air box's
		press(main, ac, true);
		info = next("the AC's details");
		assertEquals(ac.getId(), info.getStringExtra("elericID"));
		details = Robolectric.buildActivity(ApliaceInfoActivity.class, info).setup().get();
		shadowOf(details).clickMenuItem(R.id.menu_edit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((AutoCompleteTextView) dialog.findViewById(R.id.et_devices)).setText("主卧空调");
		confirm(living);
		assertTrue(texts(details).containsAll(Arrays.asList("主卧空调", living)));
		main = start();
		assertEquals(Arrays.asList(living), new ArrayList<>(rooms(main).keySet()));
		assertTrue(rooms(main).get(living).contains("主卧空调"));
	}

	@Test
	public void deleteAsksFirst() {
		furnish();
		ElericApliace ac = appliance(ElericApliasType.AC2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApliaceInfoActivity.class).putExtra("elericID", ac.getId());
		ApliaceInfoActivity details = Robolectric.buildActivity(ApliaceInfoActivity.class, intent).setup().get();
		shadowOf(details).clickMenuItem(R.id.menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(ElericApliaceDB.getById(ac.getId()) != null && !details.isFinishing());
		shadowOf(details).clickMenuItem(R.id.menu_delete);
		confirm(null);
		assertTrue(ElericApliaceDB.getById(ac.getId()) == null && details.isFinishing());
		assertEquals(null, rooms(start()).get(bedroom));
	}

	@Test
	public void changesSyncToTheBackendWhileSignedIn() {
		furnish();
		Map<String, JSONObject> devices = SyncApi.rows(account, "device");
		Map<String, JSONObject> apliaces = SyncApi.rows(account, "apliace");
		Map<String, JSONObject> commands = SyncApi.rows(account, "command");
		Waits.until("the devices and appliances", 5000, () -> devices.size() == 2 && apliaces.size() == 3);
		assertEquals(living, devices.get(boxMac).optString("room"));
		ElericApliace remote = appliance(ElericApliasType.HF);
		assertEquals("HF", apliaces.get(remote.getId()).optString("type"));
		learn(remote, "电源", "code-power");
		Waits.until("the command", 5000, () -> commands.size() == 1);
		remote.setName("电视");
		remote.save();
		Waits.until("the new name", 5000, () -> "电视".equals(apliaces.get(remote.getId()).optString("name")));
		// signed out, changes stay on the phone
		MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false);
		remote.delete();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(apliaces.containsKey(remote.getId()));
	}
}
