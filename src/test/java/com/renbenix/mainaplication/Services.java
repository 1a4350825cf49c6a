package com.renbenix.mainaplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The services the app starts in a test, run as the system would: created once, then started; and the alarms it sets,
 * delivered when they come due.
 */
public final class Services {
	private final Map<String, ServiceController<? extends Service>> started = new LinkedHashMap<>();

	/** Runs the services the app asked to start since the last call and delivers the alarms that came due. */
	public void run() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = started.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				started.put(name, service);
			}
			service.withIntent(intent).startCommand(0, started.size());
		}
		alarms(System.currentTimeMillis());
	}

	/**
	 * Delivers the alarms due when the clock shows the time (those set on the time since boot by the phone's uptime), as
	 * the system does: each is taken off and its PendingIntent sent.
	 */
	public static void alarms(long now) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			boolean clock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			if (alarm.getTriggerAtMs() <= (clock ? now : SystemClock.elapsedRealtime())) {
				shadowOf(alarms).fireAlarm(alarm);
			}
		}
	}

	/** Ends the services that run, as the system does when it closes the app; a later start creates them anew. */
	public void destroy() {
		for (ServiceController<? extends Service> service : started.values()) {
			service.destroy();
		}
		started.clear();
	}

	/** The services run so far, in the order they were created. */
	public Collection<ServiceController<? extends Service>> all() {
		return started.values();
	}
}
