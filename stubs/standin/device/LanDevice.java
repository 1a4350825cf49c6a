package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * What the stand-ins of the LAN devices share. Each device has an address of its own on the
 * loopback network (127.0.0.2, 127.0.0.3, ...), so that the app tells devices apart by address as
 * on a LAN; each family's probe listener sits on 127.0.0.1, where the settings send the app's
 * broadcasts. A device that stops answering ignores everything sent to it.
 */
public abstract class LanDevice {
	static final InetAddress LOOPBACK = host(0, 1);
	private static int lastHost = 1;

	public final String mac;
	public final InetAddress address;
	private volatile boolean answering = true;

	protected LanDevice(String mac) {
		this(mac, 0);
	}

	/** A device on 127.0.subnet.n; n counts up across all families. */
	protected LanDevice(String mac, int subnet) {
		this.mac = mac;
		synchronized (LanDevice.class) {
			address = host(subnet, ++lastHost);
		}
	}

	private static InetAddress host(int subnet, int n) {
		try {
			return InetAddress.getByAddress(new byte[] {127, 0, (byte) subnet, (byte) n});
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	public String ip() {
		return address.getHostAddress();
	}

	/** false: the device is gone from the network and answers nothing more; true: it is back. */
	public void setAnswering(boolean answering) {
		this.answering = answering;
	}

	public boolean isAnswering() {
		return answering;
	}

	interface Datagrams {
		void receive(DatagramSocket socket, DatagramPacket packet) throws IOException;
	}

	interface Connections {
		void serve(Socket socket) throws IOException;
	}

	/** A UDP socket on host:port; each datagram goes to the handler on the socket's thread. */
	static DatagramSocket udp(InetAddress host, int port, final Datagrams handler) {
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			throw new IllegalStateException("udp " + host.getHostAddress() + ":" + port + " is taken", e);
		}
		daemon("udp " + host.getHostAddress() + ":" + port, new Runnable() {
			@Override
			public void run() {
				while (true) {
					DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
					try {
						socket.receive(packet);
						handler.receive(socket, packet);
					} catch (IOException e) {
						if (socket.isClosed()) {
							return;
						}
					}
				}
			}
		});
		return socket;
	}

	/** A TCP server on host:port; each connection is served on a thread of its own. */
	static ServerSocket tcp(InetAddress host, int port, final Connections handler) {
		final ServerSocket server;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(host, port));
		} catch (IOException e) {
			throw new IllegalStateException("tcp " + host.getHostAddress() + ":" + port + " is taken", e);
		}
		daemon("tcp " + host.getHostAddress() + ":" + port, new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						daemon("tcp client", new Runnable() {
							@Override
							public void run() {
								try {
									handler.serve(socket);
								} catch (IOException ignored) {
								} finally {
									try {
										socket.close();
									} catch (IOException ignored) {
									}
								}
							}
						});
					} catch (IOException ignored) {
					}
				}
			}
		});
		return server;
	}

	static void daemon(String name, Runnable run) {
		Thread thread = new Thread(run, name);
		thread.setDaemon(true);
		thread.start();
	}

	static void send(DatagramSocket socket, byte[] data, SocketAddress to) throws IOException {
		socket.send(new DatagramPacket(data, data.length, to));
	}

	static byte[] data(DatagramPacket packet) {
		byte[] data = new byte[packet.getLength()];
		System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
		return data;
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	static byte[] unhex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
