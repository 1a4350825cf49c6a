package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;

/**
 * Device execution callback that ignores status, info and description.
 */
class Task$3 implements IOnDeviceExcuteListen {
    final Task outer;

    Task$3(Task task) {
        super();
        this.outer = task;
    }

    @Override
    public void onExecute(int status, int info, String description) {
    }

}
