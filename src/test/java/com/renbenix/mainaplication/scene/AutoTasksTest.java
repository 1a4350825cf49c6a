/*
 * Signs a user in, adds one scene through InfoSync and opens its editor, then drives the add-task
 * form to schedule that scene on the week1 and week3 days at 7:30. Each step is checked twice:
 * against the account's "auto_tasks" list on the backend, and against the text the editor lists.
 * The saved task is reopened and moved to 8:5, which must replace it rather than add a second one,
 * and is then deleted. The main looper is idled after each click that opens a dialog or fragment,
 * so the next lookup finds it.
 */
package com.renbenix.mainaplication.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renbenix.mainaplication.HomeTest;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.Waits;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendUsers;

/** A scene's timed tasks on the backend. */
@RunWith(RobolectricTestRunner.class)
public class AutoTasksTest {

	@Test
	public void aSceneIsScheduledOnWeekdaysThenRescheduledAndUnscheduled() throws Exception {
		final BackendUsers.Account user = Home.signIn("13800001403");
		final List<Conditions> scenes = new ArrayList<Conditions>();
		// The add and the full fetch run as one chain, so the wait for a size of 1 also proves the
		// scene was stored; the fetched Conditions is what the editor gets as JSON under "id".
		InfoSync.addScene("起床").flatMap(added -> InfoSync.getScenes()).subscribe(scenes::addAll);
		Waits.until("the scene added", 5000, () -> scenes.size() == 1);
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), SetSceneActivity.class)
				.putExtra("id", new Gson().toJson(scenes.get(0)));
		final SetSceneActivity scene = Robolectric.buildActivity(SetSceneActivity.class, edit).setup().get();

		shadowOf(scene).clickMenuItem(R.id.menu_addtask);
		shadowOf(Looper.getMainLooper()).idle();
		HomeTest.tap(Home.text(scene, "重复"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Only week1 and week3 are toggled, so the assertion below expects week_1 and week_3 true
		// and week_2 false.
		ShadowDialog.getLatestDialog().findViewById(R.id.week1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.week3).performClick();
		pickTime(scene, 7, 30);
		scene.findViewById(R.id.save).performClick();
		Waits.until("the task listed", 5000, () -> Home.text(scene, "执行时间：7:30") != null);
		JSONObject task = tasks(user).get(0);
		assertEquals("7:30 true false true call_scene", task.getString("trigger_time") + " " + task.getBoolean("week_1")
				+ " " + task.getBoolean("week_2") + " " + task.getBoolean("week_3") + " " + task.getString("category"));

		Home.clickRow(Home.text(scene, "执行时间：7:30"));
		shadowOf(Looper.getMainLooper()).idle();
		// The repeat text is rebuilt from the stored task, each chosen day followed by 、.
		assertEquals("周一、周三、", ((TextView) scene.findViewById(R.id.add_repeat_content)).getText().toString());
		pickTime(scene, 8, 5);
		scene.findViewById(R.id.save).performClick();
		// The list prints the minute unpadded, so 8:05 appears as 8:5.
		Waits.until("the task moved", 5000, () -> Home.text(scene, "执行时间：8:5") != null);
		// One task after the second save shows that editing an existing task updates it in place.
		assertEquals(1, tasks(user).size());

		Home.clickRow(Home.text(scene, "执行时间：8:5"));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(scene).clickMenuItem(R.id.menu_delete);
		Waits.until("the task gone", 5000, () -> tasks(user).isEmpty() && Home.text(scene, "还没有任务") != null);
	}

	/**
	 * Opens the time field's picker, sets hour and minute on the TimePickerDialog held by the
	 * fragment tagged "RadialTimePickerDialog", and confirms it; idling first lets the fragment
	 * commit, so findFragmentByTag does not return null.
	 */
	private static void pickTime(SetSceneActivity scene, int hour, int minute) {
		scene.findViewById(R.id.add_timer_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment picker = (DialogFragment) scene.getSupportFragmentManager().findFragmentByTag("RadialTimePickerDialog");
		((TimePickerDialog) picker.getDialog()).updateTime(hour, minute);
		((TimePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> tasks(BackendUsers.Account user) {
		// The account keeps tasks as a raw list under "auto_tasks"; the cast is unchecked, and
		// tasks(user).get(0) assumes the list is not empty.
		return (List<JSONObject>) user.data.get("auto_tasks");
	}
}
