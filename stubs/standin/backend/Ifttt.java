package standin.backend;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.StandIns;

/**
 * Stand-in for the backend's ifttt/* and auto_tasks/* requests: the signed-in user's scenes and
 * device rules (kept in Scenes) with their commands, and the timed tasks that call a scene.
 * Running a condition (ifttt/execute for a scene, ifttt/trigger for a device event) runs its
 * commands in order, each after its delay, the way the backend reaches them: a push message
 * goes to the user (kept in the account's "pushes"), a Haier appliance's "code[:value]" goes
 * through the Haier cloud, here the uSDK stand-in's device with that MAC. Others are only logged.
 * Each push message is printed on stdout ("ifttt: push to 13800000000: 欢迎回家").
 */
public final class Ifttt implements HttpHandler {

	public static void register() {
		Ifttt handler = new Ifttt();
		StandIns.handle("/api/ifttt/", handler);
		StandIns.handle("/api/auto_tasks", handler);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		BackendUsers.Account user = BackendUsers.userOf(exchange);
		String body = StandIns.body(exchange);
		if (user == null) {
			StandIns.json(exchange, 401, "{\"result\":false,\"error\":\"not signed in\"}");
			return;
		}
		try {
			Map<String, String> params = StandIns.params(exchange, body);
			JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			Object reply = answer(user, exchange.getRequestURI().getPath().substring("/api/".length()), params, in);
			if (reply == null) {
				StandIns.json(exchange, 404, "{\"result\":false,\"error\":\"unknown request\"}");
			} else {
				StandIns.json(exchange, 200, reply.toString());
			}
		} catch (Exception e) {
			StandIns.json(exchange, 400, "{\"result\":false,\"error\":" + JSONObject.quote(e.toString()) + "}");
		}
	}

	private static Object answer(BackendUsers.Account user, String path, Map<String, String> params, JSONObject in)
			throws Exception {
		synchronized (Scenes.class) {
			switch (path) {
				case "ifttt/conditions": {
					JSONArray list = new JSONArray();
					for (JSONObject c : Scenes.list(user)) {
						JSONObject condition = c.getJSONObject("ifttt_condition");
						if (matches(condition, "condition", params.get("condition"))
								&& matches(condition, "device_id", params.get("device_id"))) {
							list.put(c);
						}
					}
					return list;
				}
				case "ifttt/create": {
					JSONArray commands = in.has("commands") ? (JSONArray) in.remove("commands") : new JSONArray();
					JSONObject condition = new JSONObject().put("ifttt_condition", in).put("commands", new JSONArray());
					String id = Scenes.add(user, condition);
					for (int i = 0; i < commands.length(); i++) {
						addCommand(condition, commands.getJSONObject(i));
					}
					return ok().put("id", id);
				}
				case "ifttt/delete":
					return Scenes.delete(user, in.optString("id")) ? ok() : error("no such condition");
				case "ifttt/add_command": {
					JSONObject condition = condition(user, in.optString("ifttt_condition_id"));
					return condition == null ? error("no such condition") : ok().put("id", addCommand(condition, in));
				}
				case "ifttt/update_command":
				case "ifttt/delete_command":
					for (JSONObject c : Scenes.list(user)) {
						JSONArray commands = c.getJSONArray("commands");
						for (int i = 0; i < commands.length(); i++) {
							if (commands.getJSONObject(i).optInt("id") == in.optInt("id")) {
								if (path.endsWith("delete_command")) {
									commands.remove(i);
								} else {
									in.put("ifttt_condition_id", commands.getJSONObject(i).getInt("ifttt_condition_id"));
									commands.put(i, in);
								}
								return ok();
							}
						}
					}
					return error("no such command");
				case "ifttt/execute":
				case "ifttt/trigger": {
					boolean found = false;
					for (JSONObject c : Scenes.list(user)) {
						JSONObject condition = c.getJSONObject("ifttt_condition");
						String event = path.endsWith("execute") ? "SCENE" : in.optString("condition");
						if (event.equals(condition.optString("condition"))
								&& in.optString("device_id").equals(condition.optString("device_id"))) {
							run(user, new JSONArray(c.getJSONArray("commands").toString()));
							found = true;
						}
					}
					return found || path.endsWith("trigger") ? ok() : error("no such scene");
				}
				case "auto_tasks": {
					JSONArray list = new JSONArray();
					for (JSONObject task : tasks(user)) {
						if (task.optString("ifttt_condition_id").equals(params.get("ifttt_condition_id"))) {
							list.put(task);
						}
					}
					return list;
				}
				case "auto_tasks/create":
					if (condition(user, in.optString("ifttt_condition_id")) == null) {
						return error("no such condition");
					}
					in.put("id", String.valueOf(Scenes.nextId()));
					tasks(user).add(in);
					return ok().put("id", in.getString("id"));
				case "auto_tasks/update":
				case "auto_tasks/delete":
					for (Iterator<JSONObject> it = tasks(user).iterator(); it.hasNext(); ) {
						JSONObject task = it.next();
						if (task.getString("id").equals(in.optString("id"))) {
							it.remove();
							if (path.endsWith("update")) {
								tasks(user).add(in);
							}
							return ok();
						}
					}
					return error("no such task");
				default:
					return null;
			}
		}
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", true);
	}

	private static JSONObject error(String message) throws Exception {
		return new JSONObject().put("result", false).put("error", message);
	}

	private static boolean matches(JSONObject condition, String key, String wanted) {
		return wanted == null || wanted.equals(condition.optString(key));
	}

	private static JSONObject condition(BackendUsers.Account user, String id) {
		for (JSONObject c : Scenes.list(user)) {
			if (c.optJSONObject("ifttt_condition").optString("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static int addCommand(JSONObject condition, JSONObject command) throws Exception {
		int id = Scenes.nextId();
		command.put("id", id);
		command.put("ifttt_condition_id", Integer.parseInt(condition.getJSONObject("ifttt_condition").getString("id")));
		condition.getJSONArray("commands").put(command);
		return id;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> tasks(BackendUsers.Account user) {
		if (!user.data.containsKey("auto_tasks")) {
			user.data.put("auto_tasks", new ArrayList<JSONObject>());
		}
		return (List<JSONObject>) user.data.get("auto_tasks");
	}

	/** The push messages the user's conditions sent, oldest first. */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> pushes(BackendUsers.Account user) {
		if (!user.data.containsKey("pushes")) {
			user.data.put("pushes", new ArrayList<String>());
		}
		return (List<String>) user.data.get("pushes");
	}

	private static void run(final BackendUsers.Account user, final JSONArray commands) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < commands.length(); i++) {
					JSONObject command = commands.optJSONObject(i);
					try {
						Thread.sleep(1000L * Long.parseLong(command.optString("delay_time", "0")));
						runCommand(user, command);
					} catch (Exception e) {
						System.out.println("ifttt: command " + command + " failed: " + e);
					}
				}
			}
		}).start();
	}

	private static void runCommand(BackendUsers.Account user, JSONObject command) throws Exception {
		String extra = command.optString("extra", "");
		if (extra.startsWith("{") && new JSONObject(extra).has("message")) {
			pushes(user).add(new JSONObject(extra).getString("message"));
			System.out.println("ifttt: push to " + user.phone + ": " + new JSONObject(extra).getString("message"));
			return;
		}
		for (uSDKDevice device : uSDKDeviceManager.getSingleInstance().getDeviceList()) {
			if (device.getDeviceMac().equals(command.optString("device_id"))) {
				String[] parts = command.getString("command").split(":");
				ArrayList<uSDKDeviceAttribute> operation = new ArrayList<uSDKDeviceAttribute>();
				operation.add(new uSDKDeviceAttribute(parts[0], parts[parts.length - 1]));
				System.out.println("ifttt: " + device.getDeviceMac() + " " + device.execDeviceOperation(operation, 0, null));
				return;
			}
		}
		System.out.println("ifttt: no way to reach " + command.optString("device_id") + " for " + command);
	}
}
