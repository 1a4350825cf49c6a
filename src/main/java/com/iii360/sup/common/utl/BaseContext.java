package com.iii360.sup.common.utl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * The maker's in-tree base library's context wrapper: typed access to the default
 * SharedPreferences, in-memory global flags and starting an activity by class.
 */
public class BaseContext extends ContextWrapper {
	/** Not persisted; shared by all instances so a rebuilt wrapper keeps the flags. */
	private static final HashMap<String, Boolean> globalBooleans = new HashMap<String, Boolean>();
	private final SharedPreferences prefs;

	public BaseContext(Context context) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public Context getContext() {
		return getBaseContext();
	}

	/** Null when the key is absent. */
	public String getPrefString(String key) {
		return prefs.getString(key, null);
	}

	public String getPrefString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/** A null value removes the key. */
	public void setPrefString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public boolean getPrefBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getPrefBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public long getPrefLong(String key) {
		return prefs.getLong(key, 0);
	}

	public long getPrefLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void setPrefLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public boolean getGlobalBoolean(String key) {
		synchronized (globalBooleans) {
			Boolean value = globalBooleans.get(key);
			return value != null && value;
		}
	}

	public void setGlobalBoolean(String key, boolean value) {
		synchronized (globalBooleans) {
			globalBooleans.put(key, value);
		}
	}

	/** Starts the activity as a new task, so any context (service, application) can call it. */
	public void startActivities(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
