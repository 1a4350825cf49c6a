/*
 * Keeps accounts, access and refresh tokens, and each account's devices as JSON objects in static
 * maps, and answers the HTTP paths under PATH from them while holding the class lock. A POST to
 * tokens.json with Basic credentials and an app_id, or a PUT to tokens/refresh.json with a
 * refresh_token, issues a fresh token pair; the refresh token is removed when it is used. Every
 * other path needs an Authorization header of the form "token <access>" and is handled by answer,
 * whose null reply becomes a 404. Switching a bulb that is a device in its own right, and
 * sensorChanged, send events through HuantengSocket to the sockets of the account that owns the
 * device.
 */
package standin.huanteng;

import static standin.StandIns.put;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandIns;

/**
 * Stand-in for the Huanteng cloud's REST API (huanteng_api_base_url): its accounts and tokens, and
 * each account's devices with their state (bulbs, wall switches and their channel bulbs, door and
 * infrared sensors, curtains, eco towers), kept in memory. Changes go out as events on
 * HuantengSocket. A device is added by its QR code, which is its identifier (e.g. "B12"). Curtains
 * take their time to move, and report it. Each command is printed on stdout ("huanteng: bulb B12
 * tuned to brightness 0.5, hue 0.5", "huanteng: wall switch Z5 channel 2 switched on", "huanteng: door
 * sensor D3 armed", "huanteng: curtain G2 close from 100% to 0%").
 */
public final class HuantengCloud implements HttpHandler {
	public static final String PATH = "/huanteng/api/";
	/** Token lifetime in seconds, as tokens.json reports it. */
	static final long EXPIRES_IN = 2592000L;
	static final int CURTAIN_SPEED = 25;

	static final class Account {
		final String email;
		final String password;
		/** A decimal number, as the app sends it as an ifttt user_id. */
		final String uid = String.valueOf(10000 + accounts.size());
		final String socketToken = UUID.randomUUID().toString().replace("-", "");
		/** Devices by identifier, and every bulb (device or wall-switch channel) by its number. */
		final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
		final Map<String, JSONObject> bulbs = new HashMap<String, JSONObject>();

		Account(String email, String password) {
			this.email = email;
			this.password = password;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, Account> tokens = new HashMap<String, Account>();
	private static final Map<String, Account> refreshTokens = new HashMap<String, Account>();
	private static int nextChannel = 1000;

	/** Serves the API on the shared HTTP server and starts the event socket. */
	public static void register() {
		StandIns.handle(PATH, new HuantengCloud());
		HuantengSocket.open();
	}

	public static synchronized void addAccount(String email, String password) {
		if (!accounts.containsKey(email)) {
			accounts.put(email, new Account(email, password));
		}
	}

	public static synchronized String uid(String email) {
		Account account = accounts.get(email);
		return account == null ? null : account.uid;
	}

	/** Adds a device to the account and returns its state, or null for an unknown kind. */
	public static synchronized JSONObject addDevice(String email, String identifier, String name) {
		return add(accounts.get(email), identifier.toUpperCase(), name);
	}

	/**
	 * A door sensor ("D..") opening or closing, or an infrared sensor ("I..") seeing someone or no
	 * one: kept and sent to the owner's sockets.
	 */
	public static synchronized void sensorChanged(String identifier, boolean active) {
		for (Account account : accounts.values()) {
			JSONObject device = account.devices.get(identifier);
			if (device == null) {
				continue;
			}
			int id = Integer.parseInt(identifier.substring(1));
			JSONObject content = new JSONObject();
			if (identifier.startsWith("D")) {
				put(device, "alert_status", active ? 1 : 0);
				put(content, "door_sensor_id", id);
				put(content, "alert_status", active ? 1 : 0);
				put(content, "alert_mode", device.optBoolean("alert_enabled") ? 1 : 0);
				HuantengSocket.push(account, "DoorSensorsChanged-v1", content);
			} else {
				put(device, "active", active);
				put(content, "infrared_sensor_id", id);
				put(content, "active", active);
				HuantengSocket.push(account, "InfraredSensorsChanged", content);
			}
		}
	}

	static synchronized Account bySocketToken(String token) {
		for (Account account : accounts.values()) {
			if (account.socketToken.equals(token)) {
				return account;
			}
		}
		return null;
	}

	private static JSONObject add(Account account, String identifier, String name) {
		char kind = identifier.charAt(0);
		if (account == null || "BNZDESGIR".indexOf(kind) < 0 || !identifier.substring(1).matches("[0-9]+")) {
			return null;
		}
		JSONObject device = new JSONObject();
		put(device, "device_identifier", identifier);
		put(device, "name", name);
		put(device, "connectivity", "在线");
		String id = identifier.substring(1);
		put(device, "id", Integer.parseInt(id));
		if (kind == 'B' || kind == 'N') {
			bulb(device);
			account.bulbs.put(id, device);
		} else if (kind == 'Z') {
			JSONArray channels = new JSONArray();
			put(device, "channels", channels);
			for (int i = 0; i < 3; i++) {
				JSONObject channel = new JSONObject();
				put(channel, "id", ++nextChannel);
				bulb(channel);
				account.bulbs.put("" + nextChannel, channel);
				channels.put(channel);
			}
		} else if (kind == 'D') {
			put(device, "alert_enabled", false);
			put(device, "alert_status", 0);
		} else if (kind == 'I') {
			put(device, "active", false);
		} else if (kind == 'G') {
			put(device, "percent", 0);
			put(device, "target", 0);
		} else if (kind == 'E') {
			put(device, "current_temperature", 26.0);
			put(device, "current_humidity", 50.0);
			put(device, "current_air_quality", 35.0);
			put(device, "target_temperature", 26);
			put(device, "target_mode", 0);
			put(device, "target_fan_speed", 1);
			put(device, "turned_on", false);
		}
		account.devices.put(identifier, device);
		return device;
	}

	private static void bulb(JSONObject bulb) {
		put(bulb, "turned_on", false);
		put(bulb, "hue", 0.5);
		put(bulb, "brightness", 1.0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = StandIns.body(exchange);
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		String method = exchange.getRequestMethod();
		JSONObject params = new JSONObject();
		try {
			if (body.trim().startsWith("{")) {
				params = new JSONObject(body);
			}
		} catch (JSONException e) {
			StandIns.json(exchange, 400, "{\"error\":\"Bad JSON\"}");
			return;
		}
		Object reply;
		synchronized (HuantengCloud.class) {
			if (path.equals("tokens.json") && method.equals("POST")) {
				reply = signIn(exchange.getRequestHeaders().getFirst("Authorization"), params);
			} else if (path.equals("tokens/refresh.json") && method.equals("PUT")) {
				Account account = refreshTokens.remove(params.optString("refresh_token"));
				reply = account == null ? null : tokens(account);
			} else {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				Account account = auth == null ? null : tokens.get(auth.replaceFirst("^token ", ""));
				if (account == null) {
					StandIns.json(exchange, 401, "{\"error\":\"Unauthorized\"}");
					return;
				}
				reply = answer(account, method, path, params);
			}
		}
		if (reply == null && path.startsWith("tokens")) {
			StandIns.json(exchange, 401, path.equals("tokens.json") ? "{\"error\":\"Invalid email or password\"}"
					: "{\"error\":\"Invalid refresh_token\"}");
		} else if (reply == null) {
			StandIns.json(exchange, 404, "{\"error\":\"Not found\"}");
		} else {
			StandIns.json(exchange, 200, reply.toString());
		}
	}

	private static JSONObject signIn(String auth, JSONObject params) {
		if (auth == null || !auth.startsWith("Basic ") || params.optString("app_id").isEmpty()) {
			return null;
		}
		String user;
		try {
			user = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = user.indexOf(':');
		Account account = colon < 0 ? null : accounts.get(user.substring(0, colon));
		return account != null && account.password.equals(user.substring(colon + 1)) ? tokens(account) : null;
	}

	private static JSONObject tokens(Account account) {
		JSONObject reply = new JSONObject();
		String token = UUID.randomUUID().toString().replace("-", "");
		String refresh = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		refreshTokens.put(refresh, account);
		put(reply, "access_token", token);
		put(reply, "refresh_token", refresh);
		put(reply, "expires_in", EXPIRES_IN);
		put(reply, "timestamp", System.currentTimeMillis() / 1000);
		return reply;
	}

	/** The reply to a data request, or null when the path or device is unknown. */
	private static Object answer(Account account, String method, String path, JSONObject params) {
		String[] parts = path.replaceFirst("\\.json$", "").split("/");
		if (path.equals("user")) {
			JSONObject user = new JSONObject();
			put(user, "user_uniq_id", account.uid);
			put(user, "deprecated_token", account.socketToken);
			put(user, "email", account.email);
			return user;
		}
		if (path.equals("devices.json")) {
			if (method.equals("POST")) {
				String code = params.optString("qr_code").toUpperCase();
				boolean taken = code.isEmpty();
				for (Account other : accounts.values()) {
					taken |= other.devices.containsKey(code);
				}
				return success(!taken && add(account, code, code) != null);
			}
			JSONArray list = new JSONArray();
			for (JSONObject device : account.devices.values()) {
				list.put(device);
			}
			return list;
		}
		if (parts.length < 2) {
			return null;
		}
		String kind = parts[0];
		String id = parts[1];
		String action = parts.length > 2 ? parts[2] : "";
		if (kind.equals("bulbs")) {
			JSONObject bulb = account.bulbs.get(id);
			if (bulb == null || action.isEmpty()) {
				return bulb;
			}
			if (action.equals("tune")) {
				put(bulb, "brightness", params.optDouble("brightness", bulb.optDouble("brightness")));
				put(bulb, "hue", params.optDouble("hue", bulb.optDouble("hue")));
				System.out.println("huanteng: " + bulbName(account, id) + " tuned to brightness "
						+ bulb.optDouble("brightness") + ", hue " + bulb.optDouble("hue"));
				return success(true);
			}
			if (!action.equals("switch_on") && !action.equals("switch_off")) {
				return null;
			}
			put(bulb, "turned_on", action.equals("switch_on"));
			System.out.println("huanteng: " + bulbName(account, id) + " switched " + action.substring(7));
			if (bulb.has("device_identifier")) {
				JSONObject content = new JSONObject();
				put(content, "device_identifier", bulb.optString("device_identifier"));
				put(content, "turned_on", bulb.optBoolean("turned_on"));
				HuantengSocket.push(account, "BulbsChanged", content);
			}
			return success(true);
		}
		String letter = kind.equals("wall_switches") ? "Z" : kind.equals("door_sensors") ? "D"
				: kind.equals("curtain") || kind.equals("generic_modules") ? "G"
				: kind.equals("eco_towers") || kind.equals("vanke_eco_towers") ? "E" : null;
		// the vanke_ paths name a device by its identifier ("E4"), the others by its number
		JSONObject device = letter == null ? null : account.devices.get(kind.startsWith("vanke_") ? id : letter + id);
		if (device == null) {
			return null;
		}
		if (letter.equals("Z")) {
			JSONObject reply = new JSONObject();
			JSONArray channels = device.optJSONArray("channels");
			put(reply, "channels_count", channels.length());
			put(reply, "channel_bulbs", channels);
			return reply;
		}
		if (letter.equals("D")) {
			if (action.equals("enable_alert") || action.equals("disable_alert")) {
				put(device, "alert_enabled", action.equals("enable_alert"));
				System.out.println("huanteng: door sensor " + device.optString("device_identifier")
						+ (action.equals("enable_alert") ? " armed" : " disarmed"));
				return success(true);
			}
			return action.isEmpty() ? device : null;
		}
		if (kind.equals("generic_modules")) {
			int percent = position(device);
			JSONObject modes = new JSONObject();
			put(modes, "0", Math.round(percent / 6.666666666666667));
			JSONObject hash = new JSONObject();
			put(hash, "bools_content", percent == device.optInt("target") ? 0 : 1);
			put(hash, "modes", modes);
			JSONObject reply = new JSONObject();
			put(reply, "data_hash", hash);
			return reply;
		}
		if (letter.equals("G")) {
			int percent = position(device);
			int target = percent;
			if (action.equals("open") || action.equals("close")) {
				target = action.equals("open") ? 100 : 0;
			} else if (action.equals("reverse")) {
				target = percent = 100 - percent;
			} else if (action.equals("status")) {
				target = Math.max(0, Math.min(100, params.optInt("percent", percent)));
			} else if (!action.equals("stop")) {
				return null;
			}
			put(device, "percent", percent);
			put(device, "target", target);
			put(device, "since", Instant.now().toEpochMilli());
			System.out.println("huanteng: curtain " + device.optString("device_identifier") + " "
					+ (action.equals("status") ? "position" : action) + " from " + percent + "% to " + target + "%");
			return success(true);
		}
		if (method.equals("POST")) {
			put(device, "turned_on", params.optBoolean("switch_on"));
			put(device, "target_mode", params.optInt("target_mode"));
			put(device, "target_fan_speed", params.optInt("target_fan_speed"));
			put(device, "target_temperature", params.optInt("target_temperature"));
		}
		return device;
	}

	/** A bulb as the printout names it: by its identifier, or a wall-switch channel by its switch and place. */
	private static String bulbName(Account account, String id) {
		for (JSONObject device : account.devices.values()) {
			JSONArray channels = device.optJSONArray("channels");
			for (int i = 0; channels != null && i < channels.length(); i++) {
				if (id.equals(channels.optJSONObject(i).optString("id"))) {
					return "wall switch " + device.optString("device_identifier") + " channel " + (i + 1);
				}
			}
		}
		return "bulb " + account.bulbs.get(id).optString("device_identifier", id);
	}

	/**
	 * Where a curtain ("G..") is now: it runs CURTAIN_SPEED percent a second from "percent", where
	 * it was at "since" (real time, ms), towards "target".
	 */
	public static synchronized int position(JSONObject curtain) {
		int from = curtain.optInt("percent");
		long step = (Instant.now().toEpochMilli() - curtain.optLong("since")) * CURTAIN_SPEED / 1000;
		return (int) (from + Math.max(-step, Math.min(step, curtain.optInt("target") - from)));
	}

	private static JSONObject success(boolean success) {
		return put(new JSONObject(), "success", success);
	}
}
