package standin.weather;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stand-in for the weather and location service the base library's WeatherUtil and LocUtil ask
 * (setting weather_base_url): GET /location gives the place this phone is in, GET
 * /weather?location=... that place's current weather and temperature, from the reports kept here.
 */
public final class WeatherService {
	public static final String BASE = "/weather-service";
	public static final String DEMO_LOCATION = "北京";

	private static String location;
	private static final Map<String, String[]> reports = new HashMap<String, String[]>();

	private WeatherService() {
	}

	/** Registers the paths; the phone is in the demo city, which reports fine weather. */
	public static void register() {
		locate(DEMO_LOCATION);
		report(DEMO_LOCATION, "晴", "20℃");
		StandIns.handle(BASE + "/location", WeatherService::location);
		StandIns.handle(BASE + "/weather", WeatherService::weather);
	}

	/** Where the phone is now. */
	public static synchronized void locate(String place) {
		location = place;
	}

	/** The current weather of a place. */
	public static synchronized void report(String place, String weather, String temperature) {
		reports.put(place, new String[]{weather, temperature});
	}

	private static void location(HttpExchange exchange) throws IOException {
		String place;
		synchronized (WeatherService.class) {
			place = location;
		}
		if (place == null) {
			StandIns.reply(exchange, 404, "text/plain", "location unknown");
		} else {
			StandIns.reply(exchange, 200, "text/plain", place);
		}
	}

	private static void weather(HttpExchange exchange) throws IOException {
		String place = StandIns.params(exchange, "").get("location");
		String[] report;
		synchronized (WeatherService.class) {
			report = place == null ? null : reports.get(place);
		}
		if (report == null) {
			StandIns.json(exchange, 404, "{\"error\":\"no weather for this location\"}");
			return;
		}
		try {
			StandIns.json(exchange, 200, new JSONObject().put("location", place).put("weather", report[0])
					.put("temperature", report[1]).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
