package com.iii360.sup.common.utl.net;

import com.iii360.sup.common.utl.LogManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * The maker's in-tree base library's TCP client: connects on the first send (5 s timeout),
 * then a reader thread passes whatever arrives to the receiver. A failed send closes the
 * connection and the next send reconnects. disConnect closes it for good.
 */
public class TcpClient {
	public interface onGetData {
		void onGetdata(byte[] data);
	}

	private final String host;
	private final int port;
	private Socket socket;
	private volatile onGetData receiver;
	private boolean closed;

	public TcpClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setonReciver(onGetData receiver) {
		this.receiver = receiver;
	}

	/** Blocks until written; true on success. */
	public synchronized boolean send(byte[] data) {
		try {
			open().getOutputStream().write(data);
			socket.getOutputStream().flush();
			return true;
		} catch (IOException e) {
			LogManager.printStackTrace(e);
			closeSocket();
			return false;
		}
	}

	public synchronized void disConnect() {
		closed = true;
		closeSocket();
	}

	private Socket open() throws IOException {
		if (closed) {
			throw new IOException("disconnected");
		}
		if (socket == null) {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 5000);
			socket = s;
			startReader(s);
		}
		return socket;
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}

	private void startReader(final Socket s) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					InputStream in = s.getInputStream();
					int n;
					while ((n = in.read(buffer)) != -1) {
						onGetData r = receiver;
						if (r != null) {
							r.onGetdata(Arrays.copyOf(buffer, n));
						}
					}
				} catch (IOException e) {
					if (!s.isClosed()) {
						LogManager.printStackTrace(e);
					}
				}
				synchronized (TcpClient.this) {
					if (socket == s) {
						closeSocket();
					}
				}
			}
		}, "TcpClient-" + host).start();
	}
}
