/*
 * Keeps trigger records in a SQLite table named triggers through the shared DBOperation helper.
 * Each row links a device mac and an event text to a task id. One instance is created lazily from
 * the application context, and reads pass the cursor to triggerModeMapper.
 */
package com.renbenix.mainaplication.db;

import android.database.Cursor;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.TriggerMode;

import java.util.ArrayList;
import java.util.List;

public class TriggerEventDB {
	
	private final DBOperation db;
	
	private TriggerEventDB(){
		super();
		this.db = DBOperation.getInstance(MyApplication.context);
		
	}
	
	private static TriggerEventDB instance;
	
	public static TriggerEventDB getInstance(){
		if(null == instance){
			instance = new TriggerEventDB();
		}
		return instance;
	}
	
	/**
	 * The column order id, triggermac, triggerEvent, taskid matches the indexes 0 to 3 that
	 * triggerModeMapper reads.
	 */
	public static String createTableSql = "create table if not exists triggers (id integer primary key autoincrement,triggermac vachar,triggerEvent varchar,taskid integer)";
	public static String insertSql = "insert into triggers (triggermac,triggerEvent,taskid) values (?,?,?)";
	public static String dropTableSql = "drop table triggers";
	public static String updateTaskIdSql = "update triggers set taskid=? where id=?";
	public static String deleteByIdSql = "delete from triggers where id=?";
	public static String deleteByMacSql = "delete from triggers where triggermac=?";
	public static String deleteAllSql = "delete from triggers";
	public static String selectAllSql= "select * from triggers";
	public static String selectByMacSql= "select * from triggers where triggermac=?";
	
	public static final DBOperation.MappingCursor<TriggerMode> triggerModeMapper= new DBOperation.MappingCursor<TriggerMode>(){

		@Override
		public List<TriggerMode> map(Cursor cursor) {
			List<TriggerMode> list = new ArrayList<TriggerMode>();
			if(null != cursor && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					TriggerMode mode = new TriggerMode();
					// The row id is stored in the type field, so updateTriggerTaskId later uses
					// getType() to address the row.
					mode.setType(cursor.getInt(0));
					mode.setName(cursor.getString(1));
					mode.setExtra(cursor.getString(2));
					mode.setTaskId(cursor.getString(3));
					list.add(mode);
				}while(cursor.moveToNext());
				LogManager.e("listsize "+list.size()+"|"+cursor.getColumnCount());
			}else{
				LogManager.e("cursor == null");
			}
			return list;
		}
		
	};
	
	public void deleteTriggerById(int id){
		db.executeInsert(deleteByIdSql, new String[]{id+""});
	}
	
	public void insertTrigger(TriggerMode trigger){
		// Values are bound in insert order: name to triggermac, extra to triggerEvent and taskId
		// to taskid; a null extra or taskId is stored as the text "null" because of the + ""
		// conversion.
		db.executeUpdate(insertSql, new String[]{trigger.getName(),trigger.getExtra()+"",trigger.getTaskId()+""});
	}
	
	public void deleteTriggersByMac(String mac){
		db.executeInsert(deleteByMacSql, new String[]{mac});
	}
	
	public List<TriggerMode> getTriggersByMac(String mac){
		return db.query(selectByMacSql, new String[]{mac}, triggerModeMapper);
	}
	
	public void deleteAllTriggers(){
		db.executeInsert(deleteAllSql, null);
	}
	
	public void updateTriggerTaskId(TriggerMode mode){
		// The id placeholder is filled from getType(), which holds the row id set by the mapper,
		// so the mode should come from a query of this table.
		db.executeDelete(updateTaskIdSql, new String[]{mode.getTaskId()+"",mode.getType()+""});
	}

	public List<TriggerMode> getAllTriggers(){
		return db.query(selectAllSql, null, triggerModeMapper);
	}
	
	public void dropTable(){
		db.execute(dropTableSql, new String[]{});
	}
}
