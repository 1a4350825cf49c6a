package com.iii360.sup.common.utl.net;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The maker's in-tree base library's UDP client: one shared socket per local port, so every
 * listener on a port sees every packet that arrives there (from any host). A receive thread
 * hands each packet, in its own buffer, to the listeners; sends run on a worker thread.
 * disConnect closes the socket, drops the listeners and forgets the instance, so the next
 * getInstance for the port opens a fresh one.
 */
public class UdpClient {
	public interface udpOngetData {
		void ongetdata(DatagramPacket packet);
	}

	private static final HashMap<Integer, UdpClient> instances = new HashMap<Integer, UdpClient>();
	private final int port;
	private final List<udpOngetData> listeners = new ArrayList<udpOngetData>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private DatagramSocket socket;
	private volatile boolean closed;

	private UdpClient(int port) {
		this.port = port;
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			try {
				socket.bind(new InetSocketAddress(port));
			} catch (IOException e) {
				LogManager.e("udp port " + port + " busy, using any port: " + e);
				socket.bind(null);
			}
		} catch (IOException e) {
			LogManager.printStackTrace(e);
			closed = true;
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				receiveLoop();
			}
		}, "UdpClient-" + port).start();
	}

	public static UdpClient getInstance(int port, BaseContext baseContext) {
		synchronized (instances) {
			UdpClient client = instances.get(port);
			if (client == null) {
				client = new UdpClient(port);
				instances.put(port, client);
			}
			return client;
		}
	}

	private void receiveLoop() {
		while (!closed) {
			DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				if (!closed) {
					LogManager.printStackTrace(e);
				}
				return;
			}
			List<udpOngetData> copy;
			synchronized (listeners) {
				copy = new ArrayList<udpOngetData>(listeners);
			}
			for (udpOngetData listener : copy) {
				try {
					listener.ongetdata(packet);
				} catch (RuntimeException e) {
					LogManager.printStackTrace(e);
				}
			}
		}
	}

	public void send(final byte[] data, final String host, final int port) {
		if (closed) {
			LogManager.e("udp " + this.port + " closed, not sent");
			return;
		}
		try {
			sender.execute(new Runnable() {
				@Override
				public void run() {
					try {
						socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
					} catch (IOException e) {
						LogManager.printStackTrace(e);
					}
				}
			});
		} catch (RejectedExecutionException e) {
			LogManager.e("udp " + this.port + " closed, not sent");
		}
	}

	public void addonGetData(udpOngetData listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeonGetData(udpOngetData listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void disConnect() {
		synchronized (instances) {
			if (instances.get(port) == this) {
				instances.remove(port);
			}
		}
		closed = true;
		synchronized (listeners) {
			listeners.clear();
		}
		sender.shutdown();
		if (socket != null) {
			socket.close();
		}
	}
}
