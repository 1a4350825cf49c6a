package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stand-in for the backend's Ezviz sign-in (api/yingshi/login and api/yingshi/refresh_token).
 * The backend holds the app's Ezviz key, so it signs in to an Ezviz account by its name alone, at
 * the Ezviz stand-in's cloud side (EzvizAPI.signIn), and keeps the account with the signed-in
 * user, whose token it refreshes later. A refused sign-in answers "result":false.
 */
public final class YingshiSignIn {

	private YingshiSignIn() {
	}

	public static void register() {
		StandIns.handle("/api/yingshi/login", exchange -> {
			String account = StandIns.params(exchange, StandIns.body(exchange)).get("account");
			signIn(exchange, account, BackendUsers.userOf(exchange));
		});
		StandIns.handle("/api/yingshi/refresh_token", exchange -> {
			BackendUsers.Account user = BackendUsers.userOf(exchange);
			if (user == null) {
				StandIns.json(exchange, 401, "{\"result\":false,\"msg\":\"not signed in\"}");
				return;
			}
			signIn(exchange, (String) user.data.get("yingshi"), user);
		});
	}

	private static void signIn(HttpExchange exchange, String account, BackendUsers.Account user) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			try {
				reply.put("access_token", EzvizAPI.getInstance().signIn(account, null));
				reply.put("uid", EzvizAPI.getInstance().getUserId());
				reply.put("account", account);
				reply.put("result", true);
				if (user != null) {
					synchronized (BackendUsers.class) {
						user.data.put("yingshi", account);
					}
				}
			} catch (BaseException e) {
				reply.put("result", false);
				reply.put("code", e.getErrorCode());
				reply.put("msg", e.getMessage());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		StandIns.json(exchange, 200, reply.toString());
	}
}
