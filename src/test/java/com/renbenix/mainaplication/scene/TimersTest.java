/*
 * Tests timers kept on the phone. pickPowerOff and addTimer drive the timers page and
 * SetTaskActivity to create a timer that turns an oven off at a chosen time. runTasksService runs
 * MyTasksService once for each start it recorded, since Robolectric only records service starts.
 * Firing an alarm through Services.alarms must set the oven's "20v002" attribute and leave the
 * next timer's alarm scheduled. Deleting the oven's appliance must drop its timer from the list
 * and make its alarm do nothing.
 */
package com.renbenix.mainaplication.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.Services;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.service.MyTasksService;
import com.renbenix.mainapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Timers kept and run on the phone. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

	@Test
	public void aTimerRunsItsApplianceActionAtItsTimeAndTheNextIsScheduled() throws Exception {
		// No sign-in here: these timers run from the phone without a backend account.
		standin.StandIns.start();
		uSDKDevice oven = Home.oven("OVEN03");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Timers two and three hours ahead, so that running the first leaves a later one to
		// schedule.
		long first = addTimer(main, "OVEN03", 2);
		long second = addTimer(main, "OVEN03", 3);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

		assertFalse(oven.getAttributeMap().containsKey("20v002"));
		Services.alarms(first);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(oven.getAttributeMap().containsKey("20v002"));
		// Running the timer starts the tasks service exactly once, and that run must leave an
		// alarm at the second timer's time.
		assertEquals(1, runTasksService());
		assertNotNull(alarm(alarms, second));
	}

	@Test
	public void aTimerWhoseApplianceWasDeletedIsGoneAndRunsNothing() throws Exception {
		standin.StandIns.start();
		uSDKDevice oven = Home.oven("OVEN04");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		long time = addTimer(home.get(), "OVEN04", 5);
		// The timers page shows the new timer only after this pause, resume and idle.
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(Home.text(home.get(), "关闭 厨房 OVEN04"));

		Intent info = new Intent(RuntimeEnvironment.getApplication(), ApliaceInfoActivity.class)
				.putExtra("elericID", ElericApliaceDB.getInstance().getAll().stream().filter(a -> a.getMac().equals("OVEN04")).findFirst().get().getId());
		ApliaceInfoActivity details = Robolectric.buildActivity(ApliaceInfoActivity.class, info).setup().get();
		shadowOf(details).clickMenuItem(R.id.menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting the appliance starts the tasks service once, and that run is what must remove
		// its timer.
		assertEquals(1, runTasksService());
		// Firing the old time afterwards must leave the oven's attribute unset.
		Services.alarms(time);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oven.getAttributeMap().containsKey("20v002"));
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Home.text(home.get(), "关闭 厨房 OVEN04"));
	}

	@Test
	public void pickingAnOvenActionLeavesNoOpenPromptBehind() throws Exception {
		standin.StandIns.start();
		Home.oven("OVEN05");
		pickPowerOff(Robolectric.buildActivity(MainActivity.class).setup().get(), "OVEN05");
		// Any dialog still showing that holds R.id.cancle counts as a prompt left open.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.cancle) != null));
	}

	/**
	 * Adds a timer from the timers page that turns the oven with the MAC off the hours ahead (at the minute),
	 * runs the service it starts and returns the time.
	 */
	private static long addTimer(MainActivity main, String mac, int hours) {
		// The time is now plus hours, with seconds and milliseconds zeroed because the picker sets
		// only hour and minute; at 10:17:42 with hours 2 this gives 12:17:00, whose millis the
		// alarm must match.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.HOUR_OF_DAY, hours);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		SetTaskActivity timer = pickPowerOff(main, mac);
		timer.findViewById(R.id.add_timer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment picker = (DialogFragment) timer.getSupportFragmentManager().findFragmentByTag("RadialTimePickerDialog");
		((TimePickerDialog) picker.getDialog()).updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		((TimePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		timer.findViewById(R.id.save).performClick();
		// Saving must finish the editor at once.
		assertTrue(timer.isFinishing());
		// The save starts the tasks service; running it here schedules the alarm before the caller
		// checks or fires it.
		runTasksService();
		return at.getTimeInMillis();
	}

	/** Opens a new timer from the timers page and picks the power-off of the oven with the MAC as its action. */
	private static SetTaskActivity pickPowerOff(MainActivity main, String mac) {
		((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
		// Page 2 is the timers page, whose menu_addtask records a SetTaskActivity start.
		shadowOf(main).clickMenuItem(R.id.menu_addtask);
		Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SetTaskActivity timer = Robolectric.buildActivity(SetTaskActivity.class, add).setup().get();
		timer.findViewById(R.id.add_action).performClick();
		// Item 0 is the appliance action, which leads to the list of appliances.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Home.clickRow(Home.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "厨房 " + mac));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(timer).clickMenuItem(R.id.menu_poweroff);
		shadowOf(timer).clickMenuItem(R.id.menu_done);
		shadowOf(Looper.getMainLooper()).idle();
		return timer;
	}

	/** The alarm set for the time; the alarms of timers that other tests left are set too. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager alarms, long time) {
		// Matches only the exact trigger time, so alarms at other times are ignored; gives null if
		// none matches.
		return shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getTriggerAtMs() == time).findFirst().orElse(null);
	}

	/** Runs the timers service as often as it was started since the last run; returns how often. */
	private static int runTasksService() {
		int runs = 0;
		// Drains every recorded service start; starts of other services are consumed and skipped.
		for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (start.getComponent().getClassName().equals(MyTasksService.class.getName())) {
				Robolectric.buildService(MyTasksService.class, start).create().startCommand(0, 1);
				runs++;
			}
		}
		return runs;
	}
}
