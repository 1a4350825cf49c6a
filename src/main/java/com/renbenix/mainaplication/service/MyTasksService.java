package com.renbenix.mainaplication.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;

/**
 * Schedules the phone-side timer tasks. For each task in TasksDB whose ticker has a run still
 * ahead, an alarm then broadcasts to TaskBroadcastReciver with extra "id" = the task's unique id;
 * other tasks have their alarm cancelled. The receiver runs the task and starts this service
 * again, which schedules the task's next run.
 */
public class MyTasksService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		for (Task task : new TasksDB(this).getAllTasks()) {
			Intent alarm = new Intent(this, TaskBroadcastReciver.class);
			// The data tells the tasks' alarms apart; extras do not.
			alarm.setData(Uri.fromParts("task", task.getDbKey(), null));
			alarm.putExtra("id", task.getDbKey());
			PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarm,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			long runTime = task.getTicker() == null ? 0 : task.getTicker().getRunTime();
			if (runTime > now) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, runTime, pending);
			} else {
				alarmManager.cancel(pending);
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
