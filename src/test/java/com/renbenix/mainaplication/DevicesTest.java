/*
 * Drives ConfigDeviceActivity and DevicesActivity end to end. @Before resets the process-wide
 * singletons and the event bus and reports Wi-Fi. statusTab opens the status list and runs the
 * services it asked for, and each test then polls the list with Waits.until until a device shows
 * under the expected section header. Rows are read by scrolling and laying out the RecyclerView
 * and gathering the visible TextView texts. putIntoRoom answers the room dialog, after which the
 * device is stored in DevicesDB with an appliance.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dexafree.materialList.events.MainThreadBus;
import com.iii360.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.R;
import com.squareup.otto.Bus;
import com.zenlavex.lib.wiwo.model.SearchDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.device.DogHub;
import standin.device.LanDevices;
import standin.device.RevogiStrip;
import standin.device.WiwoDevice;

/** Devices found on the LAN stand-ins, put into a room, listed, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * Its run() is called after an activity is set up or a menu item is clicked, and all() yields
	 * the ServiceControllers that stop walks through.
	 */
	private final Services services = new Services();
	/**
	 * Set by statusTab, so the refresh test can click the activity's menu.
	 */
	private ConfigDeviceActivity tab;

	/** Each test starts like a fresh process on Wi-Fi. */
	@Before
	public void start() throws Exception {
		// Clears the static state first, so nothing found or registered by an earlier test in the
		// same JVM carries over.
		freshProcess();
		standin.StandIns.start();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each test sees an active, connected Wi-Fi network, set after the reset and before any
		// activity is opened.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** As in a fresh process: no device manager yet, no WiWo search running, an empty event bus. */
	static void freshProcess() throws Exception {
		// Nulls one static field per class by reflection: sStatus on SearchDevice and instance on
		// ThirdPartDeviceManager. field.set(null, null) works only because both fields are static.
		for (Class<?> type : new Class<?>[] {ThirdPartDeviceManager.class, SearchDevice.class}) {
			Field field = type.getDeclaredField(type == SearchDevice.class ? "sStatus" : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		// The bus held in CustomBusProvider.bus is a MainThreadBus, and app.get(null) reads it as
		// a static field. Its inner mBus is replaced with a new otto Bus, so subscribers
		// registered by activities in earlier tests no longer receive events.
		Field app = CustomBusProvider.class.getDeclaredField("bus"), bus = MainThreadBus.class.getDeclaredField("mBus");
		app.setAccessible(true);
		bus.setAccessible(true);
		bus.set(app.get(null), new Bus());
	}

	@After
	public void stop() {
		// Only controllers whose service is a DeviceFounderService are destroyed; other started
		// services are left as they are.
		for (ServiceController<? extends Service> service : services.all()) {
			if (service.get() instanceof DeviceFounderService) {
				service.destroy();
			}
		}
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}


	/**
	 * setup takes the activity through to resumed, then services.run starts the services it
	 * requested. The list is read from R.id.listview.
	 */
	private RecyclerView statusTab() {
		tab = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
		services.run();
		return (RecyclerView) tab.findViewById(R.id.listview);
	}

	/** The texts shown in the row at position, after scrolling to it. */
	private static List<String> texts(RecyclerView list, int position) {
		// Scrolls, then measures and lays out at a fixed 480 by 4000, so the row at position gets
		// a view holder that findViewHolderForAdapterPosition can return.
		list.scrollToPosition(position);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<String> texts = new ArrayList<>();
		collect(list.findViewHolderForAdapterPosition(position).itemView, texts);
		return texts;
	}

	/**
	 * Walks the tree depth first and adds each visible TextView's text in tree order. A view that
	 * isn't VISIBLE is skipped together with all its children, so hidden labels are not counted.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof test in the loop condition means only ViewGroups have their children
		// visited.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** The status tab's section header above the row that shows name, or null; "!" marks "not connected". */
	private static String section(RecyclerView list, String name) {
		// A row with exactly one text is a header, and the last header seen above the matching row
		// is its section. Example: rows ["待添加设备"] then [mac, name] give "待添加设备", and "!" is
		// appended if that row also shows the not-connected string. Returns null when no row
		// contains name.
		String header = null;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			List<String> texts = texts(list, i);
			if (texts.size() == 1) {
				header = texts.get(0);
			} else if (texts.contains(name)) {
				return header + (texts.contains(app().getString(R.string.device_not_connect)) ? "!" : "");
			}
		}
		return null;
	}

	/**
	 * Clicks the first row that shows name, which opens an AlertDialog; et_rooms is filled in and
	 * the positive button confirms it.
	 */
	private static void putIntoRoom(RecyclerView list, String name, String room) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			if (texts(list, i).contains(name)) {
				list.findViewHolderForAdapterPosition(i).itemView.performClick();
				break;
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.et_rooms)).setText(room);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eachFamilyIsFoundAndRefreshRestartsTheSearch() {
		// signed in to the Talletro gateway earlier, as its login dialog keeps it
		BaseContext prefs = new BaseContext(app());
		// Stores the gateway id and password under the preference keys the login dialog writes, so
		// the gateway's devices can be found without opening that dialog.
		prefs.setPrefString("PKEY_TALLETRO_GATEWAY_ID", LanDevices.talletro.mac);
		prefs.setPrefString("PKEY_TALLETRO_PASSWORD", LanDevices.talletro.password);
		final RecyclerView list = statusTab();
		// Each family's row is matched by what it shows: a MAC for some, the device name for
		// others, and the gateway's first device id for one.
		final String[] names = {LanDevices.dog.mac, LanDevices.reco.mac, LanDevices.yaoKongBao.name(), LanDevices.revogi.mac,
				LanDevices.broadLink.name(), LanDevices.wiwoSocket.name(), LanDevices.allOne.name(),
				LanDevices.talletro.deviceIds().get(0), LanDevices.haier.getDeviceMac()};
		// Keeps waiting, for up to 60 s, while any single name is missing or sits under a header
		// other than "待添加设备".
		Waits.until("one device of each family", 60000, () -> {
			for (String name : names) {
				if (!"待添加设备".equals(section(list, name))) {
					return false;
				}
			}
			return true;
		});

		// the WiWo search runs when the polling starts, so a socket plugged in later needs a refresh
		final WiwoDevice later = WiwoDevice.add("ACCF23C3F001", WiwoDevice.SOCKET);
		// The socket is added after the tab is open. The refresh item restarts the search, and
		// services.run starts whatever the refresh queued.
		shadowOf(tab).clickMenuItem(R.id.menu_refresh);
		services.run();
		Waits.until("the new socket", 30000, () -> "待添加设备".equals(section(list, later.name())));
	}

	@Test
	public void aFoundDeviceGoesIntoARoomWithItsAppliance() {
		final DogHub hub = DogHub.add("ACCF23A1F002");
		final RecyclerView list = statusTab();
		Waits.until("the hub", 30000, () -> "待添加设备".equals(section(list, hub.mac)));

		putIntoRoom(list, hub.mac, "客厅");
		// After the room is chosen, the hub moves from "待添加设备" to "在线设备", DevicesDB keeps the room
		// name, and exactly one appliance tagged FKEY_TAG_AUTOCREATED exists for its MAC.
		Waits.until("the hub online", 10000, () -> "在线设备".equals(section(list, hub.mac)));
		assertEquals("客厅", new DevicesDB(app()).getByMac(hub.mac).getRoomName());
		List<ElericApliace> apliaces = ElericApliaceDB.getInstance().getByMac(hub.mac);
		assertEquals(1, apliaces.size());
		assertEquals("FKEY_TAG_AUTOCREATED", apliaces.get(0).getTag());
	}

	@Test
	public void aDeviceThatStopsAnsweringGoesOffline() {
		final DogHub hub = DogHub.add("ACCF23A1F003");
		final RecyclerView list = statusTab();
		Waits.until("the hub", 30000, () -> "待添加设备".equals(section(list, hub.mac)));
		putIntoRoom(list, hub.mac, "卧室");
		Waits.until("the hub online", 10000, () -> "在线设备".equals(section(list, hub.mac)));

		// Once the hub stops answering, it is expected under "离线设备" with its row showing the
		// not-connected text, which gives the trailing "!" from section.
		hub.setAnswering(false);
		Waits.until("the hub offline", 30000, () -> "离线设备!".equals(section(list, hub.mac)));
	}

	@Test
	public void theDeviceListShowsDetailsAndDeletesADevice() {
		final RevogiStrip strip = RevogiStrip.add("SWW6010000F004");
		// Port 2 is switched on before discovery, so a detail card can later show an opened state.
		strip.setOn(2, true);
		final RecyclerView status = statusTab();
		Waits.until("the strip", 30000, () -> "待添加设备".equals(section(status, strip.mac)));
		putIntoRoom(status, strip.mac, "书房");
		Waits.until("the strip online", 10000, () -> "在线设备".equals(section(status, strip.mac)));

		DevicesActivity devices = Robolectric.buildActivity(DevicesActivity.class).setup().get();
		ListView list = (ListView) devices.findViewById(R.id.listview);
		int row = -1;
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView builds every row, including rows that are off
			// screen. The row whose subtitle is the MAC must show the room and the online status.
			View view = list.getAdapter().getView(i, null, list);
			if (strip.mac.equals(((TextView) view.findViewById(R.id.textViewSubTitle)).getText().toString())) {
				row = i;
				assertEquals("书房", ((TextView) view.findViewById(R.id.room)).getText().toString());
				assertEquals("在线", ((TextView) view.findViewById(R.id.status)).getText().toString());
			}
		}
		// Opens the device's detail cards; idleMainLooper runs the posted UI work before the cards
		// are read.
		list.performItemClick(list, row, row);
		ShadowLooper.idleMainLooper();
		RecyclerView cards = (RecyclerView) devices.findViewById(R.id.material_listview);
		// Card 0 joins room and status. Card 2 lists the port states once the strip has answered,
		// so it is polled.
		assertTrue(texts(cards, 0).contains("书房 在线"));
		Waits.until("the port states", 10000, () -> texts(cards, 2).contains("已打开"));

		// After the delete is confirmed, the device leaves DevicesDB, its appliances are removed,
		// and the manager no longer counts it as configured. The status tab, still open, shows it
		// back under "待添加设备".
		shadowOf(devices).clickMenuItem(R.id.menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(new DevicesDB(app()).getByMac(strip.mac));
		assertTrue(ElericApliaceDB.getInstance().getByMac(strip.mac).isEmpty());
		assertFalse(ThirdPartDeviceManager.getInstance().isConfigured(strip.mac));
		assertEquals("待添加设备", section(status, strip.mac));
	}
}
