/*
 * Handles the appliance chosen in the picker dialog. It builds a new Task with the item's title as
 * content, its subtitle as title and the device id as target, then passes it to the callback held
 * by the type picker.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.util.ValueBean;

class Task$TypePickerListener$ApliaceSelectListener implements IOnSelectActionWithDeviceid {

    final Task$TypePickerListener outer;

    Task$TypePickerListener$ApliaceSelectListener(final Task$TypePickerListener task$1) {
        super();
        this.outer = task$1;
    }

    @Override
    public void onSelect(final ValueBean bena, final String deviceId) {
        final Task task = new Task();
        task.setContent(bena.getTitle());
        task.setTitle(bena.getSubtitle());
        task.setTargetId(deviceId);
        this.outer.doneCallback.onTaskBuilt(task);
    }
}
