package standin.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Revogi six-outlet power strip. On the network it answers the probe
 * "00sw=all,date,zone" (UDP, setting revogi_udp_port) with {"response":0,"data":{"sn","name",...}}
 * and serves HTTP (setting revogi_http_port): ?cmd=511&amp;json={"sn":..} the outlets' switch and
 * watt arrays, ?cmd=200&amp;json={"sn","port","state"} switches one outlet (port 0: all). A strip in
 * access-point mode is reached at the AP host (setting revogi_ap_host): ?cmd=002 lists the Wi-Fi
 * networks it sees, ?cmd=001&amp;json={"mode","ssid","password","security"} makes it join one, after
 * which it is on the network; on the network it answers both as well. Every reply carries
 * "code":200 when done. Each switching is printed on stdout ("revogi: SN port 2 switched on").
 */
public class RevogiStrip extends LanDevice {
	public static final int UDP_PORT = 18888;
	public static final int HTTP_PORT = 18081;
	static final List<RevogiStrip> STRIPS = new CopyOnWriteArrayList<RevogiStrip>();
	/** The networks (ssid: security number) a strip in access-point mode sees. */
	public static final Map<String, Integer> NETWORKS = new LinkedHashMap<String, Integer>();
	private static DatagramSocket probes;

	private final DatagramSocket socket;
	private final boolean[] outlets = new boolean[6];
	private final float[] watts = new float[6];
	private volatile boolean accessPoint;
	private volatile String ssid;
	private volatile int probesAnswered;

	private RevogiStrip(String sn) {
		super(sn);
		socket = udp(address, UDP_PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) {
			}
		});
		tcp(address, HTTP_PORT, new Connections() {
			@Override
			public void serve(Socket connection) throws IOException {
				if (isAnswering() && !accessPoint) {
					http(connection, RevogiStrip.this);
				}
			}
		});
	}

	static synchronized void start() {
		if (probes != null) {
			return;
		}
		probes = udp(LOOPBACK, UDP_PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				if (!new String(data(packet)).startsWith("00sw=all,")) {
					return;
				}
				for (RevogiStrip strip : STRIPS) {
					if (strip.isAnswering() && !strip.accessPoint) {
						JsonObject data = new JsonObject();
						data.addProperty("sn", strip.mac);
						data.addProperty("name", "Revogi " + strip.mac);
						data.addProperty("ip", strip.ip());
						data.addProperty("ver", "3.36");
						JsonObject reply = new JsonObject();
						reply.addProperty("response", 0);
						reply.add("data", data);
						send(strip.socket, reply.toString().getBytes(), packet.getSocketAddress());
						strip.probesAnswered++;
					}
				}
			}
		});
		tcp(LOOPBACK, HTTP_PORT, new Connections() {
			@Override
			public void serve(Socket connection) throws IOException {
				for (RevogiStrip strip : STRIPS) {
					if (strip.accessPoint && strip.isAnswering()) {
						http(connection, strip);
						return;
					}
				}
			}
		});
		NETWORKS.put("HomeWifi", 4);
	}

	/** A strip on the network with this serial number ("SWW6..." for the six-outlet strip). */
	public static RevogiStrip add(String sn) {
		start();
		RevogiStrip strip = new RevogiStrip(sn);
		STRIPS.add(strip);
		return strip;
	}

	/** A new strip in access-point mode, waiting to be put on a Wi-Fi network. */
	public static RevogiStrip addInAccessPointMode(String sn) {
		RevogiStrip strip = add(sn);
		strip.accessPoint = true;
		return strip;
	}

	private static void http(Socket connection, RevogiStrip strip) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		String line = in.readLine();
		if (line == null) {
			return;
		}
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			// the headers say nothing the strip needs
		}
		int from = line.indexOf('?');
		int to = line.lastIndexOf(" HTTP/");
		String cmd = null;
		JsonObject json = new JsonObject();
		for (String pair : from < 0 || to < from ? new String[0] : line.substring(from + 1, to).split("&")) {
			if (pair.startsWith("cmd=")) {
				cmd = pair.substring(4);
			} else if (pair.startsWith("json=")) {
				JsonElement parsed = new JsonParser().parse(URLDecoder.decode(pair.substring(5), "UTF-8"));
				json = parsed.isJsonObject() ? parsed.getAsJsonObject() : json;
			}
		}
		JsonObject reply = strip.answer(cmd, json);
		byte[] body = reply.toString().getBytes("UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes());
		out.write(body);
		out.flush();
	}

	private synchronized JsonObject answer(String cmd, JsonObject json) {
		JsonObject reply = new JsonObject();
		reply.addProperty("response", cmd == null ? 0 : Integer.parseInt(cmd));
		JsonObject data = new JsonObject();
		int code = 200;
		if ("511".equals(cmd) && !accessPoint) {
			JsonArray switches = new JsonArray();
			JsonArray watt = new JsonArray();
			for (int i = 0; i < outlets.length; i++) {
				switches.add(new JsonPrimitive(outlets[i] ? 1 : 0));
				watt.add(new JsonPrimitive(outlets[i] ? watts[i] : 0));
			}
			data.add("switch", switches);
			data.add("watt", watt);
		} else if ("200".equals(cmd) && !accessPoint && json.has("port") && json.has("state")) {
			int port = json.get("port").getAsInt();
			boolean on = json.get("state").getAsInt() == 1;
			if (!mac.equals(json.has("sn") ? json.get("sn").getAsString() : null) || port < 0 || port > 6) {
				code = 500;
			}
			for (int i = 0; i < outlets.length && code == 200; i++) {
				if (port == 0 || port == i + 1) {
					outlets[i] = on;
				}
			}
			if (code == 200) {
				System.out.println("revogi: " + mac + (port == 0 ? " all ports" : " port " + port) + " switched " + (on ? "on" : "off"));
			}
		} else if ("002".equals(cmd)) {
			JsonArray signals = new JsonArray();
			for (Map.Entry<String, Integer> network : NETWORKS.entrySet()) {
				JsonObject signal = new JsonObject();
				signal.addProperty("ssid", network.getKey());
				signal.addProperty("security", network.getValue());
				signal.addProperty("range", 80);
				signals.add(signal);
			}
			data.add("signal", signals);
		} else if ("001".equals(cmd) && json.has("ssid")
				&& NETWORKS.containsKey(json.get("ssid").getAsString())) {
			ssid = json.get("ssid").getAsString();
			accessPoint = false;
		} else {
			code = 500;
		}
		reply.addProperty("code", code);
		reply.add("data", data);
		return reply;
	}

	/** Outlet 0..5 switched on? */
	public synchronized boolean isOn(int outlet) {
		return outlets[outlet];
	}

	public synchronized void setOn(int outlet, boolean on) {
		outlets[outlet] = on;
	}

	/** What the appliance on outlet 0..5 draws while the outlet is on. */
	public synchronized void setWatts(int outlet, float watt) {
		watts[outlet] = watt;
	}

	/** How many search probes it has answered. */
	public int probesAnswered() {
		return probesAnswered;
	}

	/** The Wi-Fi network it was told to join in access-point mode, or null. */
	public String joinedNetwork() {
		return ssid;
	}

	public boolean isInAccessPointMode() {
		return accessPoint;
	}
}
