/*
 * Callback that Task.execute passes to a scene's executeTasks; each report is logged as the info
 * text, two spaces and the code, for example "done  3".
 */
package com.renbenix.mainaplication.db.models;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.onInfoBack;

class Task$SceneExecuteListener implements onInfoBack {

    final Task outer;

    Task$SceneExecuteListener(Task task) {
        super();
        this.outer = task;
    }

    @Override
    public void onInfo(String info, int desc) {
        LogManager.e(info + "  " + desc);
    }

}
