/*
 * Tracks cloud-listed devices in a static id map: refreshDevices() fetches the list over HTTP,
 * builds a wrapper for each new identifier by its first letter, and then announces it, drops it or
 * lists it as unconfigured with ThirdPartDeviceManager according to initPointcuts(). connect()
 * triggers that on every twentieth poll and isConnected() at once, while a logout or disconnect()
 * reports every cached device lost and empties the map. A websocket, opened at construction when
 * the login preference is set, authenticates with a stored token and turns push messages into bulb
 * state changes and door or infrared sensor triggers.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codebutler.android_websockets.WebSocketClient;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTCurtain;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDevices;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTIRSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTJsonObjectRequest;
import com.renbenix.mainaplication.thirdpart.huanteng.HTNPress;
import com.renbenix.mainaplication.thirdpart.huanteng.HTTowers;
import com.renbenix.mainaplication.thirdpart.huanteng.HTWallSwitchs;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanTengFounder extends AbstractFinder {

	/**
	 * Static, so shared by all instances and by the static helpers; entries are stored under the
	 * device name.
	 */
	static HashMap<String, HTDevices> devicesById = new HashMap<String, HTDevices>();

	/**
	 * Counts connect() calls from 0.
	 */
	int pollCounter;

	WebSocketClient webSocket;

	public HuanTengFounder(Context context) {
		super(context);
		// In debug mode a door sensor with identifier D678 is built and not kept, so only its
		// constructor's effects remain.
		if (LogManager.DEBUG_MODE) {
			String uid = MyApplication.mBaseContext
					.getPrefString("PKEY_HUANTENG_UID");
			new HTDoorSensor("D678", new JSONObject(), uid);
		}

		// When the preference is not set here, connectWebSocket() has to be called later to
		// receive push messages.
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")) {
			connectWebSocket();
		}

	}

	/**
	 * Builds a new list filtered by class from the cached devices, so callers can change it
	 * without touching the map.
	 */
	public static List<HTDoorSensor> getDoorSensors() {
		List<HTDoorSensor> result = new ArrayList<HTDoorSensor>();
		for (HTDevices device : devicesById.values()) {
			if (device instanceof HTDoorSensor) {
				result.add((HTDoorSensor) device);
			}
		}
		return result;
	}
	
	public static List<HTBulbs> getBulbs() {
		List<HTBulbs> result = new ArrayList<HTBulbs>();
		for (HTDevices device : devicesById.values()) {
			if (device instanceof HTBulbs) {
				result.add((HTBulbs) device);
			}
		}
		return result;
	}

	public static void refreshDevices() {
		// When logged out, no request is made; every cached device is reported lost and the cache
		// is emptied.
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN",
				false)) {
			HuantengUtils.getDevices(new IOnRequsetDone<JSONArray>() {

				@Override
				public void onRequestDone(boolean ok, JSONArray r,
						JSONObject e) {

					// A failed request changes nothing, and devices keep their last state.
					if (ok) {
						for (int i = 0; i < r.length(); ++i) {
							JSONObject json;
							// A JSONException is caught per element, so one bad entry does not
							// stop the rest.
							try {
								json = r.getJSONObject(i);
								// Example: "d678" becomes "D678", its first letter "D" selects
								// HTDoorSensor.
								String id = json.getString("device_identifier")
										.toUpperCase();
								// the first letter of the identifier tells the device kind
								String type = id.substring(0, 1);
								HTDevices device = null;
								String uid = MyApplication.mBaseContext
										.getPrefString("PKEY_HUANTENG_UID");

								// Known ids only get their JSON refreshed; the switch runs for new
								// ids.
								if (devicesById.containsKey(id)) {

									device = devicesById.get(id);
									device.updateFromJson(json);
								} else {

									switch (type) {

									// "B" and "N" both map to bulbs; "R" is accepted but builds
									// nothing and unknown letters are logged, so both leave device
									// null and it is not cached.
									case "B":
									case "N":

										device = new HTBulbs(id, json, uid);

										break;
									case "Z":
										device = new HTWallSwitchs(id, json,
												uid);
										break;

									case "D":
										device = new HTDoorSensor(id, json, uid);
										break;

									case "E":
										device = new HTTowers(id, json, uid);
										break;

									case "R":
										break;
									case "S":
										device = new HTNPress(id, json, uid);
										break;
									case "G":
										device = new HTCurtain(id, json, uid);
										break;

									case "I":
										device = new HTIRSensor(id, json, uid);
										break;
									default:
										LogManager.e("unkown device :" + type
												+ id);
										break;
									}
									if (device != null) {
										devicesById.put(device.getDeviceName(),
												device);
									}
								}

								// If initPointcuts() is true and the id is not yet found, the
								// device is announced. Otherwise the else-if calls initPointcuts()
								// again, and only a false there reports the id lost and, when the
								// manager holds no stored record for it, lists the device as
								// unconfigured.
								if (device != null) {
									if (device.initPointcuts()
											&& !ThirdPartDeviceManager
													.getInstance().isFound(id)) {
										ThirdPartDeviceManager.getInstance()
												.onDeviceFound(device);
									} else if (!device.initPointcuts()) {

										LogManager.e("offline device " + type
												+ "|" + id);
										ThirdPartDeviceManager.getInstance()
												.onDeviceLost(id);
										if (ThirdPartDeviceManager
												.getInstance().getDevice(id) == null) {
											ThirdPartDeviceManager.getInstance()
													.addUnconfigured(device);
										}

									}
								}

							} catch (JSONException e1) {
								LogManager.printStackTrace(e1);
							}

						}
					}

				}

			});
		} else {
			for (HTDevices device : devicesById.values()) {
				ThirdPartDeviceManager.getInstance().onDeviceLost(
						device.getDeviceName());
			}
			devicesById.clear();
		}
	}

	@Override
	public void connect() {

		// Trace: the counter reaches 20 on the twentieth call, refreshes and resets to 0, so
		// refreshes fall on calls 20, 40, 60 and so on, and the first call does not refresh.
		++pollCounter;
		if (pollCounter % 20 == 0) {
			pollCounter = 0;
			refreshDevices();
		}

	}

	/**
	 * Always false; this finder takes no commands.
	 */
	@Override
	public boolean sendCommand(String content, String from) {
		return false;
	}

	@Override
	public boolean isConnected() {

		// The user request is queued on the shared Volley queue and runs asynchronously; its reply
		// and errors are only logged.
		HTJsonObjectRequest request = new HTJsonObjectRequest(
				MyApplication.context.getString(R.string.huanteng_api_base_url) + "user",

				new Response.Listener() {

					public void logResponse(JSONObject response) {
						LogManager.i(response.toString());

					}

					@Override
					public void onResponse(Object json) {
						logResponse((JSONObject) json);

					}

				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogManager.i(error.toString());
					}

				});

		MyApplication.mQueue.add(request);

		// Refreshes right away instead of waiting for the twentieth connect().
		refreshDevices();

		// Returns true whatever the request or the refresh later yields.
		return true;
	}

	@Override
	public void disconnect() {

		for (HTDevices device : devicesById.values()) {
			ThirdPartDeviceManager.getInstance().onDeviceLost(
					device.getDeviceName());
		}
		devicesById.clear();

	}

	public void connectWebSocket() {
		URI u;
		try {
			u = new URI(MyApplication.context.getString(R.string.huanteng_websocket_url));

			webSocket = new WebSocketClient(u, new WebSocketClient.Listener() {

				@Override
				public void onConnect() {
					// The first message after connecting carries the stored token as auth_token;
					// if put() fails, the object is sent without it.
					JSONObject json = new JSONObject();
					try {
						LogManager
								.e(MyApplication.mBaseContext
										.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN"));
						json.put(
								"auth_token",
								MyApplication.mBaseContext
										.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN"));
					} catch (JSONException e) {
						LogManager.printStackTrace(e);
					}
					LogManager.e("json:  " + json.toString());
					webSocket.send(json.toString());
				}

				@Override
				public void onDisconnect(int s, String i) {
					LogManager.e("s" + s + "i" + i);
				}

				@Override
				public void onError(Exception error) {
					LogManager.e(error.getMessage());

				}

				@Override
				public void onMessage(String message) {

					LogManager.e(message);

					try {
						JSONObject json = new JSONObject(message);
						// Each push is a JSON object whose "type" is matched by prefix and whose
						// "content" holds the fields; types not matched below are ignored.
						String command = json.getString("type");
						JSONObject content = json.getJSONObject("content");

						LogManager.e(command);

						if (command.startsWith("BulbsChanged")) {
							// The identifier is looked up among found devices and cast to HTBulbs;
							// after setSelected records the on/off state, a device status update
							// is scheduled.
							String id = content.getString("device_identifier");
							boolean selected = content.getBoolean("turned_on");
							HTBulbs target = (HTBulbs) ThirdPartDeviceManager
									.getInstance().getFoundDevice(id);

							if (target != null) {
								LogManager.e("set bulb " + target);
								target.setSelected(selected);

								CustomBusProvider.scheduleDevicesStatus();
							} else {
								LogManager.e("unknow buib " + id);
							}

						} else if (command.startsWith("DoorSensorsChanged-v1")) {

							// Example: door_sensor_id 678 gives "D678". alert_status 1 with
							// alert_mode 1 fires HUANTENG_DOORSENSORS_TRUE_IN_WARING, and
							// alert_status 1 with any other mode fires HUANTENG_DOORSENSORS_TRUE.
							// Any other alert_status fires HUANTENG_DOORSENSORS_FALSE whatever the
							// mode.
							String id = "D" + content.getInt("door_sensor_id");
							boolean warning = false, open = false;

							if (content.getInt("alert_status") == 1) {
								open = true;
							}

							if (content.getInt("alert_mode") == 1) {
								warning = true;
							}

							// Unlike the bulb and infrared branches, this lookup uses getDevice
							// rather than getFoundDevice.
							HTDoorSensor ds = (HTDoorSensor) ThirdPartDeviceManager
									.getInstance().getDevice(id);

							if (ds == null) {
								LogManager.e("unknow door sensor " + id);
							} else if (open) {
								if (warning) {
									ds.onTrigger("HUANTENG_DOORSENSORS_TRUE_IN_WARING");
								} else {
									ds.onTrigger("HUANTENG_DOORSENSORS_TRUE");
								}
							} else {
								ds.onTrigger("HUANTENG_DOORSENSORS_FALSE");
							}

						} else if (command.startsWith("InfraredSensorsChanged")) {
							// "active" true fires HUANTENG_INFRARED_TRUE and false fires
							// HUANTENG_INFRARED_FALSE; an unknown id is only logged.
							String id = "I"
									+ content.getInt("infrared_sensor_id");
							HTIRSensor ds = (HTIRSensor) ThirdPartDeviceManager
									.getInstance().getFoundDevice(id);
							if (ds == null) {
								LogManager.e("unknow infrared sensor " + id);
							} else if (content.getBoolean("active")) {
								ds.onTrigger("HUANTENG_INFRARED_TRUE");
							} else {
								ds.onTrigger("HUANTENG_INFRARED_FALSE");
							}

						}

					} catch (JSONException e) {
						// A malformed message or a missing field drops the whole message after
						// logging.
						e.printStackTrace();
						LogManager.printStackTrace(e);
					}

				}

				@Override
				public void onMessage(byte[] content) {
					// Binary frames are only logged.
					LogManager.e(NetDataTypeTransform
							.ByteArraytoString(content));
				}
			}, null);

		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}

		// Connects once the client is built; the listener above handles all later traffic.
		webSocket.connect();
	}
}
