package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stand-in for the backend's copy of each user's local tables (InfoSync): POST
 * sync/{device,apliace,command,task,scene}/{add,update,delete} keeps, replaces or removes the
 * posted row under its key (mac, id or unique_id) in the signed-in user's copy. Each change kept is
 * printed on stdout ("sync: apliace 3 (冰箱) updated", "sync: device ACCF23B20002 deleted").
 */
public final class SyncApi {
	private static final Map<String, String> KEYS = new LinkedHashMap<String, String>();

	static {
		KEYS.put("device", "mac");
		KEYS.put("apliace", "id");
		KEYS.put("command", "unique_id");
		KEYS.put("task", "unique_id");
		KEYS.put("scene", "unique_id");
	}

	private SyncApi() {
	}

	public static void register() {
		StandIns.handle("/api/sync/", SyncApi::sync);
	}

	/** The user's copy of one table ("device", "apliace", ...) by key; lock the account to use it. */
	@SuppressWarnings("unchecked")
	public static Map<String, JSONObject> rows(BackendUsers.Account account, String table) {
		synchronized (account) {
			Object rows = account.data.get("sync/" + table);
			if (rows == null) {
				rows = new LinkedHashMap<String, JSONObject>();
				account.data.put("sync/" + table, rows);
			}
			return (Map<String, JSONObject>) rows;
		}
	}

	private static void sync(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/api/sync/".length()).split("/");
		String key = path.length == 2 ? KEYS.get(path[0]) : null;
		if (key == null || !exchange.getRequestMethod().equals("POST")) {
			StandIns.json(exchange, 404, "{\"result\":false,\"error\":\"no such path\"}");
			return;
		}
		BackendUsers.Account account = BackendUsers.userOf(exchange);
		if (account == null) {
			StandIns.json(exchange, 401, "{\"result\":false,\"error\":\"not signed in\"}");
			return;
		}
		JSONObject row;
		try {
			row = new JSONObject(StandIns.body(exchange));
		} catch (JSONException e) {
			StandIns.json(exchange, 400, "{\"result\":false,\"error\":\"body is not JSON\"}");
			return;
		}
		String id = row.optString(key, "");
		boolean done;
		synchronized (account) {
			Map<String, JSONObject> rows = rows(account, path[0]);
			switch (path[1]) {
				case "add":
				case "update":
					done = !id.isEmpty();
					if (done) {
						rows.put(id, row);
					}
					break;
				case "delete":
					done = rows.remove(id) != null;
					break;
				default:
					StandIns.json(exchange, 404, "{\"result\":false,\"error\":\"no such path\"}");
					return;
			}
		}
		if (done) {
			String name = row.optString("name", row.optString("command_wenzi"));
			System.out.println("sync: " + path[0] + " " + id + (name.isEmpty() ? " " : " (" + name + ") ")
					+ (path[1].equals("add") ? "added" : path[1] + "d"));
		}
		StandIns.json(exchange, 200, done ? "{\"result\":true}" : "{\"result\":false,\"error\":\"no " + key + "\"}");
	}
}
