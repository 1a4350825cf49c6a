/*
 * When a broadcast carries an id extra, looks up the matching task in TasksDB, runs it if found,
 * then starts MyTasksService; broadcasts without an id are ignored.
 */
package com.renbenix.mainaplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;

public class TaskBroadcastReciver extends BroadcastReceiver {
    public TaskBroadcastReciver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        if (id != null) {
            intent.getExtras();
            TasksDB tasksDB = new TasksDB(MyApplication.context);
            Task task = tasksDB.getTaskByUniqueId(id);
            if (task != null) {
                task.execute();
            }
            Intent i = new Intent();
            i.setClass(context, MyTasksService.class);
            // The service is started even when no task matched the id.
            context.startService(i);
        }
    }
}
