package com.renbenix.mainaplication.util.dog;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.WifiHelp;
import com.zenlavex.lib.wiwo.ap.util.ApUtil;
import com.renbenix.mainapp.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Puts a dog (HF-A11 module in access-point mode) on the user's network ssid/password: joins the
 * dog's access point, finds the module with "HF-A11ASSISTHREAD" (reply "ip,mac,module"), sends
 * "+ok", then AT+WSSSID, AT+WSKEY and AT+WMODE=STA, each answered "+ok", and AT+Z to restart it;
 * then rejoins the network the phone was on. The module is reached at settings dog_ap_host,
 * dog_udp_port.
 */
public class SetDogThread extends Thread {
	private final Context context;
	private final String ssid;
	private final String password;
	private final WifiHelp wifiHelp;
	private SetupListener listener;

	public SetDogThread(Context context, String ssid, String password, WifiHelp wifiHelp) {
		this.context = context;
		this.ssid = ssid;
		this.password = password;
		this.wifiHelp = wifiHelp;
	}

	public void setListener(SetupListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets up the dog whose access point the phone is on now.
	 */
	@Override
	public void run() {
		report(setup(null));
	}

	/**
	 * Sets up the dog whose access point is called name (any case) on a new thread; when retried is
	 * false a failed attempt is made once more.
	 */
	public void setupWithRetry(final String name, final boolean retried) {
		new Thread() {
			@Override
			public void run() {
				report(setup(name) || (!retried && setup(name)));
			}
		}.start();
	}

	private void report(boolean success) {
		if (listener != null) {
			listener.onSetupResult(success);
		}
	}

	private ScanResult findNetwork(String name) {
		for (WifiHelp.CustomScanResult result : wifiHelp.getScanResult()) {
			if (name.equalsIgnoreCase(result.scanResult.SSID)) {
				return result.scanResult;
			}
		}
		return null;
	}

	final boolean setup(String name) {
		String home = wifiHelp.getCurrentSSID();
		if (name != null) {
			ScanResult ap = findNetwork(name);
			if (ap == null || !wifiHelp.connect(ap.SSID, null)) {
				LogManager.e("can not join " + name);
				return false;
			}
		}
		boolean done = configure();
		if (name != null && home.length() > 0 && !home.equalsIgnoreCase(name)) {
			wifiHelp.connect(home, null);
		}
		return done;
	}

	private boolean configure() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			InetAddress module = InetAddress.getByName(context.getString(R.string.dog_ap_host));
			int port = Integer.parseInt(context.getString(R.string.dog_udp_port));
			String found = request(socket, module, port, "HF-A11ASSISTHREAD", 5);
			if (found == null || !found.contains(",")) {
				return false;
			}
			send(socket, module, port, "+ok");
			ScanResult network = findNetwork(ssid);
			String key = network == null && password != null && password.length() > 0
					? "AT+WSKEY=WPA2PSK,AES," + password + "\r\n" : ApUtil.generateWskeyCmd(network, password);
			String[] commands = { ApUtil.generateWsssid(ssid), key, "AT+WMODE=STA\r\n" };
			for (String command : commands) {
				String reply = request(socket, module, port, command, 3);
				if (reply == null || !reply.trim().startsWith("+ok")) {
					LogManager.e("dog refused " + command.trim() + ": " + reply);
					return false;
				}
			}
			send(socket, module, port, "AT+Z\r\n");
			return true;
		} catch (IOException e) {
			LogManager.printStackTrace(e);
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static void send(DatagramSocket socket, InetAddress module, int port, String text) throws IOException {
		byte[] data = text.getBytes();
		socket.send(new DatagramPacket(data, data.length, module, port));
	}

	/**
	 * Sends text up to tries times, 3 s apart, until the module answers; null when it never does.
	 */
	private static String request(DatagramSocket socket, InetAddress module, int port, String text, int tries)
			throws IOException {
		byte[] buffer = new byte[1024];
		socket.setSoTimeout(3000);
		for (int i = 0; i < tries; i++) {
			send(socket, module, port, text);
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				return new String(buffer, 0, packet.getLength());
			} catch (SocketTimeoutException e) {
				LogManager.e("no answer to " + text.trim());
			}
		}
		return null;
	}
}
