package com.example.smartlinklib;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the HF SmartLink library's SmartLinkManipulator. While started it sends the Wi-Fi
 * config as one UDP datagram, "ssid\npassword" in UTF-8, to {@link #host}:{@link #port} every
 * 500 ms. Each reply "mac,ip,mid" from a module gives onConnect (once per mac) and then
 * onConnectOk; with no reply within {@link #timeoutMillis}, onConnectTimeOut.
 */
public class SmartLinkManipulator {

	/** Where the config is sent (the real library broadcasts on the LAN); set by the app. */
	public static String host = "127.0.0.1";
	public static int port = 49999;
	public static long timeoutMillis = 60000;

	private static SmartLinkManipulator sInstance;

	private DatagramSocket socket;
	private InetAddress address;
	private byte[] payload;
	private volatile boolean running;

	public interface ConnectCallBack {
		void onConnect(ModuleInfo moduleInfo);

		void onConnectOk();

		void onConnectTimeOut();
	}

	public static synchronized SmartLinkManipulator getInstance() {
		if (sInstance == null) {
			sInstance = new SmartLinkManipulator();
		}
		return sInstance;
	}

	public synchronized void setConnection(String ssid, String password, Context context)
			throws SocketException, UnknownHostException {
		stopConnection();
		address = InetAddress.getByName(host);
		socket = new DatagramSocket();
		socket.setSoTimeout(500);
		payload = (ssid + "\n" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8);
	}

	public synchronized void startConnection(final ConnectCallBack callBack) {
		if (socket == null || running) {
			return;
		}
		running = true;
		final DatagramSocket s = socket;
		new Thread("SmartLink") {
			@Override
			public void run() {
				long deadline = System.currentTimeMillis() + timeoutMillis;
				Set<String> found = new HashSet<String>();
				byte[] buf = new byte[256];
				while (running && System.currentTimeMillis() < deadline) {
					try {
						s.send(new DatagramPacket(payload, payload.length, address, port));
						DatagramPacket reply = new DatagramPacket(buf, buf.length);
						s.receive(reply);
						String[] parts = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8).trim().split(",");
						if (parts.length == 3 && found.add(parts[0])) {
							callBack.onConnect(new ModuleInfo(parts[0], parts[1], parts[2]));
							callBack.onConnectOk();
						}
					} catch (SocketTimeoutException e) {
						// send again
					} catch (IOException e) {
						break;
					}
				}
				if (running && found.isEmpty()) {
					running = false;
					callBack.onConnectTimeOut();
				}
			}
		}.start();
	}

	public synchronized void stopConnection() {
		running = false;
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
}
