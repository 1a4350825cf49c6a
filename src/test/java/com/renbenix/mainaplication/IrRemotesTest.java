/*
 * Runs the app's IR remote flows under Robolectric against hub objects from standin.device. Each
 * test waits for discovery to report a hub and puts it in a room through the device dialog. It
 * then adds an appliance from the hub's add screen and follows the app by taking each queued
 * activity intent and building that activity. Activities built here are kept in opened, so stop
 * can pause them and a test can find one again to cycle it. Work the app does on other threads or
 * after delays is polled for up to 30 seconds, and what the hub sent or learned is read back from
 * the hub object.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.backend.IrLibrary;
import standin.device.DogHub;
import standin.device.LanDevices;
import standin.device.YaoKongBaoHub;

/** IR remotes on the hub stand-ins: add an appliance, download its codes, operate, learn, share. */
@RunWith(RobolectricTestRunner.class)
public class IrRemotesTest {
	/**
	 * Controllers of the activities built through start, in build order; stop pauses each one and
	 * controller looks one up by its activity.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
	/**
	 * Created with one start command before each test and destroyed after it.
	 */
	private ServiceController<DeviceFounderService> founder;

	/** Each test starts like a fresh process on Wi-Fi, with the app's device discovery running. */
	@Before
	public void start() throws Exception {
		// Clears the device manager singleton by reflection, so this test's discovery fills a new
		// instance and no hub known from an earlier test in the same process is still listed.
		Field field = ThirdPartDeviceManager.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
		standin.StandIns.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as connected Wi-Fi before the discovery service is
		// created.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Start command with flags 0 and start id 1.
		founder = Robolectric.buildService(DeviceFounderService.class).create().startCommand(0, 1);
	}

	@After
	public void stop() {
		// Only activities built through start are paused; activities the app merely asked for and
		// that were never built are not tracked.
		for (ActivityController<? extends Activity> controller : opened) {
			controller.pause();
		}
		founder.destroy();
	}

	@Test
	public void aTvIsAddedToTheHubFromItsDetails() {
		DogHub hub = DogHub.add("ACCF23A1E001");
		inRoom(hub.mac, "客厅");
		ElericApliace tv = addAppliance(hub.mac, R.id.add_tv);
		assertEquals(ElericApliasType.TV + " 客厅", tv.getType() + " " + tv.getRoom());
		// The screen started after the appliance is added gets its id under the extra "apliace".
		assertEquals(tv.getId(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("apliace"));
	}

	@Test
	public void theAutoTestSendsEachModelsCodeAndTheChosenSetIsTriedAndStored() {
		DogHub hub = DogHub.add("ACCF23A1E002");
		inRoom(hub.mac, "客厅");
		ElericApliace tv = addAppliance(hub.mac, R.id.add_tv);
		Activity setup = next(SetIRDataActivity.class);
		choose("索尼");
		until("the models", () -> ((ListView) setup.findViewById(R.id.listviewf)).getCount() == 2);
		// The negative button of the first dialog, then the positive one of the next, gets the
		// auto test of both listed models going.
		press(AlertDialog.BUTTON_NEGATIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		until("the first model's power code", () -> hub.sentCodes().contains("01FE01FE"));
		// Advances main looper time by 8 seconds, the gap that lets the auto test move on from the
		// first model's power code to the second's.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		until("the second model's power code", () -> hub.sentCodes().contains("02FD01FE"));
		Dialog waiting = ShadowDialog.getLatestDialog();
		// The waiting dialog is titled with the model whose code was sent last, here the second
		// one.
		assertEquals("KDL-55", ((TextView) waiting.findViewById(R.id.title)).getText().toString());
		waiting.findViewById(R.id.btn_confirm).performClick();
		until("the remote to try", () -> setup.findViewById(R.id.skip) != null);
		setup.getWindow().getDecorView().findViewWithTag("TV_VOLUME_ADD").performClick();
		until("the tried key's code", () -> hub.sentCodes().contains("02FD03FC"));
		setup.findViewById(R.id.skip).performClick();
		assertTrue(setup.isFinishing());
		// Only the key tried before skipping is checked; it keeps the code the hub was sent for
		// it.
		assertEquals("02FD03FC", command(tv, "TV_VOLUME_ADD"));
	}

	@Test
	public void theRemoteSendsAKeysStoredCodeAndAKeyWithoutOneOpensItsLearning() {
		DogHub hub = DogHub.add("ACCF23A1E003");
		inRoom(hub.mac, "卧室");
		ElericApliace tv = addAppliance(hub.mac, R.id.add_tv);
		Activity setup = next(SetIRDataActivity.class);
		choose("海信");
		until("the models", () -> ((ListView) setup.findViewById(R.id.listviewf)).getCount() == 1);
		press(AlertDialog.BUTTON_POSITIVE);
		ListView models = (ListView) setup.findViewById(R.id.listviewf);
		// Clicks row 0, the only model this brand lists, instead of running the auto test.
		models.performItemClick(null, 0, 0);
		until("the remote to try", () -> setup.findViewById(R.id.skip) != null);
		setup.findViewById(R.id.skip).performClick();

		// Taps the appliance as read back from the database, the way a tap on the main page would.
		ElericApliaceDB.getInstance().findById(tv.getId()).onClick(setup);
		Activity remote = next(ApliaceContentActivity.class);
		key(remote, "TV_VOLUME_ADD").performClick();
		until("the key's code", () -> hub.sentCodes().contains("04FB03FC"));
		// This key has no code in the chosen set, so the tap opens learning for its table name and
		// sends nothing.
		key(remote, "TV_MENU").performClick();
		Intent learn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SetButtonActivity.class.getName(), learn.getComponent().getClassName());
		assertEquals("TV_MENU", learn.getStringExtra("tableName"));
	}

	@Test
	public void aCustomRemoteLearnsAKeyOnTheYaoKongBaoAndSendsIt() {
		YaoKongBaoHub hub = YaoKongBaoHub.add("YKB-E004");
		inRoom(hub.name(), "书房");
		addAppliance(hub.name(), R.id.add_custom);
		next(SetIRDataActivity.class);
		// The library has no set for a custom remote, so the setup screen opens the remote page by
		// itself; the wait lasts until that start is queued.
		until("the custom remote, as the library has no set for it",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity remote = next(ApliaceContentActivity.class);
		remote.findViewById(R.id.fabBtn).performClick();
		SetButtonActivity learning = next(SetButtonActivity.class);
		((TextView) learning.findViewById(R.id.button_name)).setText("风扇");
		learning.findViewById(R.id.learn).performClick();
		choose(learning.getString(R.string.learn_IR_value));
		// The first learning fails because the hub has no code queued to report; learnNext queues
		// one for the second try.
		until("the failed learning", () -> ShadowToast.getLatestToast() != null && learning.getString(R.string.ir_learn_fail)
				.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()));
		hub.learnNext("A1B2C3D4E5");
		learning.findViewById(R.id.learn).performClick();
		choose(learning.getString(R.string.learn_IR_value));
		until("the learned key", () -> learning.getString(R.string.ir_learned)
				.equals(((TextView) learning.findViewById(R.id.learn_state)).getText().toString()));
		learning.findViewById(R.id.save).performClick();
		assertTrue(learning.isFinishing());

		// Pause and resume make the remote page reload its keys. The RecyclerView is then measured
		// and laid out at 480 by 800, so it creates child views that the lines below can read.
		controller(remote).pause().resume();
		RecyclerView keys = (RecyclerView) remote.findViewById(R.id.gridView1);
		keys.measure(0, 0);
		keys.layout(0, 0, 480, 800);
		assertEquals("风扇", ((TextView) keys.getChildAt(0).findViewById(R.id.text)).getText().toString());
		keys.getChildAt(0).findViewById(R.id.textbtn).performClick();
		until("the learned code sent", () -> !hub.sentCodes().isEmpty());
		// The sent frame begins with a fixed prefix followed by the learned bytes.
		assertTrue(hub.sentCodes().get(0), hub.sentCodes().get(0).startsWith("FFEED170000000000005A1B2C3D4E5"));
	}

	@Test
	public void aKeyLearnedAgainReplacesItsCodeAndTheSetIsShared() throws Exception {
		DogHub hub = DogHub.add("ACCF23A1E005");
		inRoom(hub.mac, "客厅");
		ElericApliace tv = addAppliance(hub.mac, R.id.add_tv);
		Activity remote = start(ApliaceContentActivity.class, new Intent().putExtra("elericID", tv.getId()));
		learnKey(remote, hub, "TV_VOLUME_ADD", "0A0B0C0D");
		learnKey(remote, hub, "TV_VOLUME_ADD", "0A0B0C0E");
		// Learning the same key twice keeps one command with the newer code. The code is stored in
		// lower case, so "0A0B0C0E" is read back as "0a0b0c0e".
		assertEquals(1, tv.getCommandList().size());
		assertEquals("0a0b0c0e", command(tv, "TV_VOLUME_ADD"));

		Activity details = start(ApliaceInfoActivity.class, new Intent().putExtra("elericID", tv.getId()));
		RecyclerView cards = (RecyclerView) details.findViewById(R.id.material_listview);
		// The share button sits on the last card: the list is scrolled there and laid out 4000
		// high, so that card is created before the click.
		cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
		cards.measure(0, 0);
		cards.layout(0, 0, 480, 4000);
		details.findViewById(R.id.share).performClick();
		ShadowLooper.idleMainLooper();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals(IrLibrary.DOG + " TV", ((TextView) share.findViewById(R.id.transmitname)).getText() + " "
				+ ((TextView) share.findViewById(R.id.devicecategory)).getText());
		((TextView) share.findViewById(R.id.devicebrand)).setText("夏普");
		((TextView) share.findViewById(R.id.devicemodel)).setText("LCD-32");
		share.findViewById(R.id.btn_confirm).performClick();
		until("the shared set", () -> IrLibrary.find(IrLibrary.DOG, "TV", "夏普", "LCD-32") != null);
		assertEquals("[{\"name\":\"TV_VOLUME_ADD\",\"signal\":\"0a0b0c0e\"}]",
				IrLibrary.find(IrLibrary.DOG, "TV", "夏普", "LCD-32").optJSONArray("operations").toString());
	}

	@Test
	public void anRfSwitchOnTheDogTakesItsOpenCodeAndOpens() {
		// a hub without RF offers none
		inRoom(LanDevices.rm2.mac, "客厅");
		// rm2 is a hub without RF, so its add screen hides the switch button; the hub added below
		// shows it.
		assertEquals(View.GONE, addScreen(LanDevices.rm2.mac).findViewById(R.id.add_switch).getVisibility());
		DogHub hub = DogHub.add("ACCF23A1E006");
		inRoom(hub.mac, "客厅");
		Activity add = addScreen(hub.mac);
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_switch).getVisibility());
		add.findViewById(R.id.add_switch).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_rooms)).setText("客厅");
		((TextView) dialog.findViewById(R.id.et_devices)).setText(add.getString(R.string.device_desklamp));
		press(AlertDialog.BUTTON_POSITIVE);
		add.findViewById(R.id.open).performClick();
		List<ElericApliace> apliaces = ElericApliaceDB.getInstance().getByMac(hub.mac);
		ElericApliace lamp = apliaces.get(apliaces.size() - 1);
		String code = command(lamp, "FKEY_SWITCH_OPEN");
		// The stored open code of the new lamp is checked by its length of 110 characters, not its
		// content.
		assertEquals(ElericApliasType.LIGHT + " 客厅 110", lamp.getType() + " " + lamp.getRoom() + " " + code.length());

		ElericApliaceDB.getInstance().findById(lamp.getId()).onClick(add);
		// The code is stored in lower case but reaches the hub in upper case.
		until("the open code sent", () -> hub.sentCodes().contains(code.toUpperCase()));
	}

	/** Long-presses the remote's key, learns the code the hub is shown, saves it. */
	private void learnKey(Activity remote, DogHub hub, String type, String code) throws Exception {
		key(remote, type).performLongClick();
		SetButtonActivity learning = next(SetButtonActivity.class);
		hub.learnNext(code);
		learning.findViewById(R.id.learn).performClick();
		choose(learning.getString(R.string.learn_IR_value));
		// The learned command is read from the activity's private field by reflection, because its
		// name holds the learned code in lower case.
		Field command = SetButtonActivity.class.getDeclaredField("command");
		command.setAccessible(true);
		until("the learned key", () -> code.toLowerCase().equals(((DeviceCommandObj) command.get(learning)).getName()));
		learning.findViewById(R.id.save).performClick();
	}

	private static View key(Activity remote, String type) {
		return remote.getWindow().getDecorView().findViewWithTag(type);
	}

	private static String command(ElericApliace apliace, String type) {
		DeviceCommandObj command = apliace.getCommandByTableName(type);
		return command == null ? null : command.getName();
	}

	/** Discovery finds the hub; the user puts it into a room. */
	private void inRoom(String name, String room) {
		DeviceObjs[] found = new DeviceObjs[1];
		// The lambda stores the lookup result in found[0], so the hub is at hand once the wait
		// ends.
		until("the hub found", () -> (found[0] = ThirdPartDeviceManager.getInstance().getLocalDevice(name)) != null);
		// A DevicesActivity started with a null intent serves as the host of the room dialog.
		found[0].addDeviceToRoom(start(DevicesActivity.class, null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_rooms)).setText(room);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The hub's details, menu add: the screen of the appliance types. */
	private Activity addScreen(String name) {
		Activity details = start(DevicesActivity.class, new Intent().putExtra("mac", name));
		shadowOf(details).clickMenuItem(R.id.menu_add);
		return next(AddButtonActivity.class);
	}

	/** Adds an appliance of the type of this button to the hub; returns it. */
	private ElericApliace addAppliance(String name, int button) {
		Activity add = addScreen(name);
		// Comparing the hub's appliance count before and after the click proves exactly one was
		// added; the last entry of the list is taken as the new one.
		int before = ElericApliaceDB.getInstance().getByMac(name).size();
		add.findViewById(button).performClick();
		List<ElericApliace> apliaces = ElericApliaceDB.getInstance().getByMac(name);
		assertEquals(before + 1, apliaces.size());
		return apliaces.get(apliaces.size() - 1);
	}

	/** Starts the screen the app asked for next, which must be of this class. */
	private <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume before it is recorded.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> controller : opened) {
			// Matched by identity, so only an activity built by this test's start is found.
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new AssertionError(activity + " not started here");
	}

	/** Presses the button of the alert dialog shown last. */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the click posted to the main looper before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	/** Picks the choice in the list dialog shown last, once it is shown. */
	private static void choose(String choice) {
		// Retried until the latest alert dialog is a list dialog that holds the choice; a missing
		// dialog or list counts as not yet shown.
		until("the choice " + choice, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView list = dialog == null ? null : dialog.getListView();
			for (int i = 0; list != null && i < list.getCount(); i++) {
				// Items are matched by their toString, so a choice is given as its displayed text.
				if (choice.equals(list.getItemAtPosition(i).toString())) {
					shadowOf(dialog).clickOnItem(i);
					return true;
				}
			}
			return false;
		});
	}

	private static void until(String what, Callable<Boolean> condition) {
		// Every wait in these tests uses a limit of 30000 ms.
		Waits.until(what, 30000, condition);
	}
}
