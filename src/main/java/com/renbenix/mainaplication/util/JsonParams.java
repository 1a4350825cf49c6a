package com.renbenix.mainaplication.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies built on the client side.
 */
public class JsonParams {

	/**
	 * A failure reply in the same form as IOnRequsetDone.parseError: {"result":false,"error":message}.
	 */
	public static String errorJson(String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", false);
			json.put("error", message);
		} catch (JSONException ignored) {
			// the key is a literal
		}
		return json.toString();
	}
}
