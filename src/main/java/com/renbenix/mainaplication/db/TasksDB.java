/*
 * Stores scheduled tasks in a SQLite table named tasks through the shared DBOperation helper, and
 * maps each row to a Task and back. Writes go through saveTask. It inserts a row under a newly
 * generated unique key, or rewrites the row whose key the task already holds. Reads run a select
 * and hand the cursor to taskMapper. saveTask, deleteTask, deleteByMac and deleteTasksByElericId
 * start MyTasksService afterwards, and deleteTask also asks InfoSync to delete the task remotely.
 * The column order in the create, insert and update statements must stay in step with the column
 * indexes taskMapper reads.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.StringUtil;
import com.iii360.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.service.MyTasksService;

import java.util.ArrayList;
import java.util.List;

public class TasksDB {

	private final DBOperation db;

	private final Context context;

	public TasksDB(Context context) {
		super();
		this.db = DBOperation.getInstance(context);
		this.context = context;
	}

	private static TasksDB instance;

	/**
	 * Creates the shared instance on the first call, using the application-wide context.
	 */
	public static TasksDB getInstance() {
		if (null == instance) {
			instance = new TasksDB(MyApplication.context);
		}
		return instance;
	}

	private static final String insertSql = "insert into tasks (elericid,taskinfo,taskname,taskbegin,excutetimeinfo,sceneid,delay,uniqueid,updatetime) values (?,?,?,?,?,?,?,?,?)";
	/**
	 * This column order fixes the indexes taskMapper reads: 0 id, 1 elericid, 2 taskinfo, 3
	 * taskname, 4 taskbegin, 5 excutetimeinfo, 6 sceneid, 7 delay, 8 uniqueid, 9 updatetime.
	 */
	public static final String createTableSql = "create table if not exists tasks (id integer primary key autoincrement,elericid vachar,taskinfo varchar,taskname varchar,taskbegin varchar,excutetimeinfo varchar,sceneid varchar,delay varchar,uniqueid varchar,updatetime long)";
	public static final String selectAllSql = "select * from tasks order by taskbegin";
	public static final String updateDelaySql = "update tasks set delay=?,updatetime=? where id=?";
	public static final String updateUniqueIdSql = "update tasks set uniqueid=?,updatetime=? where id=?";
	public static final String updateElericIdSql = "update tasks set elericid=?,updatetime=? where elericid=?";
	private static final String updateByUniqueIdSql = "update tasks set elericid=?,taskinfo=?,taskname=?,taskbegin=?,excutetimeinfo=?,sceneid=?,delay=?,updatetime=? where uniqueid=?";
	public static final String updateSceneIdSql = "update tasks set sceneid=?,updatetime=?, where sceneid=?";
	public static final String dropTableSql = "drop table tasks";
	private static final String deleteBySceneIdSql = "delete from tasks where sceneid=?";
	private static final String deleteByElericIdSql = "delete from tasks where elericid=?";
	private static final String selectByUniqueIdSql = "select * from tasks where uniqueid=?";
	private static final String deleteByUniqueIdSql = "delete from tasks where uniqueid=?";
	private static final String selectBySceneIdSql = "select * from tasks where sceneid=?";

	/**
	 * Keeps only rows whose excutetimeinfo is longer than 4 characters, so tasks saved without a
	 * ticker (stored as an empty string) are left out.
	 */
	private static final String selectByElericIdSql = "select * from tasks where( elericid=? and length(excutetimeinfo)>4) order by taskbegin  ";
	
	/**
	 * Turns every row of a select * cursor into a Task by column index; a null or empty cursor
	 * gives an empty list, never null.
	 */
	public static final DBOperation.MappingCursor<Task> taskMapper = new DBOperation.MappingCursor<Task>() {

		@Override
		public List<Task> map(Cursor cursor) {
			List<Task> list = new ArrayList<Task>();
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Task task = new Task();
					// Columns map to fields as follows: elericid to targetId, taskinfo to title,
					// taskname to content, taskbegin to createTime, sceneid to value, delay to
					// enabled, uniqueid to dbKey and updatetime to executeTime.
					task.setTargetId(cursor.getString(1));
					task.setTitle(cursor.getString(2));
					task.setContent(cursor.getString(3));
					task.setCreateTime(cursor.getString(4));
					// excutetimeinfo must not be null here; an empty string means no ticker and
					// leaves it unset, and any other text is parsed as ticker JSON.
					if (cursor.getString(5).length() > 0) {
						task.setTicker(TimerTicker.getFromeJson(cursor
								.getString(5)));
					}
					task.setValue(cursor.getString(6));
					String status = cursor.getString(7);
					task.setDbKey(cursor.getString(8));
					if (!TextUtils.isEmpty(status)) {
						if (status.length() > 0) {
							task.setEnabled(status);
						}
					}
					task.setExecuteTime(cursor.getLong(9));

					list.add(task);
				} while (cursor.moveToNext());
				LogManager.e("listsize " + list.size());
			} else {
				LogManager.e("cursor == null");
			}
			return list;
		}
	};

	/**
	 * Rewrites every column of the row whose uniqueid equals task.getDbKey(), binding values in
	 * the same order as the insert in saveTask. taskbegin is reset to the current time and
	 * updatetime takes executeTime; if no row matches, nothing changes.
	 */
	private void updateTask(Task task) {

		task.setExecuteTime(task.getExecuteTime());

		// An absent ticker is stored as an empty string, which the mapper and the elericid query
		// both treat as no ticker.
		String s = "";
		if (null != task.getTicker()) {
			s = task.getTicker().toJson();
		}
		db.executeDelete(updateByUniqueIdSql, new String[] { task.getTargetId() + "",
				task.getTitle(), task.getContent2(), System.currentTimeMillis() + "", s, task.getValue(), task.getEnabled(),
				task.getExecuteTime() + "", task.getDbKey() + "" });

		startTasksService();
	}

	private void startTasksService() {
		Intent intent = new Intent();
		intent.setClass(context, MyTasksService.class);
		context.startService(intent);
	}

	/**
	 * Returns only this appliance's tasks that carry a ticker, ordered by taskbegin compared as
	 * text.
	 */
	public List<Task> getTasksByElericId(String elericId) {

		String sql=selectByElericIdSql;
		return db.query(sql, new String[] { elericId },
				taskMapper);
	}

	/**
	 * Both branches first stamp executeTime with the current time. getDbKey() must not be null: a
	 * non-empty key selects the update, and an empty key inserts a new row.
	 */
	public void saveTask(Task task) {

		task.setExecuteTime(System.currentTimeMillis());
		if (task.getDbKey().length() > 0) {
			updateTask(task);
		} else {

			String s = "";
			if (null != task.getTicker()) {
				s = task.getTicker().toJson();
			}
			// The key joins targetId, value and the current millis; for example targetId "a1",
			// value "s2" and 123 give "a1s2123". It is written back to the task so a later save
			// updates this same row.
			String uniqueId = task.getTargetId() + task.getValue()
					+ System.currentTimeMillis();
			task.setDbKey(uniqueId);
			db.executeUpdate(insertSql, new String[] { task.getTargetId() + "",
					task.getTitle(), task.getContent2(), System.currentTimeMillis() + "", s, task.getValue(), task.getEnabled(), uniqueId,
					task.getExecuteTime() + "" });

			startTasksService();
		}

	}

	public void insertTask(String elericid, String taskinfo, String taskname,
			String taskbegin, String excutetimeinfo, String sceneid,
			String delay, String uniqueid, String updatetime) {

		db.executeUpdate(insertSql, new String[] { elericid, taskinfo,
				taskname, taskbegin, excutetimeinfo, sceneid, delay, uniqueid,
				updatetime });
	}

	public List<Task> getAllTasks() {
		return db.query(selectAllSql, new String[] {}, taskMapper);
	}

	public List<Task> getTasksBySceneId(String sceneId) {
		return db.query(selectBySceneIdSql, new String[] { sceneId },
				taskMapper);
	}

	/**
	 * Returns the first row with this key, or null when none exists.
	 */
	public Task getTaskByUniqueId(String uniqueId) {
		List<Task> list = db.query(selectByUniqueIdSql,
				new String[] { uniqueId }, taskMapper);
		if (list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	/**
	 * Filters in memory and keeps tasks whose sceneid, read into the value field, is empty
	 * according to StringUtil.isEmpty.
	 */
	public List<Task> getTasksWithEmptyScene() {
		List<Task> list = db.query(selectAllSql, new String[] {}, taskMapper);
		List<Task> result = new ArrayList<Task>();
		for (Task t : list) {
			if (StringUtil.isEmpty(t.getValue())) {
				result.add(t);
			}
		}
		return result;
	}

	public void dropTable() {
		db.execute(dropTableSql, new String[] {});
	}

	/**
	 * Deletes the local row by uniqueid and restarts the task service before removing the same key
	 * remotely.
	 */
	public void deleteTask(String dbkey) {
		String sql = deleteByUniqueIdSql;
		db.executeInsert(sql, new String[] { dbkey });
		startTasksService();
		// 从云端删除该计划
		InfoSync.deleteTask(dbkey);
	}

	/**
	 * Deletes the tasks aimed at a device's own mac, as they are aimed at an appliance id.
	 */
	public void deleteByMac(String mac) {
		deleteTasksByElericId(mac);
	}

	public void deleteTasksByElericId(String elericId) {
		db.executeInsert(deleteByElericIdSql, new String[] { elericId });
		startTasksService();
	}

	/**
	 * Unlike the delete-by-key and delete-by-appliance methods, this one does not start
	 * MyTasksService.
	 */
	public void deleteTasksBySceneId(String sceneId) {
		db.executeInsert(deleteBySceneIdSql, new String[] { sceneId });
	}

}
