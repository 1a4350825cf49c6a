package standin.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Reco Wi-Fi socket: answers the probe "YZ-RECOSCAN" (UDP, setting
 * reco_udp_port) with "ip,YZ,MAC,RECO,state,version", and takes the AT commands of the Reco class
 * on TCP (setting reco_tcp_port), each ended by the text "&lt;CR&gt;&lt;LF&gt;" or CR LF and
 * answered by one line: AT+YZSWITCH=1,on|off,time switches it; AT+YZOUT reads
 * "+YZOUT=state,volts,amps,watts,0.0,hertz,factor", whose fields 3 and 4 add up to the power drawn.
 * Each switching is printed on stdout ("reco: MAC switched on").
 */
public class RecoSocket extends LanDevice {
	public static final int UDP_PORT = 18897;
	public static final int TCP_PORT = 18899;
	private static final String END = "<CR><LF>";
	private static final List<RecoSocket> SOCKETS = new CopyOnWriteArrayList<RecoSocket>();
	private static DatagramSocket probes;

	private final DatagramSocket socket;
	private volatile boolean on;
	private volatile float watts;

	private RecoSocket(String mac) {
		super(mac);
		socket = udp(address, UDP_PORT, new Datagrams() {
			@Override
			public void receive(DatagramSocket socket, DatagramPacket packet) {
			}
		});
		tcp(address, TCP_PORT, new Connections() {
			@Override
			public void serve(Socket connection) throws IOException {
				InputStream in = connection.getInputStream();
				OutputStream out = connection.getOutputStream();
				StringBuilder received = new StringBuilder();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) {
					received.append(new String(buffer, 0, n).replace("\r\n", END));
					for (int end; (end = received.indexOf(END)) >= 0; ) {
						String command = received.substring(0, end).trim();
						received.delete(0, end + END.length());
						if (!isAnswering()) {
							return;
						}
						out.write((answer(command) + "\r\n").getBytes());
						out.flush();
					}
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
				if (!"YZ-RECOSCAN".equals(new String(data(packet)).trim())) {
					return;
				}
				for (RecoSocket reco : SOCKETS) {
					if (reco.isAnswering()) {
						String reply = reco.ip() + ",YZ," + reco.mac + ",RECO," + (reco.on ? 1 : 0) + ",1.0";
						send(reco.socket, reply.getBytes(), packet.getSocketAddress());
					}
				}
			}
		});
	}

	/** A socket on the network with this MAC (12 hex digits), which is the app's device name. */
	public static RecoSocket add(String mac) {
		start();
		RecoSocket reco = new RecoSocket(mac);
		SOCKETS.add(reco);
		return reco;
	}

	private synchronized String answer(String command) {
		if (command.startsWith("AT+YZSWITCH=")) {
			String[] args = command.substring("AT+YZSWITCH=".length()).split(",");
			if (args.length < 2 || !("on".equals(args[1]) || "off".equals(args[1]))) {
				return "+ERR";
			}
			on = "on".equals(args[1]);
			System.out.println("reco: " + mac + " switched " + args[1]);
			return "+YZSWITCH=" + args[0] + "," + args[1];
		}
		if ("AT+YZOUT".equals(command)) {
			float power = on ? watts : 0;
			return String.format(Locale.US, "+YZOUT=%d,220.0,%.3f,%.1f,0.0,50.0,1.00", on ? 1 : 0, power / 220f, power);
		}
		return "+ERR";
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	/** What the appliance plugged in draws while the socket is on. */
	public void setWatts(float watts) {
		this.watts = watts;
	}
}
