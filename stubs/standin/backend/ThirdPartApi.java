package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import standin.StandIns;
import standin.huanteng.HuantengCloud;

/**
 * Stand-in for the app backend's third-party account paths: third_part_accounts (the vendor
 * accounts kept with the own account: GET, sync, talletro, xiaok) and huanteng/* (the Huanteng
 * account the backend opens for the own account on the Huanteng stand-in, and unbinding). Kept in
 * the account's data under "third_part_accounts" and "huanteng_email".
 */
public final class ThirdPartApi implements HttpHandler {
	private static final String PATH = "/api/";

	public static void register() {
		StandIns.handle(PATH + "third_part_accounts", new ThirdPartApi());
		StandIns.handle(PATH + "huanteng/", new ThirdPartApi());
	}

	/** The vendor accounts kept with the own account, by vendor. */
	public static synchronized JSONObject accountsOf(BackendUsers.Account account) {
		JSONObject kept = (JSONObject) account.data.get("third_part_accounts");
		if (kept == null) {
			kept = new JSONObject();
			account.data.put("third_part_accounts", kept);
		}
		return kept;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = StandIns.body(exchange);
		BackendUsers.Account account = BackendUsers.userOf(exchange);
		if (account == null) {
			StandIns.json(exchange, 401, "{\"result\":false,\"error\":\"not signed in\"}");
			return;
		}
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		JSONObject reply = new JSONObject();
		try {
			JSONObject params = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
			synchronized (ThirdPartApi.class) {
				JSONObject kept = accountsOf(account);
				if (path.equals("third_part_accounts")) {
					reply = kept;
				} else if (path.equals("third_part_accounts/sync")) {
					// the parts sent replace the kept ones; huanteng/unbind* drops one
					for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
						String vendor = it.next();
						kept.put(vendor, params.getJSONObject(vendor));
					}
					if (params.has("huanteng")) {
						params.getJSONObject("huanteng").put("timestamp", System.currentTimeMillis() / 1000);
					}
					reply.put("result", true);
				} else if (path.equals("third_part_accounts/talletro") || path.equals("third_part_accounts/xiaok")) {
					kept.put(path.substring(path.indexOf('/') + 1), params);
					reply.put("result", true);
				} else if (path.equals("huanteng/new_account_info") || path.equals("huanteng/new_account")) {
					String email = (String) account.data.get("huanteng_email");
					if (email == null && path.endsWith("new_account")) {
						// the default password is the number in the address
						String number = account.phone.replaceAll("[^0-9]", "");
						email = "u" + number + "@huanteng.example";
						HuantengCloud.addAccount(email, number);
						account.data.put("huanteng_email", email);
					}
					reply.put("result", email != null);
					reply.putOpt("email", email);
				} else if (path.equals("huanteng/unbind") || path.equals("huanteng/unbind_all")) {
					JSONObject huanteng = kept.optJSONObject("huanteng");
					if (huanteng != null && (path.endsWith("unbind_all")
							|| params.optString("user_id").equals(HuantengCloud.uid(huanteng.optString("account"))))) {
						kept.remove("huanteng");
					}
					reply.put("result", true);
				} else {
					StandIns.json(exchange, 404, "{\"result\":false,\"error\":\"not found\"}");
					return;
				}
			}
		} catch (JSONException e) {
			StandIns.json(exchange, 400, "{\"result\":false,\"error\":\"bad JSON\"}");
			return;
		}
		StandIns.json(exchange, 200, reply.toString());
	}
}
