package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Dog IR/RF hub on its HF-A11 Wi-Fi module (UDP, port: setting dog_udp_port):
 * answers the probe "HF-A11ASSISTHREAD" with "ip,MAC", keeps every frame it is sent (the IR and RF
 * codes DogController sends as raw bytes), and answers the learn request "FR:" with the frame of
 * the remote key it is shown (learnNext), or not at all when it is shown none.
 */
public class DogHub extends LanDevice {
	public static final int PORT = 18898;
	private static final List<DogHub> HUBS = new CopyOnWriteArrayList<DogHub>();
	private static DatagramSocket probes;

	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private final DatagramSocket socket;
	private volatile String toLearn;

	private DogHub(String mac) {
		super(mac);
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
				}
			}
		});
	}

	static synchronized void start() {
		if (probes != null) {
			return;
		}
		probes = udp(LOOPBACK, PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				if (!"HF-A11ASSISTHREAD".equals(new String(data(packet)).trim())) {
					return;
				}
				for (DogHub hub : HUBS) {
					if (hub.isAnswering()) {
						send(hub.socket, (hub.ip() + "," + hub.mac).getBytes(), packet.getSocketAddress());
					}
				}
			}
		});
	}

	/** A hub on the network with this MAC (12 hex digits), which is the app's device name. */
	public static DogHub add(String mac) {
		start();
		DogHub hub = new DogHub(mac);
		HUBS.add(hub);
		return hub;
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
