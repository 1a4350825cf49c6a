package cc.talletro.ihome.wan.json;

import java.util.Iterator;

/**
 * JSON object of the gateway SDK, backed by org.json. The members keep the short names the SDK
 * calls them by; errors are thrown as the unchecked {@link JSONException}.
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(String json) {
		try {
			copy(new org.json.JSONObject(json), this);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * put(key, value) when value is not null; with a null value it reads: optString(key, null).
	 * (A put of null would only remove the key, so both uses of this name keep their meaning.)
	 */
	public String a(String key, String value) {
		if (value == null) {
			return optString(key, null);
		}
		a(key, (Object) value);
		return value;
	}

	/** put */
	public JSONObject a(String key, Object value) {
		try {
			put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	/** put */
	public JSONObject a(String key, int value) {
		return a(key, (Object) value);
	}

	/** getString */
	public String o(String key) {
		try {
			return getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** optString, "" when absent */
	public String p(String key) {
		return optString(key);
	}

	/** getJSONArray */
	public JSONArray q(String key) {
		try {
			return JSONArray.from(getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** optJSONArray, null when absent */
	public JSONArray r(String key) {
		return JSONArray.from(optJSONArray(key));
	}

	/** opt */
	public Object f(String key) {
		return opt(key);
	}

	static JSONObject from(org.json.JSONObject src) {
		if (src == null || src instanceof JSONObject) {
			return (JSONObject) src;
		}
		JSONObject jo = new JSONObject();
		try {
			copy(src, jo);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return jo;
	}

	private static void copy(org.json.JSONObject src, JSONObject dst) throws org.json.JSONException {
		for (Iterator<String> it = src.keys(); it.hasNext();) {
			String key = it.next();
			dst.put(key, src.get(key));
		}
	}
}
