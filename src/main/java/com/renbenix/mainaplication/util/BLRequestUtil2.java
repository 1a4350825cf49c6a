package com.renbenix.mainaplication.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;

import java.util.List;

/**
 * The app's BroadLink requests for second-generation devices, which take raw frames. Uses the same
 * device server and JSON-over-UDP exchange as BLRequestUtil. A device must be added
 * (buildAddDeviceJson) before passthrough; the server answers code -103 for one it does not know.
 */
public class BLRequestUtil2 {
	private static BLRequestUtil2 instance;

	private final BLRequestUtil util;

	private BLRequestUtil2(Context context) {
		util = BLRequestUtil.getInstance(context);
	}

	public static synchronized BLRequestUtil2 getInstance(Context context) {
		if (instance == null) {
			instance = new BLRequestUtil2(context);
		}
		return instance;
	}

	public List<BLDeviceInfo> probeDevices() {
		return util.probe(2);
	}

	/** Adds the device to the server's session: its fields as JSON with "command":"add_device". */
	public void buildAddDeviceJson(BLDeviceInfo info) {
		JsonObject req = new Gson().toJsonTree(info).getAsJsonObject();
		req.addProperty("command", "add_device");
		RequestResult result = util.request(req, BLRequestUtil.TIMEOUT);
		if (result.code != 0) {
			LogManager.e("add " + info.getMac() + " failed: " + result.code + " " + result.message);
		}
	}

	/** Sends the hex frame; returns the reply JSON, with "code" and the answering frame in "data". */
	public String passthrough(BLDeviceInfo info, String data) {
		JsonObject req = new JsonObject();
		req.addProperty("command", "passthrough");
		req.addProperty("mac", info.getMac());
		req.addProperty("data", data);
		RequestResult result = util.request(req, BLRequestUtil.TIMEOUT);
		if (result.data == null) {
			JsonObject error = new JsonObject();
			error.addProperty("code", result.code);
			error.addProperty("msg", result.message);
			return error.toString();
		}
		return result.data.toString();
	}
}
