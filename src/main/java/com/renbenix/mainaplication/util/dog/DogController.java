package com.renbenix.mainaplication.util.dog;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainapp.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to one dog, an IR/RF hub on an HF-A11 Wi-Fi module, over UDP (port: setting
 * dog_udp_port). A code is the hex text of a raw frame and goes out as those bytes; the learn
 * request "FR:" is answered by one datagram that holds the learned frame. Replies come back to
 * this controller's own socket.
 */
public class DogController {
	private static final byte[] LEARN_REQUEST = "FR:".getBytes();
	private static final int LEARN_TIMEOUT = 20000;

	private final String ip;
	private final String mac;
	private final int port;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private DatagramSocket socket;

	public DogController(String ip, String mac) {
		this.ip = ip;
		this.mac = mac;
		port = Integer.parseInt(MyApplication.context.getString(R.string.dog_udp_port));
	}

	private synchronized DatagramSocket socket() throws IOException {
		if (socket == null) {
			socket = new DatagramSocket();
		}
		return socket;
	}

	private boolean send(byte[] data) {
		try {
			socket().send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
			return true;
		} catch (IOException e) {
			LogManager.printStackTrace(e);
			return false;
		}
	}

	/**
	 * True once the frame went out. The send runs on the controller's thread, since callers may be
	 * on the main thread.
	 */
	public boolean sendCommandRaw(String code) {
		final byte[] data = NetDataTypeTransform.intStringToByte(code);
		try {
			return sender.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return send(data);
				}
			}).get();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Asks the hub to learn a code; callBack gets the hex of the first datagram the hub sends back
	 * within 20 s, or null.
	 */
	public void startLearn(final ResultCallBack callBack) {
		LogManager.e("learn on " + mac + " " + ip);
		new Thread(new Runnable() {
			@Override
			public void run() {
				callBack.onResult(send(LEARN_REQUEST) ? receive() : null);
			}
		}).start();
	}

	private String receive() {
		long end = System.currentTimeMillis() + LEARN_TIMEOUT;
		byte[] buffer = new byte[2048];
		try {
			DatagramSocket s = socket();
			InetAddress hub = InetAddress.getByName(ip);
			for (long left = LEARN_TIMEOUT; left > 0; left = end - System.currentTimeMillis()) {
				s.setSoTimeout((int) left);
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				s.receive(packet);
				if (hub.equals(packet.getAddress()) && packet.getLength() > 0) {
					return NetDataTypeTransform.BytesToIntString(Arrays.copyOf(buffer, packet.getLength()));
				}
			}
		} catch (SocketTimeoutException e) {
			LogManager.e("dog learn timeout");
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		}
		return null;
	}

	public void disconnect() {
		sender.shutdown();
		synchronized (this) {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
