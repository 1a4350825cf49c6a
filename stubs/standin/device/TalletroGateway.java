package standin.device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stands in for the Talletro gateway server and its gateways (setting talletro_server_host): the
 * SDK's TCP line protocol on port 12002, each line an 8-character DES key followed by the Base64
 * of the JSON message encrypted with it. cmd 01 logs the app in, 03 registers it with a gateway
 * (data [{gwID, gwPwd = MD5 of the password}]; "data" of the reply: 0 done, 11 gateway offline,
 * 12 no such gateway, 13 wrong password), 11 lists the gateway's devices as one 16 each
 * ({devID, type, data: [endpoints]}), 12 sets an endpoint's epData and is answered by 13, 21
 * arms a sensor (epData "1") or disarms it as its epStatus says, 00 is the heartbeat, 04 logs out.
 * A sensor that senses someone reports its endpoint by 13 with epStatus "1". A device that stops answering is reported
 * gone by 17, and by 16 when it is back. Discovery: "wuliancc" to UDP 7301 is answered by each
 * gateway with {"gwID", "wuliancc"}. Each 12 and 21 is printed on stdout with the device's id
 * ("talletro: 0123456789ABCDEF set to 1", "talletro: 000D6F0003E1000C armed").
 */
public class TalletroGateway extends LanDevice {
	public static final int PORT = 12002;
	public static final int DISCOVERY_PORT = 7301;
	private static final List<TalletroGateway> GATEWAYS = new CopyOnWriteArrayList<TalletroGateway>();
	private static boolean started;

	public final String password;
	private final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
	private final List<Connection> clients = new CopyOnWriteArrayList<Connection>();

	private TalletroGateway(String gwId, String password) {
		super(gwId);
		this.password = password;
	}

	static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		udp(LOOPBACK, DISCOVERY_PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				if (new String(data(packet)).contains("wuliancc")) {
					for (TalletroGateway gateway : GATEWAYS) {
						if (gateway.isAnswering()) {
							String reply = "{\"type\":\"wuliancc\",\"gwID\":\"" + gateway.mac + "\"}";
							send(socket, reply.getBytes(), packet.getSocketAddress());
						}
					}
				}
			}
		});
		tcp(LOOPBACK, PORT, new Connections() {
			@Override
			public void serve(Socket socket) throws IOException {
				new Connection(socket).serve();
			}
		});
	}

	/** A gateway with this id (12 upper-case hex digits, the second even) and password. */
	public static TalletroGateway add(String gwId, String password) {
		start();
		TalletroGateway gateway = new TalletroGateway(gwId, password);
		GATEWAYS.add(gateway);
		return gateway;
	}

	/** A device of the gateway: type as the gateway numbers it ("50": one-way socket, ...), one endpoint. */
	public JSONObject addDevice(String devId, String type, String epType, String epData) {
		JSONObject device = new JSONObject();
		try {
			JSONObject ep = new JSONObject().put("ep", "14").put("epType", epType).put("epName", devId)
					.put("epStatus", "1").put("epData", epData);
			device.put("cmd", "16").put("gwID", mac).put("devID", devId).put("type", type).put("new", "0")
					.put("data", new JSONArray().put(ep));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		devices.put(devId, device);
		tell(device);
		return device;
	}

	/** The data of the device's endpoint, e.g. "1" for a switch that is on. */
	public String epData(String devId) {
		return endpoint(devId).optString("epData");
	}

	/** false: the device is gone from the gateway (17 tells the apps); true: it is back (16). */
	public void setDeviceAnswering(String devId, boolean answering) {
		JSONObject device = devices.get(devId);
		try {
			device.put("gone", !answering);
			tell(answering ? device : new JSONObject().put("cmd", "17").put("gwID", mac).put("devID", devId));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void setAnswering(boolean answering) {
		super.setAnswering(answering);
		if (!answering) {
			for (Connection client : clients) {
				client.close();
			}
		}
	}

	private JSONObject endpoint(String devId) {
		return devices.get(devId).optJSONArray("data").optJSONObject(0);
	}

	private void tell(JSONObject message) {
		for (Connection client : clients) {
			client.write(message);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One app connected to the server; what it sends is answered with its own key. */
	private static class Connection {
		final Socket socket;
		String key;
		TalletroGateway gateway;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void serve() throws IOException {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null; ) {
					JSONObject message = read(line.trim());
					if (message != null) {
						answer(message);
					}
				}
			} finally {
				if (gateway != null) {
					gateway.clients.remove(this);
				}
			}
		}

		JSONObject read(String line) {
			for (String[] attempt : new String[][] {{line.length() > 8 ? line.substring(0, 8) : "", line.length() > 8 ? line.substring(8) : ""}, {key, line}}) {
				try {
					JSONObject message = new JSONObject(new String(des(Cipher.DECRYPT_MODE, attempt[0])
							.doFinal(Base64.getDecoder().decode(attempt[1])), StandardCharsets.UTF_8));
					key = attempt[0];
					return message;
				} catch (Exception e) {
					// not this key
				}
			}
			return null;
		}

		void answer(JSONObject message) {
			try {
				String cmd = message.optString("cmd");
				if ("01".equals(cmd) || "00".equals(cmd)) {
					write(new JSONObject().put("cmd", cmd).put("data", "0"));
				} else if ("03".equals(cmd)) {
					JSONObject credentials = message.getJSONArray("data").getJSONObject(0);
					String gwId = credentials.optString("gwID");
					TalletroGateway found = null;
					for (TalletroGateway g : GATEWAYS) {
						found = g.mac.equals(gwId) ? g : found;
					}
					String result = found == null ? "12" : !found.isAnswering() ? "11"
							: !md5(found.password).equalsIgnoreCase(credentials.optString("gwPwd")) ? "13" : "0";
					if ("0".equals(result)) {
						gateway = found;
						gateway.clients.add(this);
					}
					write(new JSONObject().put("cmd", "03").put("gwID", gwId).put("appID", message.optString("appID"))
							.put("gwSerIP", socket.getLocalAddress().getHostAddress()).put("data", result));
				} else if (gateway == null || !gateway.isAnswering()) {
					write(new JSONObject().put("cmd", "15").put("gwID", message.optString("gwID")));
				} else if ("04".equals(cmd)) {
					gateway.clients.remove(this);
					write(new JSONObject().put("cmd", "04").put("gwID", gateway.mac).put("data", "0"));
					gateway = null;
				} else if ("11".equals(cmd)) {
					for (JSONObject device : gateway.devices.values()) {
						if (!device.optBoolean("gone") && (!message.has("devID")
								|| device.optString("devID").equals(message.optString("devID")))) {
							write(device);
						}
					}
				} else if ("12".equals(cmd) || "21".equals(cmd)) {
					JSONObject device = gateway.devices.get(message.optString("devID"));
					if (device == null || device.optBoolean("gone")) {
						return;
					}
					JSONObject ep = gateway.endpoint(message.optString("devID"));
					if ("12".equals(cmd)) {
						ep.put("epData", message.optString("epData"));
						System.out.println("talletro: " + device.optString("devID") + " set to " + message.optString("epData"));
					} else {
						ep.put("epData", message.optString("epStatus")).put("epStatus", "0");
						System.out.println("talletro: " + device.optString("devID") + ("1".equals(message.optString("epStatus")) ? " armed" : " disarmed"));
					}
					gateway.tell(new JSONObject().put("cmd", "12".equals(cmd) ? "13" : "21").put("mode", message.optString("mode"))
							.put("gwID", gateway.mac).put("devID", device.optString("devID"))
							.put("type", device.optString("type")).put("data", new JSONObject(ep.toString())));
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		synchronized void write(JSONObject message) {
			try {
				String text = key + Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key)
						.doFinal(message.toString().getBytes(StandardCharsets.UTF_8)));
				OutputStream out = socket.getOutputStream();
				out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		static Cipher des(int mode, String key) throws Exception {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return cipher;
		}
	}

	/** The sensor devId sees someone: 13 reports its endpoint with epStatus "1". */
	public void sense(String devId) {
		try {
			JSONObject ep = new JSONObject(endpoint(devId).toString()).put("epStatus", "1");
			tell(new JSONObject().put("cmd", "13").put("gwID", mac).put("devID", devId)
					.put("type", devices.get(devId).optString("type")).put("data", ep));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ids of the gateway's devices. */
	public List<String> deviceIds() {
		return new ArrayList<String>(devices.keySet());
	}
}
