package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stand-in for the app's backend account paths users/* and point_actions/* (net/User): sign-in
 * with tokens, SMS codes (printed on stdout instead of sent), sign-up, password reset and points.
 */
public final class UsersApi {
	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PASSWORD = "123456";
	/** Points an exchange code gives; each account can redeem each code once. */
	static final Map<String, Integer> EXCHANGE_CODES = new HashMap<String, Integer>();
	/** Points the friend named at sign-up gets. */
	static final int FRIEND_POINTS = 10;

	/** The last code sent to each phone, for sign-up ("up:" + phone) or reset ("reset:" + phone), and as its SMS reads (phone). */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	private UsersApi() {
	}

	/** Registers the paths and creates the demo account. */
	public static void register() {
		if (BackendUsers.account(DEMO_PHONE) == null) {
			BackendUsers.create(DEMO_PHONE, DEMO_PASSWORD);
		}
		EXCHANGE_CODES.put("GIFT100", 100);
		StandIns.handle("/api/users/", UsersApi::users);
		StandIns.handle("/api/point_actions/", UsersApi::pointActions);
	}

	private static void users(HttpExchange exchange) throws IOException {
		String body = StandIns.body(exchange);
		Map<String, String> params = StandIns.params(exchange, body);
		JSONObject json = parse(body);
		String path = exchange.getRequestURI().getPath().substring("/api/users/".length());
		String phone = params.containsKey("phone") ? params.get("phone") : json.optString("phone");
		BackendUsers.Account account;
		switch (path) {
			case "sign_in":
				account = BackendUsers.account(params.get("account"));
				if (account == null || !account.password.equals(params.get("password"))) {
					reply(exchange, 200, "result", false, "message", "wrong account or password");
				} else {
					reply(exchange, 200, "result", true, "access_token", BackendUsers.issueToken(account));
				}
				return;
			case "get_sms_validate":
			case "forget_password":
				boolean signUp = path.equals("get_sms_validate");
				if (phone.isEmpty()) {
					reply(exchange, 400, "result", false, "error", "phone is missing");
				} else if (signUp == (BackendUsers.account(phone) != null)) {
					reply(exchange, signUp ? 409 : 404, "result", false, "error",
							signUp ? "this phone number is already registered" : "no account with this phone number");
				} else {
					String code = String.format("%06d", random.nextInt(1000000));
					synchronized (codes) {
						codes.put((signUp ? "up:" : "reset:") + phone, code);
						codes.put(phone, code);
					}
					System.out.println("SMS code for " + phone + ": " + code);
					reply(exchange, 200, "result", true, "message", "code sent");
				}
				return;
			case "sign_up":
			case "update_password":
				signUp = path.equals("sign_up");
				String password = json.optString("password");
				if (!takeCode((signUp ? "up:" : "reset:") + phone, json.optString("valid_value"))) {
					reply(exchange, 200, "result", false, "message", "wrong verification code");
				} else if (password.isEmpty()) {
					reply(exchange, 200, "result", false, "message", "password is missing");
				} else if (signUp) {
					BackendUsers.create(phone, password);
					BackendUsers.Account friend = BackendUsers.account(json.optString("friend_phone"));
					if (friend != null) {
						addPoints(friend, FRIEND_POINTS, "friend " + phone + " signed up");
					}
					reply(exchange, 200, "result", true, "message", "signed up");
				} else {
					BackendUsers.account(phone).password = password;
					reply(exchange, 200, "result", true, "message", "password changed");
				}
				return;
			default:
				break;
		}
		account = signedIn(exchange);
		if (account == null) {
			return;
		}
		if (path.equals("points")) {
			reply(exchange, 200, "result", true, "points", account.points);
		} else if (path.equals("points_detail")) {
			synchronized (account) {
				StandIns.json(exchange, 200, account.pointsDetail.toString());
			}
		} else {
			reply(exchange, 404, "result", false, "error", "no such path: users/" + path);
		}
	}

	private static void pointActions(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/point_actions/".length());
		String code = StandIns.params(exchange, StandIns.body(exchange)).get("number");
		BackendUsers.Account account = signedIn(exchange);
		if (account == null) {
			return;
		}
		if (!path.equals("exchange_code")) {
			reply(exchange, 404, "result", false, "error", "no such path: point_actions/" + path);
			return;
		}
		Integer points = EXCHANGE_CODES.get(code);
		synchronized (account) {
			if (points == null || account.redeemedCodes.contains(code)) {
				reply(exchange, 200, "result", false, "message", points == null ? "no such code" : "code already used");
				return;
			}
			account.redeemedCodes.add(code);
			addPoints(account, points, "exchange code " + code);
		}
		reply(exchange, 200, "result", true, "points", account.points);
	}

	/** The account of the request's token; when there is none, replies 401 and returns null. */
	private static BackendUsers.Account signedIn(HttpExchange exchange) throws IOException {
		BackendUsers.Account account = BackendUsers.userOf(exchange);
		if (account == null) {
			reply(exchange, 401, "result", false, "error", "not signed in, or the sign-in has expired");
		}
		return account;
	}

	/** The last code sent to the phone, as the SMS that it received reads; null before any. */
	public static String lastCode(String phone) {
		synchronized (codes) {
			return codes.get(phone);
		}
	}

	private static boolean takeCode(String key, String code) {
		synchronized (codes) {
			if (code.isEmpty() || !code.equals(codes.get(key))) {
				return false;
			}
			codes.remove(key);
			return true;
		}
	}

	static void addPoints(BackendUsers.Account account, int points, String action) {
		synchronized (account) {
			account.points += points;
			JSONObject entry = new JSONObject();
			try {
				entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				entry.put("action", action);
				entry.put("points", (points > 0 ? "+" : "") + points);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			account.pointsDetail.put(entry);
		}
	}

	private static JSONObject parse(String body) {
		try {
			return new JSONObject(body);
		} catch (JSONException notJson) {
			return new JSONObject();
		}
	}

	/** Replies a JSON object made of the given key and value pairs. */
	private static void reply(HttpExchange exchange, int status, Object... pairs) throws IOException {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				json.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		StandIns.json(exchange, status, json.toString());
	}
}
