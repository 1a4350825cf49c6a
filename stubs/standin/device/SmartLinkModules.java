package standin.device;

import com.example.smartlinklib.SmartLinkManipulator;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the HF smart-link receiving side of WiWo devices waiting for Wi-Fi settings: they
 * listen where SmartLinkManipulator sends ("ssid\npassword", UDP 127.0.0.1:port), and each one
 * waiting joins the network it hears, then answers "mac,ip,mid" and is on the network.
 */
public final class SmartLinkModules {
	private static final List<WiwoDevice> WAITING = new CopyOnWriteArrayList<WiwoDevice>();
	private static DatagramSocket socket;
	private static volatile String heard;

	private SmartLinkModules() {
	}

	private static synchronized void start() {
		if (socket != null) {
			return;
		}
		socket = LanDevice.udp(LanDevice.LOOPBACK, SmartLinkManipulator.port, new LanDevice.Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				for (WiwoDevice device : WAITING) {
					heard = new String(LanDevice.data(packet), StandardCharsets.UTF_8);
					WAITING.remove(device);
					device.setAnswering(true);
					LanDevice.send(socket, (device.mac + "," + device.ip() + ",HF-LPB100").getBytes(), packet.getSocketAddress());
				}
			}
		});
	}

	/** A device of this model (WiwoDevice.SOCKET or ALLONE), off the network until it is told one. */
	public static WiwoDevice addWaiting(String mac, String model) {
		start();
		WiwoDevice device = WiwoDevice.add(mac, model);
		device.setAnswering(false);
		WAITING.add(device);
		return device;
	}

	/** The last settings a device joined with, "ssid\npassword", or null. */
	public static String heard() {
		return heard;
	}
}
