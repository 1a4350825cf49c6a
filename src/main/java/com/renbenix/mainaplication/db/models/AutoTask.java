/*
 * Plain public-field holder for an automatic task: ids, category, trigger time, seven weekday
 * flags and an enable flag.
 */
package com.renbenix.mainaplication.db.models;

public class AutoTask {
	public String id;
	public String category;
	public String trigger_time;
	public String ifttt_condition_id;
	public boolean week_1;
	public boolean week_2;
	public boolean week_3;
	public boolean week_4;
	public boolean week_5;
	public boolean week_6;
	public boolean week_7;
	public boolean enable;

}
