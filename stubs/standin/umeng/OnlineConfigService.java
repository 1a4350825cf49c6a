package standin.umeng;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIns;
import standin.web.WebSite;

/**
 * Stand-in for Umeng's online-parameter service, which OnlineConfigAgent asks at the app's start
 * (setting online_config_url): GET /umeng/online-config gives the parameters that the app's maker
 * set, a JSON object of names and values. At first NEW_VERSION is the app's own version code and
 * NEW_APK its package on the download site; publish(version) releases a newer one.
 */
public final class OnlineConfigService {
	/** The app's versionCode (AndroidManifest.xml). */
	public static final int VERSION = 1324;
	private static final Map<String, String> params = new ConcurrentHashMap<String, String>();

	private OnlineConfigService() {
	}

	public static void register() {
		publish(VERSION);
		StandIns.handle("/umeng/online-config", OnlineConfigService::params);
	}

	private static void params(HttpExchange exchange) throws IOException {
		StandIns.json(exchange, 200, new JSONObject(params).toString());
	}

	/**
	 * Releases the version: its package goes on the download site as app-VERSION.apk, and the
	 * parameters NEW_VERSION and NEW_APK name it.
	 */
	public static void publish(int version) {
		String name = "app-" + version + ".apk";
		WebSite.publish(name, new byte[300000]);
		params.put("NEW_APK", "http://127.0.0.1:" + StandIns.HTTP_PORT + "/download/" + name);
		params.put("NEW_VERSION", String.valueOf(version));
	}
}
