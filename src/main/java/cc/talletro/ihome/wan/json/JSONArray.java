package cc.talletro.ihome.wan.json;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * JSON array of the gateway SDK, backed by org.json, with the short member names the SDK calls.
 * It is serialized as its JSON text, as org.json's values are not serializable.
 */
public class JSONArray extends org.json.JSONArray implements Serializable {

	public JSONArray() {
	}

	public JSONArray(String json) {
		try {
			copy(new org.json.JSONArray(json), this);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** length */
	public int a() {
		return length();
	}

	/** put, returns this */
	public JSONArray a(Object value) {
		put(value);
		return this;
	}

	/** getJSONObject */
	public JSONObject q(int index) {
		try {
			return JSONObject.from(getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/** optJSONObject, null when absent or not an object */
	public JSONObject r(int index) {
		return JSONObject.from(optJSONObject(index));
	}

	/** getString */
	public String m(int index) {
		try {
			return getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			copy(new org.json.JSONArray((String) in.readObject()), this);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	static JSONArray from(org.json.JSONArray src) {
		if (src == null || src instanceof JSONArray) {
			return (JSONArray) src;
		}
		JSONArray ja = new JSONArray();
		try {
			copy(src, ja);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return ja;
	}

	private static void copy(org.json.JSONArray src, JSONArray dst) throws org.json.JSONException {
		for (int i = 0; i < src.length(); i++) {
			dst.put(src.get(i));
		}
	}
}
