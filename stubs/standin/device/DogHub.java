package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Dog IR/RF hub on its HF-A11 Wi-Fi module (UDP, port: setting dog_udp_port):
 * answers the probe "HF-A11ASSISTHREAD" with "ip,MAC", keeps every frame it is sent (the IR and RF
 * codes DogController sends as raw bytes), and answers the learn request "FR:" with the frame of
 * the remote key it is shown (learnNext), or not at all when it is shown none. A new hub in
 * access-point mode is reached on its own network, at 127.0.1.1 (setting dog_ap_host): it answers
 * the probe with "ip,MAC,module" and the AT commands of SetDogThread (AT+WSSSID=, AT+WSKEY=,
 * AT+WMODE=) with "+ok"; AT+Z restarts it, in station mode on the network it was given. Each frame it
 * is sent is printed on stdout ("dog: MAC received HEX").
 */
public class DogHub extends LanDevice {
	public static final int PORT = 18898;
	static final List<DogHub> HUBS = new CopyOnWriteArrayList<DogHub>();
	private static DatagramSocket probes;
	/** The address of a hub in access-point mode (setting dog_ap_host). */
	static final InetAddress AP_HOST = new InetSocketAddress("127.0.1.1", PORT).getAddress();

	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private final DatagramSocket socket;
	private volatile String toLearn;
	private volatile boolean accessPoint;
	private String ssid, key, mode;

	private DogHub(String mac) {
		// on 127.0.100.n: DogFinder reads the reply "ip,MAC" up to the first zero byte from offset
		// 24 on, so the reply is as long as one from a LAN address (192.168.1.10,MAC)
		super(mac, 100);
		socket = udp(address, PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				if (!isAnswering()) {
					return;
				}
				byte[] data = data(packet);
				if ("FR:".equals(new String(data))) {
					String code = toLearn;
					toLearn = null;
					if (code != null) {
						send(socket, unhex(code), packet.getSocketAddress());
					}
				} else {
					sent.add(hex(data));
					System.out.println("dog: " + mac + " received " + hex(data));
				}
			}
		});
	}

	static synchronized void start() {
		if (probes != null) {
			return;
		}
		Datagrams handler = new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				String text = new String(data(packet)).trim();
				for (DogHub hub : HUBS) {
					// the hubs on the home network hear 127.0.0.1, one in access-point mode AP_HOST
					if (!hub.isAnswering() || hub.accessPoint != socket.getLocalAddress().equals(AP_HOST)) {
						continue;
					}
					if (hub.accessPoint) {
						String reply = hub.configure(text);
						if (reply != null) {
							send(socket, reply.getBytes(), packet.getSocketAddress());
						}
					} else if ("HF-A11ASSISTHREAD".equals(text)) {
						send(hub.socket, (hub.ip() + "," + hub.mac).getBytes(), packet.getSocketAddress());
					}
				}
			}
		};
		probes = udp(LOOPBACK, PORT, handler);
		udp(AP_HOST, PORT, handler);
	}

	/** A hub on the network with this MAC (12 hex digits), which is the app's device name. */
	public static DogHub add(String mac) {
		start();
		DogHub hub = new DogHub(mac);
		HUBS.add(hub);
		return hub;
	}

	/** A new hub in access-point mode, waiting to be put on a Wi-Fi network. */
	public static DogHub addInAccessPointMode(String mac) {
		DogHub hub = add(mac);
		hub.accessPoint = true;
		return hub;
	}

	/** The module's answer in access-point mode, or null for none. */
	private synchronized String configure(String command) {
		if ("HF-A11ASSISTHREAD".equals(command)) {
			return LOOPBACK.getHostAddress() + "," + mac + ",HF-A11";
		} else if (command.startsWith("AT+WSSSID=")) {
			ssid = command.substring("AT+WSSSID=".length());
		} else if (command.startsWith("AT+WSKEY=")) {
			key = command.substring("AT+WSKEY=".length());
		} else if (command.startsWith("AT+WMODE=")) {
			mode = command.substring("AT+WMODE=".length());
		} else {
			accessPoint = !("AT+Z".equals(command) && "STA".equals(mode) && ssid != null);
			return null;
		}
		return "+ok";
	}

	/** The Wi-Fi network (ssid) and key it was given in access-point mode, or nulls. */
	public synchronized String[] network() {
		return new String[] {ssid, key};
	}

	public boolean isInAccessPointMode() {
		return accessPoint;
	}

	/** The frames the hub was sent, as upper-case hex, oldest first. */
	public List<String> sentCodes() {
		return new ArrayList<String>(sent);
	}

	/** The frame (hex) of the remote key pressed at the hub's next learn request. */
	public void learnNext(String hexFrame) {
		toLearn = hexFrame;
	}
}
