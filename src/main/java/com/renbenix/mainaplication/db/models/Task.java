/*
 * Model for a scheduled action whose targetId points at either a scene or an appliance: ids
 * starting with sss name a scene by the rest of the string, and any other id is an appliance id.
 * execute, getDrawableImage and the appliance-based getters resolve that target from ScenesDB or
 * ElericApliaceDB on demand. The appliance lookup is kept once a lookup finds one. Persistence
 * goes through TasksDB keyed by dbKey, and showTypePicker starts the dialog flow that builds a new
 * Task and returns it through IOnTaskBuildDone.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.iii360.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.view.IValues;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

/*    触发
     *    任务        执行
     */

public class Task implements IValues {
    private String content;
    private String title, value;
    private long executeTime;
    private TimerTicker ticker;
    /**
     * dbKey starts empty and enabled as "1"; createTime holds System.currentTimeMillis() at
     * construction, stored as decimal text.
     */
    private String dbKey = "", enabled = "1", targetId, createTime = "" + System.currentTimeMillis();
    /**
     * Filled by the first successful lookup in resolveApliace and kept afterwards.
     */
    private ElericApliace cachedApliace;

    public interface IOnTaskBuildDone {
        void onTaskBuilt(Task task);
    }

    public String getValue() {
        return value;
    }

    public void setExecuteTime(final long executeTime) {
        this.executeTime = executeTime;
    }

    public void setTicker(final TimerTicker ticker) {
        this.ticker = ticker;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getContent2() {
        return this.content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public String getDbKey() {
        return this.dbKey;
    }

    public void setDbKey(final String dbKey) {
        this.dbKey = dbKey;
    }

    public TimerTicker getTicker() {
        return this.ticker;
    }

    /**
     * The same as getTicker: when the task runs.
     */
    public TimerTicker getSchedule() {
        return this.ticker;
    }

    /**
     * The same as getDbKey, the id TasksDB keys the task by.
     */
    public String getId() {
        return this.dbKey;
    }

    public void setTargetId(final String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setEnabled(final String enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public Drawable getDrawableImage() {
        // targetId must be set; a value such as "sss7" takes the scene branch and looks up scene
        // 7, and anything else is treated as an appliance id.
        if (this.targetId.startsWith("sss")) {
            final ScenesDB scdb = new ScenesDB(
                    MyApplication.context);
            final Scenes sc = scdb
                    .getByUniqueId(this.targetId.replaceFirst(
                            "sss", ""));
            if (sc != null) {
                return sc.getDrawableImage();
            }
        } else {
            final ElericApliace aliace = ElericApliaceDB
                    .getById(this.targetId);
            if (aliace != null) {
                return aliace.getImage();
            }
        }
        // Null when the target is not found in its table.
        return null;
    }

    @Override
    public int getImageBackGroud() {
        // -1 when no appliance matches targetId.
        return resolveApliace() != null ? resolveApliace().getType()
                .getBackgroundRes() : -1;
    }

    /**
     * The lookup repeats on each call until it finds an appliance, since only a non-null result is
     * cached.
     */
    private ElericApliace resolveApliace() {
        if (this.cachedApliace == null) {
            this.cachedApliace = ElericApliaceDB
                    .getById(this.targetId);
        }
        return this.cachedApliace;
    }

    public void save() {
        // Each call opens a fresh TasksDB on the application context.
        new TasksDB(MyApplication.context)
                .saveTask(this);
    }

    public void delete() {
        new TasksDB(MyApplication.context)
                .deleteTask(this.getDbKey() + "");
    }

    public void execute() {
        // A scene target runs that scene's tasks, and an appliance target has the appliance
        // perform this task; a target that is not found is skipped without notice.
        if (this.targetId.startsWith("sss")) {
            final ScenesDB scdb = new ScenesDB(
                    MyApplication.context);
            final Scenes sc = scdb
                    .getByUniqueId(this.targetId.replaceFirst(
                            "sss", ""));
            if (sc != null) {
                sc.executeTasks(new Task$SceneExecuteListener(this));
            }
        } else {
            final ElericApliace aliace = ElericApliaceDB
                    .getById(this.targetId);
            if (aliace != null) {
                aliace.doTask(this, new Task$DeviceExecuteListener(this));
            }
        }
    }

    public String getEnabled() {
        return this.enabled;
    }

    public int getTypeStringRes() {
        // -1 when no appliance matches targetId.
        return resolveApliace() != null ? resolveApliace().getType()
                .getNameRes() : -1;
    }

    public String getDescription() {

        // With an appliance, the result is content, room and name separated by spaces, for example
        // "Turn on Kitchen Lamp"; otherwise it is the content alone.
        return resolveApliace() != null ? this
                .getContent2()
                + " "
                + resolveApliace().getRoom()
                + " "
                + resolveApliace().getName()
                : this.getContent2();
    }

    public long getExecuteTime() {
        return this.executeTime;
    }

    /**
     * The list order is the contract with Task$TypePickerListener: 0 is appliance, 1 is scene, 2 is no event.
     * Reordering it breaks that mapping.
     */
    public static void showTypePicker(final Activity activity,
                                      final IOnTaskBuildDone doneBack) {
        final List<String> items = new ArrayList<String>();
        items.add(activity.getString(R.string.eleric_apliace));
        items.add(activity.getString(R.string.scence_mode));
        items.add(activity.getString(R.string.none_event));
        DialogInfo.showListChoiceDialog(activity, activity.getString(R.string.please_select),
                items, new Task$TypePickerListener(doneBack, activity));
    }
}
