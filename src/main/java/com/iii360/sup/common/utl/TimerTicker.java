package com.iii360.sup.common.utl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The maker's in-tree base library's task schedule, stored as JSON in the tasks table:
 * {"time": first run in epoch ms, "week": weekday mask}. Bit (Calendar.DAY_OF_WEEK - 1) set means
 * the task repeats on that weekday at the time of day of "time"; a mask of 0 means it runs once.
 */
public class TimerTicker {
	private final long time;
	private final int week;

	public TimerTicker(long time, int week) {
		this.time = time;
		this.week = week;
	}

	/** Null when json is not a ticker. */
	public static TimerTicker getFromeJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			return new TimerTicker(jo.getLong("time"), jo.optInt("week", 0));
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
			return null;
		}
	}

	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("time", time);
			jo.put("week", week);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		return jo.toString();
	}

	/**
	 * Epoch ms of the next run: "time" itself for a one-off ticker (it may be past); for a
	 * repeating one, the first marked weekday at that time of day not before now and not before
	 * "time".
	 */
	public long getRunTime() {
		if ((week & 0x7f) == 0) {
			return time;
		}
		long from = Math.max(time, System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int hour = c.get(Calendar.HOUR_OF_DAY), minute = c.get(Calendar.MINUTE), second = c.get(Calendar.SECOND);
		c.setTimeInMillis(from);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 8; i++) {
			if (c.getTimeInMillis() >= from && (week & (1 << (c.get(Calendar.DAY_OF_WEEK) - 1))) != 0) {
				break;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}
}
