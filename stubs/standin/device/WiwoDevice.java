package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the WiWo Wi-Fi socket ("SOC002") and the AllOne IR hub ("IRD004") that
 * com.zenlavex.lib.wiwo talks to over UDP (port: setting wiwo_udp_port; broadcasts to
 * wiwo_broadcast_host). A packet is "hd", its length (2 bytes, high first), a two-letter command,
 * the 12-byte uid, the session id (4 bytes, low first) and the payload; replies carry the result
 * in byte 22. qa (to every device) and qg (to one uid) are answered with uid at 7, local password
 * at 19, model at 31, time at 37 and state at 41; cl (log in with the local password) with the
 * result, then the state; hb, cs and the like with result 0; rt reads table 1 (the table
 * versions) and table 4 (the gateway
 * record: name, passwords, versions); dc switches the socket and is followed by sf with the
 * state; ic emits an IR code, which the hub keeps; ls 0 starts learning (answered "ready", and
 * later by the learned code when it is shown one), ls 1 ends it. The broadcast listener on
 * 127.0.0.1 also relays to the devices what the app sends to the server (setting
 * wiwo_server_host). Each switching, IR code and start of learning is printed on stdout with
 * the device's MAC ("wiwo: ACCF23C30006 switched on", "wiwo: ACCF23D40007 sent HEX").
 */
public class WiwoDevice extends LanDevice {
	public static final int PORT = 20000;
	public static final String SOCKET = "SOC002", ALLONE = "IRD004";
	private static final List<WiwoDevice> DEVICES = new CopyOnWriteArrayList<WiwoDevice>();
	private static DatagramSocket server;

	public final String model;
	private final byte[] uid = new byte[12];
	private final byte[] localPassword = new byte[12];
	private final DatagramSocket socket;
	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private final int session = new Random().nextInt(Integer.MAX_VALUE);
	private volatile boolean on;
	private volatile String toLearn;
	private long learnAsked;

	private WiwoDevice(String mac, String model) {
		super(mac);
		this.model = model;
		Arrays.fill(uid, (byte) 0x20);
		System.arraycopy(unhex(mac), 0, uid, 0, 6);
		new Random().nextBytes(localPassword);
		socket = udp(address, PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				answer(socket, data(packet), packet.getSocketAddress());
			}
		});
	}

	static synchronized void start() {
		if (server != null) {
			return;
		}
		server = udp(LOOPBACK, PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) throws IOException {
				byte[] data = data(packet);
				String cmd = data.length >= 6 ? new String(data, 4, 2) : "";
				for (WiwoDevice device : DEVICES) {
					if ("qa".equals(cmd)) {
						device.answer(device.socket, data, packet.getSocketAddress());
					} else if (data.length >= 18 && Arrays.equals(Arrays.copyOfRange(data, 6, 18), device.uid)) {
						device.answer("qg".equals(cmd) ? device.socket : socket, data, packet.getSocketAddress());
					}
				}
			}
		});
		standin.StandIns.handle("/wiwo/getHost", exchange -> standin.StandIns.json(exchange, 200,
				"{\"Errorcode\":0,\"ip\":\"" + LOOPBACK.getHostAddress() + "\"}"));
	}

	/** A device on the network with this MAC (12 hex digits) and model (SOCKET or ALLONE). */
	public static WiwoDevice add(String mac, String model) {
		start();
		WiwoDevice device = new WiwoDevice(mac, model);
		DEVICES.add(device);
		return device;
	}

	/** The app's device name: the uid in hex (the MAC, then six spaces 0x20). */
	public String name() {
		return hex(uid);
	}

	private synchronized void answer(DatagramSocket through, byte[] data, final SocketAddress to) throws IOException {
		if (!isAnswering() || data.length < 6 || data[0] != 'h' || data[1] != 'd') {
			return;
		}
		String cmd = new String(data, 4, 2);
		if ("qa".equals(cmd) || "qg".equals(cmd)) {
			ByteBuffer reply = packet(cmd, 42);
			reply.position(7);
			reply.put(uid).put(localPassword).put(model.getBytes());
			reply.putInt((int) (System.currentTimeMillis() / 1000 + 2208988800L)).put((byte) (on ? 1 : 0));
			send(through, reply.array(), to);
			return;
		}
		int result = 0;
		byte[] payload = new byte[0];
		if ("cl".equals(cmd)) {
			result = data.length >= 30 && Arrays.equals(Arrays.copyOfRange(data, 18, 30), localPassword) ? 0 : 1;
			payload = new byte[] {(byte) (on ? 1 : 0)};
		} else if ("rt".equals(cmd) && data.length >= 24) {
			payload = table(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(22));
		} else if ("dc".equals(cmd) && SOCKET.equals(model) && data.length > 22) {
			on = data[22] == 1;
			System.out.println("wiwo: " + mac + " switched " + (on ? "on" : "off"));
		} else if ("ic".equals(cmd) && ALLONE.equals(model) && data.length >= 26) {
			int length = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort(24) & 0xffff;
			String code = hex(Arrays.copyOfRange(data, 26, Math.min(data.length, 26 + length)));
			sent.add(code);
			System.out.println("wiwo: " + mac + " sent " + code);
		} else if ("ls".equals(cmd) && ALLONE.equals(model) && data.length >= 24) {
			payload = new byte[] {data[23]};
			final String code = toLearn;
			toLearn = null;
			// the library sends ls again every 250 ms until it reads the answer: a repeat is not printed
			if (data[23] == 0 && System.currentTimeMillis() - learnAsked > 1000) {
				System.out.println("wiwo: " + mac + " learning");
			}
			learnAsked = System.currentTimeMillis();
			if (data[23] == 0 && code != null) {
				final DatagramSocket socket = through;
				daemon("wiwo learn", new Runnable() {
					@Override
					public void run() {
						try {
							// the key is pressed a moment after the hub is ready
							Thread.sleep(500);
							byte[] key = unhex(code);
							ByteBuffer learned = ByteBuffer.allocate(3 + key.length).order(ByteOrder.LITTLE_ENDIAN);
							learned.put((byte) 2).putShort((short) key.length).put(key);
							send(socket, reply("ls", 0, learned.array()), to);
						} catch (Exception ignored) {
						}
					}
				});
			}
		}
		send(through, reply(cmd, result, payload), to);
		if ("dc".equals(cmd)) {
			send(through, reply("sf", on ? 1 : 0, new byte[0]), to);
		}
	}

	/** The header: "hd", length (high byte first), command, uid, session id (low byte first). */
	private ByteBuffer packet(String cmd, int length) {
		ByteBuffer packet = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
		packet.put((byte) 'h').put((byte) 'd').put((byte) (length >> 8)).put((byte) length).put(cmd.getBytes());
		packet.put(uid).putInt(session);
		return packet;
	}

	private byte[] reply(String cmd, int result, byte[] payload) {
		return packet(cmd, 23 + payload.length).put((byte) result).put(payload).array();
	}

	/** Table tableNo as one last packet: table number, packet 1, end flag 0, the records. */
	private byte[] table(int tableNo) {
		ByteBuffer table = ByteBuffer.allocate(5 + (tableNo == 1 ? 8 : tableNo == 4 ? 140 : 0)).order(ByteOrder.LITTLE_ENDIAN);
		table.putShort((short) tableNo).putShort((short) 1).put((byte) 0);
		if (tableNo == 1) {
			// one record: the gateway table (4), version 1
			table.putShort((short) 6).putShort((short) 1).putShort((short) 4).putShort((short) 1);
		} else if (tableNo == 4) {
			table.putShort((short) 138).putShort((short) 1).putShort((short) 1).put(uid).put(localPassword);
			table.put(text("888888", 12)).put(text("WiWo " + mac.substring(6), 16)).putShort((short) 0);
			table.putInt(1).putInt(20).putInt(1).putShort((short) 0).putInt(0).putShort((short) 0).put(new byte[40]);
			table.put(new byte[12]).put((byte) 0).put((byte) 0).put((byte) 1).put((byte) 8);
			table.put((byte) 0).put((byte) 0).putShort((short) 0);
		}
		return table.array();
	}

	private static byte[] text(String text, int length) {
		byte[] bytes = Arrays.copyOf(text.getBytes(), length);
		for (int i = text.length(); i < length; i++) {
			bytes[i] = 0x20;
		}
		return bytes;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	/** The IR codes (hex) the hub was sent, oldest first. */
	public List<String> sentCodes() {
		return new ArrayList<String>(sent);
	}

	/** The code (hex) of the remote key pressed at the hub's next learn request. */
	public void learnNext(String hexCode) {
		toLearn = hexCode;
	}
}
