package standin.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the BroadLink devices and the SDKs' device server that BLRequestUtil talks to (UDP
 * at broadlink_host:broadlink_port): one JSON object a datagram with "command", answered by one
 * with "code" (0: done, -103: device unknown to the session) and what the command reads. probe
 * lists the devices on the network of SDK generation 1 or 2; easyconfig puts the devices waiting
 * for Wi-Fi on it; refresh, control, lock, study, fetch_code, send_code and passthrough (the raw
 * frames of the second generation's 4-way socket, after add_device) act on the device of "mac".
 * A device that stops answering is left out of probe and its requests go unanswered. Each switching,
 * lock, learning and code sent is printed on stdout with the device's MAC ("broadlink:
 * B4:43:0D:00:00:05 switched on", "broadlink: B4:43:0D:00:00:0B sent HEX").
 */
public class BroadLinkDevice extends LanDevice {
	public static final int PORT = 18660;
	/** Device types as the SDK numbers them. */
	public static final int SP2 = 10001, RM2 = 10002, A1 = 10004, HY_10A = 10009, HY_16A = 10010,
			HY_SWITCH1 = 10011, HY_SWITCH2 = 10012, HY_SOCKETS = 10019, SPMINI = 10024, MAGIC_BOX = 10028,
			XIAOU = 20149;
	private static final Map<String, BroadLinkDevice> DEVICES = new ConcurrentHashMap<String, BroadLinkDevice>();
	private static final List<String> SESSION = new CopyOnWriteArrayList<String>();
	private static DatagramSocket server;

	public final int type;
	private volatile boolean onNetwork;
	private volatile boolean on;
	private volatile boolean locked;
	private final boolean[] channels = new boolean[4];
	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private volatile boolean studying;
	private volatile String toLearn;
	/** A1 readings. */
	public volatile float temperature = 24.5f, humidity = 45f;
	public volatile int light = 1, air = 1, noise = 1;

	private BroadLinkDevice(String mac, int type, boolean onNetwork) {
		super(mac.toUpperCase());
		this.type = type;
		this.onNetwork = onNetwork;
	}

	static synchronized void start() {
		if (server != null) {
			return;
		}
		server = udp(LOOPBACK, PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				JsonObject reply = answer(new JsonParser().parse(new String(data(packet), "UTF-8")).getAsJsonObject());
				if (reply != null) {
					send(socket, reply.toString().getBytes("UTF-8"), packet.getSocketAddress());
				}
			}
		});
	}

	/** A device of this type on the network, with this MAC (aa:bb:cc:dd:ee:ff). */
	public static BroadLinkDevice add(String mac, int type) {
		return add(mac, type, true);
	}

	/** A device of this type that waits for easyconfig to put it on the network. */
	public static BroadLinkDevice addWaitingForWifi(String mac, int type) {
		return add(mac, type, false);
	}

	private static BroadLinkDevice add(String mac, int type, boolean onNetwork) {
		start();
		BroadLinkDevice device = new BroadLinkDevice(mac, type, onNetwork);
		DEVICES.put(device.mac, device);
		return device;
	}

	private static JsonObject answer(JsonObject req) {
		String command = req.has("command") ? req.get("command").getAsString() : "";
		JsonObject reply = new JsonObject();
		if ("probe".equals(command)) {
			int sdk = req.get("sdk").getAsInt();
			JsonArray list = new JsonArray();
			for (BroadLinkDevice d : DEVICES.values()) {
				if (d.onNetwork && d.isAnswering() && (d.type == XIAOU ? 2 : 1) == sdk) {
					list.add(d.info());
				}
			}
			reply.add("devices", list);
		} else if ("easyconfig".equals(command)) {
			int joined = 0;
			for (BroadLinkDevice d : DEVICES.values()) {
				if (!d.onNetwork && (d.type == XIAOU ? 1 : 0) == req.get("version").getAsInt()) {
					d.onNetwork = true;
					joined++;
				}
			}
			if (joined == 0) {
				return code(reply, -1, "no device waits for Wi-Fi");
			}
		} else if ("easyconfig_status".equals(command)) {
			reply.addProperty("configuring", false);
		} else {
			BroadLinkDevice d = DEVICES.get(req.has("mac") ? req.get("mac").getAsString().toUpperCase() : "");
			if (d == null || !d.onNetwork || ("passthrough".equals(command) && !SESSION.contains(d.mac))) {
				return code(reply, -103, "device not found");
			}
			if (!d.isAnswering()) {
				return null;
			}
			if ("add_device".equals(command)) {
				SESSION.add(d.mac);
			} else {
				int code = d.act(command, req, reply);
				return code(reply, code, code == 0 ? "ok" : code == -5 ? "no code learned yet" : "unknown " + command);
			}
		}
		return code(reply, 0, "ok");
	}

	private static JsonObject code(JsonObject reply, int code, String msg) {
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		return reply;
	}

	private JsonObject info() {
		JsonObject info = new JsonObject();
		info.addProperty("id", DEVICES.size());
		info.addProperty("key", Integer.toHexString(mac.hashCode()));
		info.addProperty("mac", mac.toLowerCase());
		info.addProperty("name", "BroadLink " + type);
		info.addProperty("lanaddr", ip());
		info.addProperty("password", 0);
		info.addProperty("lock", locked);
		info.addProperty("type", type);
		info.addProperty("subdevice", 0);
		return info;
	}

	/** 0 when done, -5 when there is no learned code to fetch, -1 for a command it does not know. */
	private synchronized int act(String command, JsonObject req, JsonObject reply) {
		JsonObject response = new JsonObject();
		if ("refresh".equals(command)) {
			refresh(req, reply, response);
		} else if ("control".equals(command)) {
			for (String key : new String[] {"sp_control_req_t", "spmini_control_req_t", "socket_control_req_t"}) {
				if (req.has(key)) {
					JsonObject control = req.getAsJsonObject(key);
					boolean set = control.get("status").getAsInt() == 1;
					int index = control.has("index") ? control.get("index").getAsInt() : -1;
					for (int i = 0; i < channels.length; i++) {
						channels[i] = index == i || index >= channels.length ? set : channels[i];
					}
					on = index < 0 ? set : anyChannel();
					System.out.println("broadlink: " + mac + " switched " + (index < 0 ? "" : index < channels.length
							? "channel " + (index + 1) + " " : "all channels ") + (set ? "on" : "off"));
					response.add("socket_refresh_res_t", socketStatus());
				}
			}
		} else if ("lock".equals(command)) {
			locked = req.get("lock").getAsBoolean();
			System.out.println("broadlink: " + mac + (locked ? " locked" : " unlocked"));
		} else if ("study".equals(command)) {
			studying = true;
			System.out.println("broadlink: " + mac + " learning");
		} else if ("fetch_code".equals(command)) {
			String code = toLearn;
			if (!studying || code == null) {
				return -5;
			}
			studying = false;
			toLearn = null;
			JsonObject res = new JsonObject();
			res.addProperty("data", code);
			response.add("rm_code_res_t", res);
		} else if ("send_code".equals(command)) {
			sent.add(req.get("data").getAsString());
			System.out.println("broadlink: " + mac + " sent " + req.get("data").getAsString());
		} else if ("passthrough".equals(command)) {
			reply.addProperty("data", passthrough(unhex(req.get("data").getAsString())));
		} else {
			return -1;
		}
		reply.add("response", response);
		return 0;
	}

	private void refresh(JsonObject req, JsonObject reply, JsonObject response) {
		JsonObject lockInfo = new JsonObject();
		lockInfo.addProperty("lock", locked ? 1 : 0);
		for (String kind : new String[] {"sp", "spmini"}) {
			if (req.has(kind + "_refresh_req_t")) {
				JsonObject info = new JsonObject();
				info.add(kind + "_info_t", lockInfo);
				JsonObject timeconf = new JsonObject();
				timeconf.add("info", info);
				JsonObject wrapped = new JsonObject();
				wrapped.add(kind + "_timeconf_t", timeconf);
				JsonObject res = new JsonObject();
				res.addProperty("status", on ? 1 : 0);
				res.add("timeconf", wrapped);
				response.add(kind + "_refresh_res_t", res);
			}
		}
		if (req.has("rm_refresh_req_t")) {
			JsonObject status = new JsonObject();
			status.addProperty("temp_integer", (int) temperature);
			JsonObject statusWrap = new JsonObject();
			statusWrap.add("rm_status_t", status);
			JsonObject infoWrap = new JsonObject();
			infoWrap.add("rm_info_t", lockInfo);
			JsonObject res = new JsonObject();
			res.add("status", statusWrap);
			res.add("info", infoWrap);
			response.add("rm_refresh_res_t", res);
		}
		if (req.has("socket_refresh_req_t")) {
			response.add("socket_refresh_res_t", socketStatus());
		}
		if (req.has("a1_refresh_req_t")) {
			reply.addProperty("temperature", temperature);
			reply.addProperty("humidity", humidity);
			reply.addProperty("light", light);
			reply.addProperty("air", air);
			reply.addProperty("noisy", noise);
			reply.addProperty("name", "BroadLink A1");
		}
	}

	private JsonObject socketStatus() {
		JsonArray status = new JsonArray();
		for (boolean channel : channels) {
			status.add(new JsonPrimitive(channel ? 1 : 0));
		}
		JsonObject res = new JsonObject();
		res.add("status", status);
		return res;
	}

	/**
	 * The 4-way socket's frames: a5a55a5a, checksum (2), type (2: 01 00 query, 02 00 set), length (2),
	 * then 00, a channel mask and the new bits of those channels; the answer to either carries the
	 * state bits in byte 12.
	 */
	private String passthrough(byte[] frame) {
		if (frame.length >= 13 && frame[6] == 2) {
			StringBuilder switched = new StringBuilder();
			for (int i = 0; i < channels.length; i++) {
				if ((frame[11] >> i & 1) == 1) {
					channels[i] = (frame[12] >> i & 1) == 1;
					switched.append(switched.length() == 0 ? " switched channel " : ", ").append(i + 1).append(channels[i] ? " on" : " off");
				}
			}
			on = anyChannel();
			System.out.println("broadlink: " + mac + switched);
		}
		int state = 0;
		for (int i = 0; i < channels.length; i++) {
			state |= channels[i] ? 1 << i : 0;
		}
		byte[] answer = {(byte) 0xa5, (byte) 0xa5, 0x5a, 0x5a, 0, 0, 1, 0, 3, 0, 0, 0x0f, (byte) state};
		int sum = 0xbeaf;
		for (byte b : answer) {
			sum += b & 0xff;
		}
		answer[4] = (byte) sum;
		answer[5] = (byte) (sum >> 8);
		return hex(answer);
	}

	private boolean anyChannel() {
		for (boolean channel : channels) {
			if (channel) {
				return true;
			}
		}
		return false;
	}

	/** The app's device name: the MAC in upper case. */
	public String name() {
		return mac;
	}

	public boolean isOn() {
		return on;
	}

	public synchronized boolean isOn(int channel) {
		return channels[channel];
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isOnNetwork() {
		return onNetwork;
	}

	/** The IR codes (hex) the device was sent, oldest first. */
	public List<String> sentCodes() {
		return new ArrayList<String>(sent);
	}

	/** The code (hex) of the remote key pressed while the device studies. */
	public void learnNext(String hexCode) {
		toLearn = hexCode;
	}
}
