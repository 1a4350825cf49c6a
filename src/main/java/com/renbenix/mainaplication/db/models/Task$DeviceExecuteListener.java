/*
 * Callback that Task.execute passes to an appliance's doTask along with the task; it keeps a
 * reference to that Task.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;

class Task$DeviceExecuteListener implements IOnDeviceExcuteListen {
    final Task outer;

    Task$DeviceExecuteListener(Task task) {
        super();
        this.outer = task;
    }

    @Override
    public void onExecute(int status, int info, String description) {
    }

}
