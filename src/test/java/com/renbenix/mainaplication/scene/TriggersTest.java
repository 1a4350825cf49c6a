/*
 * Checks that device events run the rules bound to them. rule stores a backend scene whose
 * ifttt_condition names a device and an event, and whose only command pushes a message. The tests
 * raise each event and wait for the message among the account's pushes. find starts
 * DeviceFounderService and keeps its controller in finders, so the @After method destroys it after
 * each test. Two tests build the rule from the app instead, one from a humidity threshold on the
 * appliance card and one from a camera alarm card, and check the stored condition fields.
 */
package com.renbenix.mainaplication.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.ControlTest;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.Waits;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.openapi.EzvizAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.backend.BackendUsers;
import standin.backend.Ifttt;
import standin.backend.Scenes;
import standin.bong.BongBand;
import standin.device.LanDevices;
import standin.huanteng.HuantengCloud;
import standin.yingshi.YingshiCloud;

/** A device event runs the rule bound to it. */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest {
	/**
	 * Set only by find; stays null when a test never calls it, which stop allows for.
	 */
	private ServiceController<DeviceFounderService> finders;

	@After
	public void stop() {
		if (finders != null) {
			finders.destroy();
		}
	}

	/** Starts the app's device search and waits until it has found these devices. */
	private void find(String... ids) {
		// The wait allows up to 30000 ms and passes only once ThirdPartDeviceManager reports every
		// given id as found.
		finders = Robolectric.buildService(DeviceFounderService.class).create().startCommand(0, 1);
		Waits.until("the devices", 30000, () -> Arrays.stream(ids).allMatch(ThirdPartDeviceManager.getInstance()::isFound));
	}

	/** A rule of the user's, as set on another phone: on the device's event, push the message. */
	private static void rule(BackendUsers.Account user, String deviceId, String event, String message) throws Exception {
		// The push command's "extra" is a JSON string holding the message, not a nested object.
		JSONObject push = new JSONObject().put("device_id", "push").put("command", "push")
				.put("extra", new JSONObject().put("message", message).toString());
		Scenes.add(user, new JSONObject().put("ifttt_condition", new JSONObject().put("device_id", deviceId).put("condition", event))
				.put("commands", new JSONArray().put(push)));
	}

	/** The one card menu that shows: the trigger card's "add". */
	private static View shownMenu(View view) {
		// Only a shown card_menu_more counts; the walk is depth-first and returns the first match.
		if (view.getId() == R.id.card_menu_more && view.isShown()) {
			return view;
		}
		// The instanceof test in the loop condition ends the walk at leaf views.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shownMenu(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void sensorAndBandEventsRunTheRulesOnThem() throws Exception {
		BackendUsers.Account user = Home.signIn("13800001405");
		String talletroSensor = "000D6F0003E1A2C4";
		LanDevices.talletro.addDevice(talletroSensor, "03", "03", "0");
		ControlTest.talletroSignedIn();
		ControlTest.huantengSignedIn("ht14@example.com");
		HuantengCloud.addDevice("ht14@example.com", "D61", "大门");
		HuantengCloud.addDevice("ht14@example.com", "I62", "走廊");
		rule(user, "D61", "HUANTENG_DOORSENSORS_TRUE", "门开了");
		rule(user, "I62", "HUANTENG_INFRARED_TRUE", "走廊有人");
		rule(user, talletroSensor, "TALLETRO_SENSOR_TRUN", "有人经过");
		// Device id "bong" with event "14" matches the BongBand.event call with 14 below.
		rule(user, "bong", "14", "戴上手环");
		find("D61", "I62", talletroSensor);

		// Each event is raised once, and the wait needs all four messages, in any order.
		HuantengCloud.sensorChanged("D61", true);
		HuantengCloud.sensorChanged("I62", true);
		LanDevices.talletro.sense(talletroSensor);
		BongBand.event(RuntimeEnvironment.getApplication(), 14);
		Waits.until("the rules' pushes", 10000, () -> Ifttt.pushes(user).containsAll(Arrays.asList("门开了", "走廊有人", "有人经过", "戴上手环")));
	}

	@Test
	public void anEcoTowerThresholdBecomesARuleOnIt() throws Exception {
		BackendUsers.Account user = Home.signIn("13800001406");
		ControlTest.huantengSignedIn("ht15@example.com");
		HuantengCloud.addDevice("ht15@example.com", "E71", "环境塔");
		find("E71");
		// The room dialog has to be confirmed, so that ApliaceInfoActivity can then find the
		// device by MAC in ElericApliaceDB.
		ThirdPartDeviceManager.getInstance().getDevice("E71").addDeviceToRoom(Robolectric.buildActivity(MainActivity.class).setup().get());
		AlertDialog room = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) room.findViewById(R.id.et_rooms)).setText("客厅");
		room.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ApliaceInfoActivity details = Robolectric.buildActivity(ApliaceInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApliaceInfoActivity.class)
						.putExtra("elericID", ElericApliaceDB.getInstance().getByMac("E71").get(0).getId())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The card's add button opens the threshold dialog; R.id.type is clicked once before 60 is
		// entered.
		shownMenu(details.getWindow().getDecorView()).performClick();
		AlertDialog threshold = (AlertDialog) ShadowDialog.getLatestDialog();
		threshold.findViewById(R.id.type).performClick();
		((EditText) threshold.findViewById(R.id.number)).setText("60");
		threshold.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until("the rule on the backend", 5000, () -> Scenes.list(user).size() == 1);
		JSONObject condition = Scenes.list(user).get(0).getJSONObject("ifttt_condition");
		// "extra" holds the threshold as a JSON string, and "extra_user_id" must equal
		// HuantengCloud.uid for the signed-in mail.
		assertEquals("HUANTENG_ECOTOWER_MORETHANHUMIDITY {\"humidity\":60} " + HuantengCloud.uid("ht15@example.com"),
				condition.getString("condition") + " " + condition.getString("extra") + " " + condition.getString("extra_user_id"));
		// A second ApliaceInfoActivity from the same intent must show the rule with its value on
		// the card.
		ApliaceInfoActivity again = Robolectric.buildActivity(ApliaceInfoActivity.class, details.getIntent()).setup().get();
		Waits.until("the rule on the card with its value", 5000, () -> Home.text(again, "当湿度大于60") != null);
	}

	@Test
	public void aCameraAlarmRunsTheRuleItsTriggerCardBound() throws Exception {
		final BackendUsers.Account user = Home.signIn("13800001404");
		String serial = YingshiCloud.CAMERAS[0][0];
		YingShiCamera camera = new YingShiCamera(serial);
		ThirdPartDeviceManager.getInstance().onDeviceFound(camera);
		CameraApliace apliace = new CameraApliace(camera, ElericApliasType.CAMERAS);
		apliace.setRoom("客厅");
		apliace.save();
		ApliaceInfoActivity details = Robolectric.buildActivity(ApliaceInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApliaceInfoActivity.class).putExtra("elericID", apliace.getId()))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the alarm row starts SetSceneActivity; the wait allows for that start arriving
		// later.
		Home.clickRow(Home.text(details, "人体感应报警"));
		Waits.until("the rule's editor", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SetSceneActivity rule = Robolectric.buildActivity(SetSceneActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		shadowOf(rule).clickMenuItem(R.id.menu_add);
		// Item 1 of the chooser is the push message, whose text goes into R.id.content.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) rule.findViewById(R.id.content)).setText("有人进门");
		shadowOf(rule).clickMenuItem(R.id.menu_done);
		Waits.until("the rule on the backend", 5000, () -> Scenes.list(user).size() == 1);
		JSONObject condition = Scenes.list(user).get(0).getJSONObject("ifttt_condition");
		assertEquals(serial + " YINGSHI_CAMERA_ALERT", condition.getString("device_id") + " " + condition.getString("condition"));

		// the push service, as the camera login starts it
		AndroidpnUtils.startPushServer(RuntimeEnvironment.getApplication());
		// detectMotion raises the camera alert, which must run the rule and push its message.
		EzvizAPI.getInstance().detectMotion(serial);
		Waits.until("the rule's push", 5000, () -> Ifttt.pushes(user).contains("有人进门"));
	}
}
