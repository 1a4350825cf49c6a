/*
 * Turns a tapped scene row into a Task aimed at that scene and hands it to the type picker's
 * callback.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.fragment.IOnPositionGot;

import java.util.List;

class Task$TypePickerListener$SceneSelectListener implements IOnPositionGot {
    final Task$TypePickerListener outer;
    final List scenes;

    Task$TypePickerListener$SceneSelectListener(final Task$TypePickerListener task$1, final List scenes) {
        super();
        this.outer = task$1;
        this.scenes = scenes;
    }

    @Override
    public void onPositionGot(final int position) {
        final Task t = new Task();
        // position indexes the same list the dialog's adapter shows, so row 0 is scenes.get(0).
        t.setContent(((Scenes) this.scenes.get(position)).getName());
        t.setTitle(((Scenes) this.scenes.get(position)).getName());
        // The sss prefix marks the target as a scene; Task strips it to look the scene up, so a
        // scene id of 7 becomes the target "sss7".
        t.setTargetId("sss" + ((Scenes) this.scenes.get(position)).getSceneId());
        this.outer.doneCallback.onTaskBuilt(t);
    }

}
