/*
 * Holds one automation rule parsed from server JSON: a trigger condition, the commands it runs and
 * a yourself flag. getConditions builds it with Gson from a JSON object. The IValues methods let
 * the rule appear in a list, with an optional drawable and the condition's device id as its text.
 * IftttCommand supplies default delay and time-window values when they are missing, and getExtra
 * turns its extra text into a JSONObject on demand.
 */
package com.renbenix.mainaplication.db.models;

import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.view.IValues;

import java.util.List;

import org.json.JSONObject;

public class Conditions implements IValues {

	public IftttCondition ifttt_condition;
	public List<IftttCommand> commands;
	public boolean yourself = true;
	String status;
	String message;

	/**
	 * Gson fills these fields by name, so each field name must match its JSON key exactly,
	 * snake_case included.
	 */
	public static class IftttCondition {

		String id;
		int user_id;
		String extra;
		String extra_user_id;
		String condition;
		String device_id;
		String channel_name;
		String created_at;
		String update_at;
		boolean deleted;

		public String getId() {
			return id;
		}

		public int getUser_id() {
			return user_id;
		}

		public String getExtra() {
			return extra;
		}

		public String getExtra_user_id() {
			return extra_user_id;
		}

		public String getCondition() {
			return condition;
		}

		public String getDevice_id() {
			return device_id;
		}

		public String getChannel_name() {
			return channel_name;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getUpdate_at() {
			return update_at;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setExtra_user_id(String extra_user_id) {
			this.extra_user_id = extra_user_id;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}

		public void setChannel_name(String channel_name) {
			this.channel_name = channel_name;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public void setUpdate_at(String update_at) {
			this.update_at = update_at;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}
	}

	public static class IftttCommand {

		int id;
		int ifttt_condition_id;
		/**
		 * These defaults apply when a key is missing from the JSON, and the getters also return
		 * them when the field was set to null, for example by an explicit null in the data.
		 */
		String delay_time="0";
		String extra;
		String extra_user_id;
		String command;
		String device_id;
		String run_limit;
		String start_time="00:00";
		String end_time="24:00";
		String run_count;
		String created_at;
		String updated_at;
		boolean deleted;

		public int getId() {
			return id;
		}

		public int getIfttt_condition_id() {
			return ifttt_condition_id;
		}

		public String getDelay_time() {
			return delay_time==null?"0":delay_time;
		}

		/**
		 * Parses extra into a new JSONObject on each call, so edits to the result are not kept. It
		 * returns null when extra is null or is not valid JSON, after logging the text and the
		 * stack trace.
		 */
		public JSONObject getExtra() {
			JSONObject result = null;
			if (extra != null) {
				try {
					result = new JSONObject(extra);
					return result;
				} catch (Exception e) {
					LogManager.e(extra);
					LogManager.printStackTrace(e);
				}
			}
			return result;
		}

		public String getExtra_user_id() {
			return extra_user_id;
		}

		public String getCommand() {
			return command;
		}

		public String getDevice_id() {
			return device_id;
		}

		public String getRun_limit() {
			return run_limit;
		}

		public String getStart_time() {
			return start_time==null?"00:00":start_time;
		}

		public String getEnd_time() {
			return end_time==null?"24:00":end_time;
		}

		public String getRun_count() {
			return run_count;
		}

		public String getCreated_at() {
			return created_at;
		}

		public String getUpdated_at() {
			return updated_at;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIfttt_condition_id(int ifttt_condition_id) {
			this.ifttt_condition_id = ifttt_condition_id;
		}

		public void setDelay_time(String delay_time) {
			this.delay_time = delay_time;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		public void setExtra_user_id(String extra_user_id) {
			this.extra_user_id = extra_user_id;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public void setDevice_id(String device_id) {
			this.device_id = device_id;
		}

		public void setRun_limit(String run_limit) {
			this.run_limit = run_limit;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public void setRun_count(String run_count) {
			this.run_count = run_count;
		}

		public void setCreated_at(String created_at) {
			this.created_at = created_at;
		}

		public void setUpdated_at(String updated_at) {
			this.updated_at = updated_at;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

	}

	/**
	 * Expects a JSON object at the top level; malformed text makes the Gson parser throw.
	 */
	public static Conditions getConditions(String data) {
		LogManager.e(data);
		Gson gson = new Gson();
		Conditions conditions = new Conditions();
		JsonObject object = new JsonParser().parse(data)
				.getAsJsonObject();
		// Commands may arrive under commands or, failing that, under ifttts; if neither key exists
		// the array is null and Gson leaves commands null.
		JsonArray commands = object.getAsJsonArray("commands");
		if (commands == null) {
			commands = object.getAsJsonArray("ifttts");
		}
		
		
		conditions.ifttt_condition = gson.fromJson(
				object.getAsJsonObject("ifttt_condition"),
				new TypeToken<IftttCondition>() {
				}.getType());
		conditions.commands = gson.fromJson(
				commands,
				new TypeToken<List<IftttCommand>>() {
				}.getType());
		// yourself stays true unless the key is present, in which case its boolean value replaces
		// it.
		if (object.get("yourself") != null) {
			conditions.yourself = object.get("yourself").getAsBoolean();
		} else {
			LogManager.e("none yourself");
		}
		
		return conditions;
	}
	
	private int drawable;

	public void setDrawableImage(int drawable) {
		this.drawable = drawable;
	}
	
	/**
	 * A drawable id of 0 means no image and gives null; any other id is loaded from the app
	 * resources.
	 */
	@Override
	public Drawable getDrawableImage() {
		LogManager.e(drawable+"!!!!!!!!!!!!!!!!!!!1");
		return drawable==0?null:MyApplication.context.getResources().getDrawable(drawable);
	}

	/**
	 * Requires ifttt_condition to be set; getConditions leaves it null when the JSON has no
	 * ifttt_condition key.
	 */
	@Override
	public String getContent() {
		return ifttt_condition.getDevice_id();
	}

	@Override
	public int getImageBackGroud() {
		return 0;
	}
}
