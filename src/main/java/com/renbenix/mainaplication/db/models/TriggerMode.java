/*
 * Trigger record tying a type and a name to a task through taskId, plus an extra string. save
 * inserts it through TriggerEventDB's shared instance. getTask looks the task up in TasksDB by
 * that id on every call rather than keeping a copy.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.TriggerEventDB;

public class TriggerMode {
	private int type;
	private String name, taskId, extra;

	public int getType() {
		return this.type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Takes the task's unique id, which getTask later passes to getTaskByUniqueId.
	 */
	public void setTaskId(final String taskUniqueId) {
		this.taskId = taskUniqueId;
	}
	public String getTaskId() {
		return this.taskId;
	}
	public void setExtra(final String extra) {
		this.extra = extra;
	}
	public String getExtra() {
		return this.extra;
	}
	public void save(){
		TriggerEventDB.getInstance().insertTrigger(this);
	}
	public Task getTask(){
		return TasksDB.getInstance().getTaskByUniqueId(this.taskId);
	}

}
