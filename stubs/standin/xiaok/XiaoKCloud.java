/*
 * Keeps accounts, one-use authorisation codes, tokens, and each account's K devices as JSON
 * objects in static maps, and serves the paths under PATH while holding the class lock. A POST to
 * authorize with a matching username and password redirects to redirect_uri with a new code. The
 * accessToken path trades a code, and the token path trades a refresh token, for a new token pair;
 * each code or refresh token is removed once used. Other paths need a "Bearer <token>" header and,
 * except UserInfo, a matching userid in the JSON body. answer builds the reply: result 0 on
 * success, result 1 with a des reason on failure, and null for an unknown path, which becomes a
 * 404.
 */
package standin.xiaok;

import static standin.StandIns.put;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandIns;

/**
 * Stand-in for the XiaoK cloud (xiaok_base_url): its web login form handing out an authorisation
 * code, the tokens, and each account's K devices with their switch, light and delayed on/off
 * state, kept in memory, the delays counted in minutes. Also serves the app's redirect page
 * (xiaok_redirect_uri). It starts with the demo account DEMO_USER / DEMO_PASSWORD holding a K of
 * each type, "K1001" to "K4001". Each switching and delay set or removed is printed on stdout
 * ("xiaok: K1001 switched on", "xiaok: K1001 light off", "xiaok: K1001 delayed on in 2 min, off in -").
 */
public final class XiaoKCloud implements HttpHandler {
	public static final String PATH = "/xiaok/KOAuthDemeter/";
	static final long EXPIRES_IN = 2592000L;
	public static final String DEMO_USER = "xkdemo", DEMO_PASSWORD = "123456";

	static final class Account {
		final String username;
		final String password;
		final String userid = "" + (100000 + accounts.size());
		final Map<String, JSONObject> ks = new LinkedHashMap<String, JSONObject>();

		Account(String username, String password) {
			this.username = username;
			this.password = password;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, Account> codes = new HashMap<String, Account>();
	private static final Map<String, Account> tokens = new HashMap<String, Account>();
	private static final Map<String, Account> refreshTokens = new HashMap<String, Account>();

	public static void register() {
		addAccount(DEMO_USER, DEMO_PASSWORD);
		String[] rooms = {"客厅", "卧室", "书房", "厨房"};
		for (int type = 1; type <= 4; type++) {
			addK(DEMO_USER, "K" + type + "001", rooms[type - 1], "" + type);
		}
		StandIns.handle(PATH, new XiaoKCloud());
		StandIns.handle("/xiaok/redirect", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StandIns.reply(exchange, 200, "text/html", "<html><body>OK</body></html>");
			}
		});
	}

	public static synchronized void addAccount(String username, String password) {
		if (!accounts.containsKey(username)) {
			accounts.put(username, new Account(username, password));
		}
	}

	/**
	 * Adds a K of type "1".."4" to the account and returns its state: "state" open/close/offline,
	 * "light" open/close, "module" names, "remotes" [{remoteType, orders}], "electricity" readings.
	 */
	public static synchronized JSONObject addK(String username, String kid, String name, String type) {
		JSONObject k = new JSONObject();
		put(k, "kid", kid);
		put(k, "device_name", name);
		put(k, "device_type", type);
		put(k, "state", "close");
		put(k, "light", "close");
		JSONArray modules = new JSONArray().put("tp_module");
		if (type.equals("2")) {
			modules.put("yg_module");
		} else if (type.equals("3") || type.equals("4")) {
			modules.put("ir_module");
		}
		if (type.equals("4")) {
			modules.put("rf_module").put("rt_module");
		}
		put(k, "module", modules);
		put(k, "remotes", new JSONArray());
		put(k, "electricity", new JSONArray());
		accounts.get(username).ks.put(kid, k);
		return k;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = StandIns.body(exchange);
		Map<String, String> form = StandIns.params(exchange, body);
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		synchronized (XiaoKCloud.class) {
			if (path.equals("authorize")) {
				Account account = accounts.get(form.get("username"));
				String redirect = form.get("redirect_uri");
				if (exchange.getRequestMethod().equals("POST") && account != null
						&& account.password.equals(form.get("password")) && redirect != null) {
					String code = UUID.randomUUID().toString().replace("-", "");
					codes.put(code, account);
					exchange.getResponseHeaders().set("Location", redirect + "?code=" + code);
					exchange.sendResponseHeaders(302, -1);
					exchange.close();
				} else {
					StandIns.reply(exchange, 200, "text/html", "<html><body>"
							+ (exchange.getRequestMethod().equals("POST") ? "<p>用户名或密码错误</p>" : "")
							+ "<form method=\"post\" action=\"authorize\">"
							+ "<input type=\"hidden\" name=\"client_id\" value=\"" + attr(form.get("client_id")) + "\">"
							+ "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + attr(redirect) + "\">"
							+ "<input type=\"text\" name=\"username\"><input type=\"password\" name=\"password\">"
							+ "<input type=\"submit\" value=\"登录\"></form></body></html>");
				}
				return;
			}
			if (path.equals("accessToken") || path.equals("token")) {
				boolean byCode = path.equals("accessToken");
				Account account = byCode ? codes.remove(form.get("code")) : refreshTokens.remove(form.get("refresh_token"));
				String reply = account != null ? tokens(account).toString()
						: "{\"error\":\"invalid_grant\",\"des\":\"" + (byCode ? "invalid code" : "invalid refresh_token") + "\"}";
				// the login page reads the token as text, the app's refresh as JSON
				StandIns.reply(exchange, byCode && account == null ? 400 : 200, byCode ? "text/plain" : "application/json", reply);
				return;
			}
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			Account account = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
			JSONObject reply;
			try {
				reply = account == null ? put(put(new JSONObject(), "result", 1), "des", "invalid_token")
						: answer(account, path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
			} catch (JSONException e) {
				reply = put(put(new JSONObject(), "result", 1), "des", "invalid json");
			}
			if (reply == null) {
				StandIns.json(exchange, 404, "{\"result\":1,\"des\":\"not found\"}");
			} else {
				StandIns.json(exchange, 200, reply.toString());
			}
		}
	}

	private static JSONObject tokens(Account account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		String refresh = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account);
		refreshTokens.put(refresh, account);
		return put(put(put(new JSONObject(), "access_token", token), "refresh_token", refresh), "expires_in", EXPIRES_IN);
	}

	/** The reply to a data request, or null when the path is unknown. */
	private static JSONObject answer(Account account, String path, JSONObject params) {
		JSONObject ok = put(new JSONObject(), "result", 0);
		if (path.equals("UserInfo")) {
			return put(put(ok, "username", account.username), "userid", account.userid);
		}
		if (!account.userid.equals(params.optString("userid"))) {
			return put(put(new JSONObject(), "result", 1), "des", "wrong userid");
		}
		if (path.equals("User/getKList") || path.equals("User/getGeneralRemoteList")) {
			JSONArray list = new JSONArray();
			for (JSONObject k : account.ks.values()) {
				if (path.equals("User/getKList")) {
					list.put(put(put(put(new JSONObject(), "kid", k.optString("kid")), "device_name",
							k.optString("device_name")), "device_type", k.optString("device_type")));
				}
				JSONArray remotes = k.optJSONArray("remotes");
				for (int i = 0; i < remotes.length() && path.equals("User/getGeneralRemoteList"); i++) {
					list.put(put(remotes.optJSONObject(i), "kid", k.optString("kid")));
				}
			}
			return put(ok, "datalist", list);
		}
		JSONObject k = account.ks.get(params.optString("kid"));
		if (k == null) {
			return put(put(new JSONObject(), "result", 1), "des", "no such kid");
		}
		boolean online = !k.optString("state").equals("offline");
		if (path.equals("KInfo/getKState")) {
			return put(ok, "data", k.optString("state"));
		} else if (path.equals("User/getKLightInfo")) {
			return put(ok, "data", k.optString("light"));
		} else if (path.equals("KInfo/getKElectricity")) {
			return put(ok, "datalist", k.optJSONArray("electricity"));
		} else if (path.equals("KInfo/getSingleKStatus")) {
			return put(ok, "datalist", put(new JSONObject(), "module", k.optJSONArray("module")));
		} else if (path.equals("KInfo/getKTimerList")) {
			return put(ok, "datalist", new JSONArray());
		} else if (path.equals("KInfo/getKDelayOpenInfo")) {
			JSONObject delay = k.optJSONObject("delay");
			return put(ok, "datalist", delay == null ? new JSONArray() : new JSONArray().put(delay));
		} else if (path.equals("User/removeDelayTask")) {
			k.remove("delay");
			System.out.println("xiaok: " + k.optString("kid") + " delay removed");
			return ok;
		} else if (path.equals("User/setDelayTask")) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			long now = System.currentTimeMillis();
			JSONObject delay = new JSONObject();
			put(delay, "openEnable", params.optBoolean("openEnable") ? "y" : "n");
			put(delay, "closeEnable", params.optBoolean("closeEnable") ? "y" : "n");
			put(delay, "openTime", format.format(new Date(now + params.optLong("countdownOpen") * 60000L)));
			put(delay, "closeTime", format.format(new Date(now + params.optLong("countdownClose") * 60000L)));
			put(delay, "repeat", params.optString("repeat"));
			put(k, "delay", delay);
			System.out.println("xiaok: " + k.optString("kid") + " delayed on in "
					+ (params.optBoolean("openEnable") ? params.optString("countdownOpen") + " min" : "-") + ", off in "
					+ (params.optBoolean("closeEnable") ? params.optString("countdownClose") + " min" : "-"));
			return ok;
		} else if (path.equals("KControl/doSwitchK") || path.equals("User/switchKLight")) {
			String key = params.optString("key");
			if (!online || !(key.equals("open") || key.equals("close"))) {
				return put(put(new JSONObject(), "result", 1), "des", online ? "bad key" : "offline");
			}
			put(k, path.equals("User/switchKLight") ? "light" : "state", key);
			System.out.println("xiaok: " + k.optString("kid") + (path.equals("User/switchKLight") ? " light " : " switched ")
					+ (key.equals("open") ? "on" : "off"));
			return ok;
		}
		return null;
	}

	private static String attr(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
