package com.renbenix.mainaplication.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.Waits;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.backend.BackendUsers;
import standin.backend.Ifttt;
import standin.backend.Scenes;

/** Job 4 of issue 14: a device event runs the rule bound to it. */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest {

	@Test
	public void aCameraAlarmRunsTheRuleItsTriggerCardBound() throws Exception {
		final BackendUsers.Account user = Home.signIn("13800001404");
		YingShiCamera camera = new YingShiCamera("CAM1");
		ThirdPartDeviceManager.getInstance().onDeviceFound(camera);
		CameraApliace apliace = new CameraApliace(camera, ElericApliasType.CAMERAS);
		apliace.setRoom("客厅");
		apliace.save();
		ApliaceInfoActivity details = Robolectric.buildActivity(ApliaceInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApliaceInfoActivity.class).putExtra("elericID", apliace.getId()))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Home.clickRow(Home.text(details, "人体感应报警"));
		Waits.until("the rule's editor", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SetSceneActivity rule = Robolectric.buildActivity(SetSceneActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		shadowOf(rule).clickMenuItem(R.id.menu_add);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) rule.findViewById(R.id.content)).setText("有人进门");
		shadowOf(rule).clickMenuItem(R.id.menu_done);
		Waits.until("the rule on the backend", 5000, () -> Scenes.list(user).size() == 1);
		JSONObject condition = Scenes.list(user).get(0).getJSONObject("ifttt_condition");
		assertEquals("CAM1 YINGSHI_CAMERA_ALERT", condition.getString("device_id") + " " + condition.getString("condition"));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION")
				.putExtra("NOTIFICATION_EXT", "1,2025-06-01 10:00:00,CAM1"));
		Waits.until("the rule's push", 5000, () -> Ifttt.pushes(user).contains("有人进门"));
	}
}
