package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Starts the stand-ins of stubs/ on this machine (127.0.0.1): one HTTP server whose paths stand
 * in for the app's backend and the vendors' clouds, and the stand-ins of the LAN devices. The
 * app reaches them through the addresses of res/values/settings.xml. Each stand-in registers
 * itself in start().
 */
public final class StandIns {
	public static final int HTTP_PORT = 18080;
	private static HttpServer http;
	private static boolean started;

	private StandIns() {
	}

	/** Starts every stand-in once; later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		http();
		standin.backend.UsersApi.register();
		standin.backend.YingshiSignIn.register();
		standin.yingshi.YingshiCloud.register();
		standin.weather.WeatherService.register();
		standin.backend.SyncApi.register();
		standin.backend.IrLibrary.register();
		standin.haier.HaierAppliances.start();
		standin.huanteng.HuantengCloud.register();
		standin.xiaok.XiaoKCloud.register();
		standin.backend.ThirdPartApi.register();
		standin.web.WebSite.register();
		standin.umeng.OnlineConfigService.register();
		standin.device.LanDevices.start();
		standin.backend.Ifttt.register();
	}

	/** The shared HTTP server on 127.0.0.1:HTTP_PORT, started on first use. */
	public static synchronized HttpServer http() {
		if (http == null) {
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
			} catch (IOException e) {
				throw new IllegalStateException("port " + HTTP_PORT + " is taken", e);
			}
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		}
		return http;
	}

	public static void handle(String path, HttpHandler handler) {
		http().createContext(path, handler);
	}

	public static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The query parameters, and for a form POST its fields too. */
	public static Map<String, String> params(HttpExchange exchange, String body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(body, params);
		}
		return params;
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void json(HttpExchange exchange, int status, String json) throws IOException {
		reply(exchange, status, "application/json", json);
	}

	/** json.put for values that are always valid JSON: the object, for chaining. */
	public static JSONObject put(JSONObject json, String key, Object value) {
		try {
			return json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
