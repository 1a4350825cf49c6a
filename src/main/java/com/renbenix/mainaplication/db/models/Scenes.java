/*
 * Holds one scene's name, id, mode, image and creation time. The scene is stored in ScenesDB and
 * its tasks in TasksDB, keyed by the scene id, and both helpers are created on first use from
 * MyApplication.context. executeTasks runs the scene's tasks one by one on a new thread and
 * reports progress through onInfoBack.
 */
package com.renbenix.mainaplication.db.models;

import android.graphics.drawable.Drawable;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.util.ModeImage;
import com.renbenix.mainaplication.view.IValues;
import com.renbenix.mainapp.R;

import java.util.List;

public class Scenes implements IValues {
    private String name;
    private String sceneId;
    private String mode;
    private String image;
    private TasksDB tasksDb;
    private ScenesDB scenesDb;
    private long createTime;

    public String getName() {
        return name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The task's value is set to sceneId before saving, and getTasks and deleteScene later match
     * on it, so sceneId must be set before tasks are added.
     */
    public void addTask(Task task) {
        if (tasksDb == null)
            tasksDb = new TasksDB(MyApplication.context);
        task.setValue(this.sceneId);
        tasksDb.saveTask(task);
    }

    /**
     * Returns at once; tasks run in order on a background thread, so infoBack is called off the
     * main thread, with code 0 before each task and code 1 once all are done.
     */
    public void executeTasks(final onInfoBack infoBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Task task : getTasks()) {
                    if (infoBack != null) {
                        infoBack.onInfo(MyApplication.context.getString(R.string.excuting) + task.getContent2(), 0);
                    }
                    task.execute();
                    try {
                        // getEnabled() is read as a delay in seconds after the task, so "3" waits
                        // 3000 ms; a non-numeric value throws NumberFormatException and ends the
                        // thread. An interrupt only cuts short the current wait, and the loop goes
                        // on.
                        Thread.sleep(Long.parseLong(task.getEnabled()) * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (infoBack != null)
                    infoBack.onInfo(MyApplication.context.getString(R.string.excute_sucess) + getName(), 1);
            }
        }).start();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Task> getTasks() {
        if (tasksDb == null)
            tasksDb = new TasksDB(MyApplication.context);
        return tasksDb.getTasksBySceneId(this.sceneId);
    }

    /**
     * Unlike getTasks, this queries by eleric id with an "s" prefix; for example, scene id "5"
     * looks up "s5".
     */
    public List<Task> loadTasks() {
        if (tasksDb == null)
            tasksDb = new TasksDB(MyApplication.context);
        return tasksDb.getTasksByElericId("s" + getSceneId());
    }

    /**
     * Deletes the scene's tasks before the scene row itself.
     */
    public void deleteScene() {
        if (tasksDb == null)
            tasksDb = new TasksDB(MyApplication.context);
        tasksDb.deleteTasksBySceneId(this.getSceneId());
        if (scenesDb == null)
            scenesDb = new ScenesDB(MyApplication.context);
        scenesDb.deleteByUniqueId(sceneId);

    }

    @Override
    public String getContent() {
        return name;
    }

    @Override
    public Drawable getDrawableImage() {
        // ModeImage.valueOf throws IllegalArgumentException if mode names no constant, and
        // NullPointerException if mode is null.
        return MyApplication.context.getResources().getDrawable(ModeImage.valueOf(getMode()).iconResSelected);
    }

    @Override
    public int getImageBackGroud() {
        return -1;
    }

    public void saveScene() {
        if (scenesDb == null)
            scenesDb = new ScenesDB(MyApplication.context);
        scenesDb.insert(this);
    }

    public long getCreateTime() {
        return createTime;
    }
}
