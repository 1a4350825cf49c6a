/*
 * Opens every screen of the app with the extras its callers put in the intent, then checks the
 * page or view each one shows. The test first stores the data those extras point at: an IR hub
 * with an HF appliance and one command, an air tower with an air-sensor appliance, a task and a
 * scene. Each screen is then built through open, which fails if the screen finishes at once.
 * assertShown checks the fragment in a container, page reads a WebView's URL, and find searches
 * the fragment manager. The last check waits for the brand list that SetIRDataActivity fills from
 * the network.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.AboutAirFragment;
import com.renbenix.mainaplication.fragment.AddButtonFragment;
import com.renbenix.mainaplication.fragment.ApliaceInfoFragment;
import com.renbenix.mainaplication.fragment.ConfigSceneFragment;
import com.renbenix.mainaplication.fragment.DeviceInfoFragment;
import com.renbenix.mainaplication.fragment.DeviceInfosFragment;
import com.renbenix.mainaplication.fragment.HFControlOtherFragment;
import com.renbenix.mainaplication.fragment.HelpFragment;
import com.renbenix.mainaplication.fragment.LoginFragment;
import com.renbenix.mainaplication.fragment.MenuListFragment;
import com.renbenix.mainaplication.fragment.NewMainfPageFragment;
import com.renbenix.mainaplication.fragment.SetupDeviceTypesFragment;
import com.renbenix.mainaplication.fragment.UserCenterFragment;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HTTowers;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.zscan.CameraPreview;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens every screen with the extras its callers pass and finds the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void everyScreenOpensWithItsCallersExtras() {
		standin.StandIns.start();
		// An IR hub with its appliance and one learned key, as DeviceObjs.addDeviceToRoom and
		// SetButtonActivity store them; an air tower with its air-sensor appliance; a phone task; a
		// cloud scene.
		Dog dog = new Dog("ACCF23A1B2C3", "127.0.0.1", RuntimeEnvironment.getApplication());
		dog.setRoomName("客厅");
		dog.saveDevice();
		ThirdPartDeviceManager.getInstance().onDeviceFound(dog);
		ElericApliace ir = new IRElericApliace(dog);
		ir.setDeviceType(ElericApliasType.HF.name());
		ir.save();
		// The command's extra holds the appliance id, which links the command to that appliance.
		// SetButtonActivity is later opened with this key's uuid and must show "开" in button_name.
		DeviceCommandObj key = new DeviceCommandObj();
		key.setExtra(ir.getId());
		key.setName("0102");
		key.setCommand("开");
		key.save();
		HTTowers tower = new HTTowers("TOWER01");
		tower.setDescription("环境塔");
		tower.setRoomName("客厅");
		tower.saveDevice();
		ThirdPartDeviceManager.getInstance().onDeviceFound(tower);
		ElericApliace air = new AirSensorApliace(tower, ElericApliasType.AIR_SENSOR);
		air.save();
		// The task's value is "scene1", the same value SetTaskActivity later gets as its sceneID
		// extra.
		Task task = new Task();
		task.setValue("scene1");
		task.setTargetId(ir.getId());
		new TasksDB(RuntimeEnvironment.getApplication()).saveTask(task);
		// This scene has only a condition of kind InfoSync.SCENE_CONDITION and an empty command
		// list. Gson turns it into the JSON that SetSceneActivity receives in its "id" extra.
		Conditions scene = new Conditions();
		scene.ifttt_condition = new Conditions.IftttCondition();
		scene.ifttt_condition.setDevice_id("回家");
		scene.ifttt_condition.setCondition(InfoSync.SCENE_CONDITION);
		scene.commands = new ArrayList<>();

		// MainActivity puts the menu in menu_container. NewMainfPageFragment is only searched
		// among all fragments, because no container is asserted for it.
		FragmentActivity main = open(MainActivity.class, new Intent());
		assertShown(main, R.id.menu_container, MenuListFragment.class);
		assertNotNull(find(main, NewMainfPageFragment.class));
		assertShown(open(DevicesActivity.class, new Intent().putExtra("mac", dog.getDeviceName())),
				R.id.container, DeviceInfoFragment.class);
		assertShown(open(AddButtonActivity.class, new Intent().putExtra("mac", dog.getDeviceName())),
				R.id.container, AddButtonFragment.class);
		// The same "elericID" extra picks the page by appliance type: the HF appliance gets
		// HFControlOtherFragment and the air sensor gets AboutAirFragment.
		assertShown(open(ApliaceContentActivity.class, new Intent().putExtra("elericID", ir.getId())),
				R.id.container, HFControlOtherFragment.class);
		assertShown(open(NewApliaceContentActivity.class, new Intent().putExtra("elericID", air.getId())),
				R.id.container, AboutAirFragment.class);
		assertShown(open(ApliaceInfoActivity.class, new Intent().putExtra("elericID", ir.getId())),
				R.id.container, ApliaceInfoFragment.class);
		Activity button = open(SetButtonActivity.class, new Intent().putExtra("mac", dog.getDeviceName())
				.putExtra("apliceid", ir.getId()).putExtra("commandid", key.getUuid()));
		assertEquals("开", ((TextView) button.findViewById(R.id.button_name)).getText().toString());
		assertShown(open(SetSceneActivity.class, new Intent().putExtra("id", new Gson().toJson(scene))),
				R.id.container, ConfigSceneFragment.class);
		assertNotNull(open(SetTaskActivity.class, new Intent().putExtra("taskID", task.getId())
				.putExtra("sceneID", "scene1")).findViewById(R.id.task_form));
		assertShown(open(ConfigDeviceActivity.class, new Intent()), R.id.container, DeviceInfosFragment.class);
		// SetupDeviceActivity is opened with the action "downloadyingshidone" and no extras.
		assertShown(open(SetupDeviceActivity.class, new Intent("downloadyingshidone")),
				R.id.container, SetupDeviceTypesFragment.class);
		assertShown(open(LogInActivity.class, new Intent()), R.id.container, LoginFragment.class);
		assertShown(open(UserCenterActivity.class, new Intent()), R.id.container, UserCenterFragment.class);
		assertNotNull(open(SettingsActivity.class, new Intent()).findViewById(R.id.settings_list));
		// AccountActivity's content root has a ListView as its first child, and that list holds
		// four rows.
		ViewGroup accounts = (ViewGroup) open(AccountActivity.class, new Intent()).findViewById(android.R.id.content);
		assertEquals(4, ((ListView) accounts.getChildAt(0)).getAdapter().getCount());
		assertShown(open(HelpActivity.class, new Intent()), R.id.container, HelpFragment.class);
		String orders = RuntimeEnvironment.getApplication().getString(R.string.orders_url);
		assertEquals(orders, page(open(ShopActivity.class, new Intent().putExtra("url", orders))));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yingshi_auth_url),
				page(open(YingshiLoginActivity.class, new Intent().putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0))));
		// The camera permission is granted before the scanner opens. The container's first child
		// must be a CameraPreview.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ViewGroup scanner = (ViewGroup) open(ZBarScanActivity.class, new Intent().putExtra("requestcode", 123))
				.findViewById(R.id.container);
		assertTrue(scanner.getChildAt(0) instanceof CameraPreview);
		// The cloud IR library's brands for the hub and category: the stand-in has one for its AC.
		ElericApliace ac = new IRElericApliace(dog, ElericApliasType.AC);
		ac.save();
		open(SetIRDataActivity.class, new Intent().putExtra("apliace", ac.getId()));
		// The camera login screen's dialog, which has no list, stays the latest until the brands come.
		Waits.until("brand list", 5000, () -> {
			// The latest dialog can be null, or can have no list. Both cases count as not ready
			// yet, and the wait polls again.
			AlertDialog brands = ShadowAlertDialog.getLatestAlertDialog();
			ListView list = brands == null ? null : brands.getListView();
			return list != null && list.getCount() > 0 && "格力".equals(list.getAdapter().getItem(0));
		});
	}

	/**
	 * setClass makes the intent name the screen, as a real start would. setup runs the activity
	 * through create, start and resume, and idling runs the work they post. A screen that rejects
	 * its extras and finishes fails here with its name. The cast assumes every screen opened this
	 * way is a FragmentActivity.
	 */
	private static <T extends Activity> FragmentActivity open(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(screen.getSimpleName() + " finished", activity.isFinishing());
		return (FragmentActivity) activity;
	}

	/**
	 * This assumes the screen's WebView is the first child of the content root. It returns the
	 * last URL loaded into it.
	 */
	private static String page(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	/**
	 * The fragment must be of exactly this class, so a subclass fails. It must also have a view,
	 * and that view must be VISIBLE.
	 */
	private static void assertShown(FragmentActivity activity, int container, Class<? extends Fragment> page) {
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(container);
		assertNotNull(activity.getClass().getSimpleName() + " shows no page", shown);
		assertEquals(page, shown.getClass());
		assertTrue(shown.getView() != null && shown.getView().getVisibility() == View.VISIBLE);
	}

	/**
	 * This matches subclasses too, through isInstance. It looks only at the manager's own
	 * fragments, not their children, and returns null when none matches.
	 */
	private static Fragment find(FragmentActivity activity, Class<? extends Fragment> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f;
			}
		}
		return null;
	}
}
