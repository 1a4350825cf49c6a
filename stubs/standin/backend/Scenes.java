package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stand-in for the backend's cloud conditions (scenes and triggers) and their commands, kept per
 * user: {ifttt_condition, commands, yourself}. A scene is a condition "SCENE" whose device_id is
 * its name. Serves GET ifttt/conditions, filtered by the query's condition and device_id.
 */
public final class Scenes {
	public static final String SCENE = "SCENE";

	private static final Map<String, List<JSONObject>> byUser = new HashMap<String, List<JSONObject>>();
	private static int nextId = 1;

	private Scenes() {
	}

	public static void register() {
		StandIns.handle("/api/ifttt/conditions", Scenes::conditions);
	}

	/** The account's conditions, oldest first; the list itself, to be changed under this class's lock. */
	public static synchronized List<JSONObject> of(BackendUsers.Account account) {
		List<JSONObject> list = byUser.get(account.phone);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			byUser.put(account.phone, list);
		}
		return list;
	}

	/** Adds a condition without commands for the account and gives it back with its new id. */
	public static synchronized JSONObject add(BackendUsers.Account account, String condition, String deviceId) {
		try {
			JSONObject ifttt = new JSONObject().put("id", String.valueOf(nextId++)).put("condition", condition)
					.put("device_id", deviceId).put("deleted", false);
			JSONObject entry = new JSONObject().put("ifttt_condition", ifttt).put("commands", new JSONArray())
					.put("yourself", true);
			of(account).add(entry);
			return entry;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void conditions(HttpExchange exchange) throws IOException {
		BackendUsers.Account account = BackendUsers.userOf(exchange);
		if (account == null) {
			StandIns.json(exchange, 401, "{\"result\":false,\"error\":\"not signed in\"}");
			return;
		}
		Map<String, String> params = StandIns.params(exchange, StandIns.body(exchange));
		JSONArray found = new JSONArray();
		synchronized (Scenes.class) {
			for (JSONObject entry : of(account)) {
				JSONObject ifttt = entry.optJSONObject("ifttt_condition");
				if (matches(params.get("condition"), ifttt.optString("condition"))
						&& matches(params.get("device_id"), ifttt.optString("device_id"))) {
					found.put(entry);
				}
			}
		}
		StandIns.json(exchange, 200, found.toString());
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}
}
