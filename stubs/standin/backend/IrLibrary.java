package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stand-in for the backend's IR code library (net/IRValue): code sets, each one model of a brand,
 * filed by transmitter (the hub's name: codes are in its format), category (the appliance type's
 * name) and brand, with its operations (name, signal). GET devices/brands_by_category_name and
 * devices/devices_by_brand_category_name list them, devices/operations hands out one set's
 * operations and counts the download; POST devices/post_device_operations files a shared set (the
 * same model's set is replaced) and answers with that brand's models. Seeded with a few models for
 * the Dog hub and the BroadLink RM2, whose codes are NEC frames: address, its inverse, command,
 * its inverse.
 */
public final class IrLibrary {
	public static final String DOG = "小狗遥控器", RM2 = "BroadLink RM2遥控器";
	private static final String[] TV = {"COMMAND_HF_OPEN_CT", "COMMAND_HF_CT_OPEN_SILENT", "COMMAND_HF_CT_UP_VOLUME",
			"COMMAND_HF_CT_DOWN_VOLUME", "COMMAND_HF_CT_UP_CHANNEL", "COMMAND_HF_CT_DOWN_CHANNEL", "COMMAND_HF_CT_UP",
			"COMMAND_HF_CT_DOWN", "COMMAND_HF_CT_LEFT", "COMMAND_HF_CT_RIGHT", "COMMAND_HF_CT_OK", "COMMAND_HF_CT_NUM1",
			"COMMAND_HF_CT_NUM2", "COMMAND_HF_BOX_BACK"};
	private static final String[] AC = {"COMMAND_HF_OPEN_REFRIGERATION_AC", "COMMAND_HF_CLOSE_AC",
			"COMMAND_HF_AC_REFRIGERATION_INCREASE_TEMPERATURE", "COMMAND_HF_AC_HEATING_LOWER_TEMPERATURE",
			"COMMAND_HF_AC_REFRIGERATION_23", "COMMAND_HF_AC_REFRIGERATION_24", "COMMAND_HF_AC_REFRIGERATION_25",
			"COMMAND_HF_AC_HEATING_23", "COMMAND_HF_AC_HEATING_24", "COMMAND_HF_AC_HEATING_25"};
	private static final String[] MUSIC = {"MUSIC_BOX_POWER", "MUSIC_BOX_SILENT", "MUSIC_BOX_VOLUME_UP",
			"MUSIC_BOX_VOLUME_DOWN", "MUSIC_BOX_PRE", "MUSIC_BOX_PAUSE", "MUSIC_BOX_NEXT"};
	private static final List<JSONObject> SETS = new CopyOnWriteArrayList<JSONObject>();

	static {
		for (String hub : new String[] {DOG, RM2}) {
			seed(hub, "TV", "索尼", "KDL-40", 0x01, TV);
			seed(hub, "TV", "索尼", "KDL-55", 0x02, TV);
			seed(hub, "TV", "海信", "LED42K", 0x04, TV);
			seed(hub, "TOPBOX", "华为", "EC6108", 0x0B, TV);
			seed(hub, "AC", "格力", "YB0F2", 0x10, AC);
			seed(hub, "MUSICBOX", "漫步者", "R1000", 0x20, MUSIC);
		}
	}

	private IrLibrary() {
	}

	private static void seed(String transmitter, String category, String brand, String model, int address, String[] names) {
		JSONArray operations = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			operations.put(operation(names[i], String.format("%02X%02X%02X%02X", address, ~address & 0xff, i + 1, ~(i + 1) & 0xff)));
		}
		file(transmitter, category, brand, model, operations);
	}

	private static JSONObject operation(String name, String signal) {
		try {
			return new JSONObject().put("name", name).put("signal", signal);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void register() {
		StandIns.handle("/api/devices/", IrLibrary::serve);
	}

	/** The set of this model, or null. */
	public static JSONObject find(String transmitter, String category, String brand, String model) {
		for (JSONObject set : SETS) {
			if (set.optString("transmitter_name").equals(transmitter) && set.optString("category_name").equals(category)
					&& set.optString("brand_name").equals(brand) && set.optString("name").equals(model)) {
				return set;
			}
		}
		return null;
	}

	private static synchronized JSONObject file(String transmitter, String category, String brand, String model,
			JSONArray operations) {
		JSONObject set = find(transmitter, category, brand, model);
		try {
			if (set == null) {
				set = new JSONObject().put("id", SETS.size() + 1).put("transmitter_name", transmitter)
						.put("category_name", category).put("brand_name", brand).put("name", model).put("download_count", 0);
				SETS.add(set);
			}
			set.put("operations", operations);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return set;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/api/devices/".length());
		String body = StandIns.body(exchange);
		Map<String, String> q = StandIns.params(exchange, body);
		JSONArray reply = new JSONArray();
		try {
			if (path.equals("brands_by_category_name")) {
				Set<String> brands = new LinkedHashSet<String>();
				for (JSONObject set : SETS) {
					if (set.optString("transmitter_name").equals(q.get("transmitter_name"))
							&& set.optString("category_name").equals(q.get("category_name"))) {
						brands.add(set.optString("brand_name"));
					}
				}
				for (String brand : brands) {
					reply.put(new JSONObject().put("name", brand));
				}
			} else if (path.equals("devices_by_brand_category_name")) {
				reply = models(q.get("transmitter_name"), q.get("category_name"), q.get("brand_name"));
			} else if (path.equals("operations")) {
				JSONObject set = null;
				for (JSONObject s : SETS) {
					set = String.valueOf(s.optInt("id")).equals(q.get("device_id")) ? s : set;
				}
				if (set == null) {
					StandIns.json(exchange, 404, "{\"result\":false,\"error\":\"no such device\"}");
					return;
				}
				synchronized (IrLibrary.class) {
					set.put("download_count", set.optInt("download_count") + 1);
				}
				reply = set.getJSONArray("operations");
			} else if (path.equals("post_device_operations") && exchange.getRequestMethod().equals("POST")) {
				JSONObject shared = new JSONObject(body);
				String[] keys = {"transmitter_name", "device_category_name", "brand_name", "device_name"};
				for (String key : keys) {
					if (shared.optString(key).trim().isEmpty()) {
						StandIns.json(exchange, 422, "{\"result\":false,\"error\":\"no " + key + "\"}");
						return;
					}
				}
				JSONArray operations = new JSONArray();
				JSONArray posted = shared.optJSONArray("operations");
				for (int i = 0; posted != null && i < posted.length(); i++) {
					JSONObject op = posted.getJSONObject(i);
					if (!op.optString("name").isEmpty() && !op.optString("signal").isEmpty()) {
						operations.put(operation(op.getString("name"), op.getString("signal")));
					}
				}
				if (operations.length() == 0) {
					StandIns.json(exchange, 422, "{\"result\":false,\"error\":\"no operations\"}");
					return;
				}
				file(shared.getString(keys[0]), shared.getString(keys[1]), shared.getString(keys[2]), shared.getString(keys[3]),
						operations);
				reply = models(shared.getString(keys[0]), shared.getString(keys[1]), shared.getString(keys[2]));
			} else {
				StandIns.json(exchange, 404, "{\"result\":false,\"error\":\"no such path\"}");
				return;
			}
		} catch (JSONException e) {
			StandIns.json(exchange, 400, "{\"result\":false,\"error\":\"body is not JSON\"}");
			return;
		}
		StandIns.json(exchange, 200, reply.toString());
	}

	private static JSONArray models(String transmitter, String category, String brand) throws JSONException {
		JSONArray models = new JSONArray();
		for (JSONObject set : SETS) {
			if (set.optString("transmitter_name").equals(transmitter) && set.optString("category_name").equals(category)
					&& set.optString("brand_name").equals(brand)) {
				models.put(new JSONObject().put("id", set.getInt("id")).put("name", set.getString("name"))
						.put("download_count", set.getInt("download_count")).put("operations", set.getJSONArray("operations")));
			}
		}
		return models;
	}
}
