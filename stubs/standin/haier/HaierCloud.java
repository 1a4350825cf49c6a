package standin.haier;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;

/**
 * Stand-in for the Haier cloud (settings haier_base_url, paths under /haier/): accounts by user id,
 * each with its access token (header "accessToken") and the devices bound to it. A bound device is
 * online while the uSDK stand-in has it on the network. GET users/{uid}/devices, GET
 * users/{uid}/adapter, POST users/{uid}/devices binds, DELETE devices/{mac}/users/{uid} unbinds.
 */
public final class HaierCloud implements HttpHandler {
	/** The Haier account the appliances of HaierAppliances are bound to. */
	public static final String USER_ID = "20160001";
	public static final String TOKEN = "TGT1HAIER20160001";
	/** The server the app's uSDK logs in to; the uSDK stand-in reaches none. */
	static final String ADAPTER = "tcp://127.0.0.1:56815";
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, Map<String, String>> bound = new HashMap<>();

	HaierCloud() {
		tokens.put(USER_ID, TOKEN);
		bound.put(USER_ID, new LinkedHashMap<String, String>());
	}

	/** Binds the device (MAC to type identifier) to the user's account. */
	synchronized void bind(String userId, String mac, String type) {
		bound.get(userId).put(mac, type);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring("/haier/".length()).split("/");
		String method = exchange.getRequestMethod();
		String body = StandIns.body(exchange);
		boolean user = path.length == 3 && path[0].equals("users");
		String userId = user ? path[1] : path.length == 4 && path[0].equals("devices") && path[2].equals("users") ? path[3] : null;
		int status = 200;
		String reply;
		synchronized (this) {
			try {
				String token = userId == null ? null : tokens.get(userId);
				if (token == null || !token.equals(exchange.getRequestHeaders().getFirst("accessToken"))) {
					status = 401;
					reply = "{\"error\":\"invalid accessToken\"}";
				} else if (user && path[2].equals("devices") && method.equals("GET")) {
					reply = devices(userId).toString();
				} else if (user && path[2].equals("adapter") && method.equals("GET")) {
					reply = new JSONObject().put("appAdapter", new JSONObject().put("uri", ADAPTER)).toString();
				} else if (user && path[2].equals("devices") && method.equals("POST")) {
					JSONArray list = new JSONObject(body).getJSONArray("devices");
					for (int i = 0; i < list.length(); i++) {
						bind(userId, list.getJSONObject(i).getString("mac"), list.getJSONObject(i).getString("typeIdentifier"));
					}
					reply = devices(userId).toString();
				} else if (!user && method.equals("DELETE") && bound.get(userId).remove(path[1]) != null) {
					reply = "{}";
				} else {
					status = 404;
					reply = "{\"error\":\"not found\"}";
				}
			} catch (JSONException e) {
				status = 400;
				reply = "{\"error\":\"bad request\"}";
			}
		}
		StandIns.json(exchange, status, reply);
	}

	private JSONObject devices(String userId) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> device : bound.get(userId).entrySet()) {
			list.put(new JSONObject().put("mac", device.getKey())
					.put("type", new JSONObject().put("typeIdentifier", device.getValue()))
					.put("status", new JSONObject().put("online", online(device.getKey())))
					.put("version", new JSONObject().put("smartlink", new JSONObject()
							.put("smartLinkSoftwareVersion", "e_1.1.0").put("smartLinkPlatform", "UDISCOVERY_UWT"))));
		}
		return new JSONObject().put("devices", list);
	}

	private static boolean online(String mac) {
		for (uSDKDevice device : uSDKDeviceManager.getSingleInstance().getDeviceList()) {
			if (device.getDeviceMac().equals(mac) && device.getStatus() != uSDKDeviceStatusConst.STATUS_OFFLINE) {
				return true;
			}
		}
		return false;
	}
}
