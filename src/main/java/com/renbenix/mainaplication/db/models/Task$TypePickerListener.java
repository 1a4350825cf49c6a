/*
 * Reacts to the choice in the task-type dialog: position 0 opens an appliance picker, position 1 a
 * scene list, and any other position reports no task. Each picker gets a listener that builds the
 * Task and hands it to doneCallback. The callback therefore fires when the user picks an item, or
 * at once with null for the no-event option.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.fragment.PickerElericFragment;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.view.MyArrayAdapter;
import com.renbenix.mainapp.R;

import java.util.List;

final class Task$TypePickerListener implements DialogInterface.OnClickListener {

    /**
     * The nested select listeners read this through their outer reference.
     */
    final Task.IOnTaskBuildDone doneCallback;
    final Activity activity;

    Task$TypePickerListener(final Task.IOnTaskBuildDone doneBack, final Activity activity) {
        super();
        this.doneCallback = doneBack;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int position) {
        if (position == 0) {
            final PickerElericFragment elfragment = new PickerElericFragment(
                    new Task$TypePickerListener$ApliaceSelectListener(this));
            // Apliaces are loaded before onCreateView builds the view that the dialog shows.
            elfragment.loadApliaces(this.activity);
            DialogInfo.showTitledCustomDialog(this.activity, elfragment
                    .onCreateView(LayoutInflater.from(this.activity), null,
                            null), this.activity
                    .getString(R.string.please_select_apliace));
        } else if (position == 1) {
            // Scenes are read when this option is picked, and the same list backs the lookup in
            // Task$TypePickerListener$SceneSelectListener.
            final List<Scenes> scenes = new ScenesDB(
                    this.activity).getAll();
            final MyArrayAdapter<Scenes> adapter = new MyArrayAdapter<Scenes>(
                    this.activity, R.layout.list_item, R.id.list_item_tv,
                    scenes);
            DialogInfo
                    .showListDialog(this.activity, this.activity.getString(R.string.please_select_scene),
                            adapter, new Task$TypePickerListener$SceneSelectListener(this, scenes));

        } else {
            // Null tells the caller that the no-event option, position 2, was chosen.
            this.doneCallback.onTaskBuilt(null);
        }
    }
}
