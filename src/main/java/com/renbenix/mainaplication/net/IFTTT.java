/*
 * Builds trigger rules on the server: createDoorSensorRule assembles a JSON rule pairing a
 * door-sensor condition with a bulb command and posts it through the app's request queue,
 * reporting to the callback's listeners.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTTT {
	// Creates a rule that turns the bulb on when the door sensor triggers
	public static void createDoorSensorRule(HTDoorSensor door, HTBulbs light,IOnRequsetDone<JSONObject> callBack) {
		JSONObject js = new JSONObject();
		try {
			// substring(1) drops the first character of the device name, so a name like 'd17' is
			// sent as id '17'; an empty name throws.
			js.put("device_id", door.getDeviceName().substring(1));
			js.put("condition", "HUANTENG_DOORSENSORS_TRUE");
			// The same stored user id is attached to the rule and to each command.
			js.put("extra_user_id", MyApplication.mBaseContext
					.getPrefString("PKEY_HUANTENG_UID"));

			JSONArray jArr = new JSONArray();
			JSONObject jTask = new JSONObject();
			jTask.put("command", "HUANTENG_BULB_ON");
			jTask.put("device_id", light.getDeviceName().substring(1));
			jTask.put("extra_user_id", MyApplication.mBaseContext
					.getPrefString("PKEY_HUANTENG_UID"));
			jArr.put(jTask);
			js.put("commands", jArr);

			String url = KeyList.apiBaseUrl + "ifttt/create";
			// Sent as a POST through MagiJsonObjectRequest, which adds the access-token cookie
			// header.
			MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST,
					url, js.toString(), callBack.listener, callBack.errorListener));
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}

	}

	public void setEnabled(boolean disable) {

	}

	public static void deleteRule(String trigerId) {

	}

	public static void clearRules() {

	}

	public static void listRules() {

	}

	public static void init() {

	}
}
