package com.codebutler.android_websockets;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android-websockets' WebSocketClient, handing on to Java-WebSocket's client. The
 * listener is called on the connection's own thread.
 */
public class WebSocketClient {
	private final URI mUri;
	private final Listener mListener;
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private org.java_websocket.client.WebSocketClient mClient;

	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	/**
	 * extraHeaders (may be null) are sent with the opening handshake.
	 */
	public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
		mUri = uri;
		mListener = listener;
		if (extraHeaders != null) {
			for (BasicNameValuePair header : extraHeaders) {
				mHeaders.put(header.getName(), header.getValue());
			}
		}
	}

	/**
	 * Opens the connection in the background; a client already connected or connecting is left
	 * as it is.
	 */
	public void connect() {
		if (mClient != null && !mClient.isClosed()) {
			return;
		}
		mClient = new org.java_websocket.client.WebSocketClient(mUri, mHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mListener.onConnect();
			}

			@Override
			public void onMessage(String message) {
				mListener.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				mListener.onMessage(data);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				mListener.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception error) {
				mListener.onError(error);
			}
		};
		mClient.connect();
	}

	public void send(String message) {
		mClient.send(message);
	}
}
