package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the YaoKongBao IR/RF hub (UDP, setting yaokongbao_udp_port). Frames are
 * ff ee, command, payload, byte sum, ef fe. It answers the probe ffee11000011effe with
 * ff ee 12 88 and its 32-byte uid, the wake ping ffee2222effe with ff ee 23; a learn request
 * (b1: IR, b3 00/01: RF 315/433) with the code of the key it is shown (b2 for IR, b4 00/01 for RF,
 * the code's length in bytes 6 and 7) or b5 when it is shown none; every other frame (the codes
 * sent) it keeps. Each frame sent and each learn request is printed on stdout with the hub's id
 * ("yaokongbao: YKB-0003 sent IR HEX", "yaokongbao: YKB-0003 learning RF 433").
 */
public class YaoKongBaoHub extends LanDevice {
	public static final int PORT = 19001;
	private static final List<YaoKongBaoHub> HUBS = new CopyOnWriteArrayList<YaoKongBaoHub>();
	private static DatagramSocket probes;

	private final byte[] uid = new byte[32];
	private final DatagramSocket socket;
	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private volatile String toLearn;

	private YaoKongBaoHub(String id) {
		super(id);
		byte[] bytes = id.getBytes();
		System.arraycopy(bytes, 0, uid, 0, Math.min(bytes.length, uid.length));
		socket = udp(address, PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				if (isAnswering()) {
					byte[] reply = answer(data(packet));
					if (reply != null) {
						send(socket, reply, packet.getSocketAddress());
					}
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
				if (!"FFEE11000011EFFE".equals(hex(data(packet)))) {
					return;
				}
				for (YaoKongBaoHub hub : HUBS) {
					if (hub.isAnswering()) {
						byte[] payload = new byte[34];
						payload[0] = 0x12;
						payload[1] = (byte) 0x88;
						System.arraycopy(hub.uid, 0, payload, 2, 32);
						send(hub.socket, frame(payload), packet.getSocketAddress());
					}
				}
			}
		});
	}

	/** A hub on the network whose uid holds id (up to 32 characters). */
	public static YaoKongBaoHub add(String id) {
		start();
		YaoKongBaoHub hub = new YaoKongBaoHub(id);
		HUBS.add(hub);
		return hub;
	}

	/** The app's device name: the uid as upper-case hex. */
	public String name() {
		return hex(uid);
	}

	private byte[] answer(byte[] data) {
		if (data.length < 5 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xee) {
			return null;
		}
		int command = data[2] & 0xff;
		if (command == 0x22) {
			return frame(new byte[] {0x23});
		}
		if (command == 0xa3) {
			return null;
		}
		if (command == 0xb1 || command == 0xb3) {
			System.out.println("yaokongbao: " + mac + " learning " + (command == 0xb1 ? "IR" : data[3] == 0 ? "RF 315" : "RF 433"));
			String code = toLearn;
			toLearn = null;
			if (code == null) {
				return frame(new byte[] {(byte) 0xb5});
			}
			byte[] key = unhex(code);
			byte[] payload = new byte[6 + key.length];
			payload[0] = (byte) (command == 0xb1 ? 0xb2 : 0xb4);
			payload[1] = command == 0xb1 ? 0 : data[3];
			payload[4] = (byte) (key.length >> 8);
			payload[5] = (byte) key.length;
			System.arraycopy(key, 0, payload, 6, key.length);
			return frame(payload);
		}
		sent.add(hex(data));
		System.out.println("yaokongbao: " + mac + " sent " + (command == 0xd3 ? "RF " : "IR ") + hex(data));
		return null;
	}

	private static byte[] frame(byte[] payload) {
		byte[] frame = Arrays.copyOf(new byte[] {(byte) 0xff, (byte) 0xee}, payload.length + 5);
		byte sum = 0;
		for (byte b : payload) {
			sum += b;
		}
		System.arraycopy(payload, 0, frame, 2, payload.length);
		frame[frame.length - 3] = sum;
		frame[frame.length - 2] = (byte) 0xef;
		frame[frame.length - 1] = (byte) 0xfe;
		return frame;
	}

	/** The frames the hub was sent to emit, as upper-case hex, oldest first. */
	public List<String> sentCodes() {
		return new ArrayList<String>(sent);
	}

	/** The code (hex) of the remote key pressed at the hub's next learn request. */
	public void learnNext(String hexCode) {
		toLearn = hexCode;
	}
}
