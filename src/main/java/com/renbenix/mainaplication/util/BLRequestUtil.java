package com.renbenix.mainaplication.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainapp.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's BroadLink requests (first-generation devices). Talks to the devices through the device
 * server at broadlink_host:broadlink_port (settings.xml): each request is one UDP datagram
 * holding a JSON object with "command", and the server answers with one datagram holding a JSON
 * object with an int "code" (0 = done) and "msg". RequestResult.data is the whole reply. No reply
 * within the time gives code -1, an unreadable reply code -2. The calls block like the SDK's did;
 * the socket work runs on a pool thread so that they may be made from the main thread too.
 */
public class BLRequestUtil {
	static final int TIMEOUT = 3000;
	static final int CONFIG_TIMEOUT = 60000;

	private static BLRequestUtil instance;

	private final String host;
	private final int port;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/** Known devices by upper-case MAC. */
	private final HashMap<String, BLDeviceInfo> devices = new HashMap<String, BLDeviceInfo>();

	private BLRequestUtil(Context context) {
		host = context.getString(R.string.broadlink_host);
		port = Integer.parseInt(context.getString(R.string.broadlink_port));
	}

	public static synchronized BLRequestUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BLRequestUtil(context);
		}
		return instance;
	}

	/** Sends req and waits up to timeout ms for the reply. */
	RequestResult request(final JsonObject req, final int timeout) {
		RequestResult result = new RequestResult();
		try {
			String reply = pool.submit(new Callable<String>() {
				@Override
				public String call() throws Exception {
					DatagramSocket socket = new DatagramSocket();
					try {
						socket.setSoTimeout(timeout);
						byte[] out = req.toString().getBytes("UTF-8");
						socket.send(new DatagramPacket(out, out.length, InetAddress.getByName(host), port));
						DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
						socket.receive(packet);
						return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
					} finally {
						socket.close();
					}
				}
			}).get();
			result.data = new JsonParser().parse(reply).getAsJsonObject();
			result.code = result.data.get("code").getAsInt();
			result.message = result.data.has("msg") ? result.data.get("msg").getAsString() : "";
		} catch (Exception e) {
			result.data = null;
			result.code = e.getCause() instanceof SocketTimeoutException ? -1 : -2;
			result.message = e.toString();
			LogManager.e(req.get("command").getAsString() + " failed: " + e);
		}
		return result;
	}

	private RequestResult request(String command, BLDeviceInfo info, JsonObject req) {
		req.addProperty("command", command);
		req.addProperty("mac", info.getMac());
		return request(req, TIMEOUT);
	}

	/** Asks the server for the devices of SDK generation sdk (1 or 2). */
	List<BLDeviceInfo> probe(int sdk) {
		JsonObject req = new JsonObject();
		req.addProperty("command", "probe");
		req.addProperty("sdk", sdk);
		List<BLDeviceInfo> list = new ArrayList<BLDeviceInfo>();
		RequestResult result = request(req, TIMEOUT);
		if (result.code == 0) {
			Gson gson = new Gson();
			for (JsonElement e : result.data.get("devices").getAsJsonArray()) {
				list.add(gson.fromJson(e, BLDeviceInfo.class));
			}
		}
		return list;
	}

	public List<BLDeviceInfo> discoverDevices() {
		List<BLDeviceInfo> list = probe(1);
		for (BLDeviceInfo info : list) {
			cacheDevice(info);
		}
		return list;
	}

	public void cacheDevice(BLDeviceInfo info) {
		synchronized (devices) {
			devices.put(info.getMac().toUpperCase(), info);
		}
	}

	public BLDeviceInfo getDevice(String mac) {
		synchronized (devices) {
			return devices.get(mac.toUpperCase());
		}
	}

	/** Hands ssid and password to devices waiting for Wi-Fi; version 0 is the first, 1 the second way. */
	public RequestResult configureWifi(int version, String ssid, String password) {
		JsonObject req = new JsonObject();
		req.addProperty("command", "easyconfig");
		req.addProperty("version", version);
		req.addProperty("ssid", ssid);
		req.addProperty("password", password);
		return request(req, CONFIG_TIMEOUT);
	}

	public RequestResult queryStatus() {
		JsonObject req = new JsonObject();
		req.addProperty("command", "easyconfig_status");
		RequestResult result = request(req, TIMEOUT);
		LogManager.e("easyconfig status: " + result.data);
		return result;
	}

	/** Runs command JSON as built by the device classes, e.g. {"command":"refresh","a1_refresh_req_t":{}}. */
	public RequestResult sendCommand(BLDeviceInfo info, String command) {
		JsonObject req = new JsonParser().parse(command).getAsJsonObject();
		return request(req.get("command").getAsString(), info, req);
	}

	public RequestResult refreshDevice(BLDeviceInfo info, String reqName) {
		JsonObject req = new JsonObject();
		req.add(reqName, new JsonObject());
		return request("refresh", info, req);
	}

	public RequestResult controlDevice(BLDeviceInfo info, int status, String reqName) {
		JsonObject control = new JsonObject();
		control.addProperty("status", status);
		JsonObject req = new JsonObject();
		req.add(reqName, control);
		return request("control", info, req);
	}

	public RequestResult lockDevice(boolean lock, BLDeviceInfo info) {
		JsonObject req = new JsonObject();
		req.addProperty("lock", lock);
		RequestResult result = request("lock", info, req);
		if (result.code == 0) {
			info.setLock(lock);
		}
		return result;
	}

	public RequestResult startStudy(BLDeviceInfo info) {
		return request("study", info, new JsonObject());
	}

	public RequestResult fetchCode(BLDeviceInfo info) {
		return request("fetch_code", info, new JsonObject());
	}

	public RequestResult sendData(BLDeviceInfo info, String code) {
		JsonObject req = new JsonObject();
		req.addProperty("data", code);
		return request("send_code", info, req);
	}
}
