/*
 * open() starts one shared server; a message with a known auth_token registers its connection
 * under that account, others close it with 4001, and push() sends events to that account's open
 * connections, doing nothing before open().
 */
package standin.huanteng;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIns;

/**
 * Stand-in for the Huanteng cloud's event websocket (huanteng_websocket_url, 127.0.0.1:PORT): a
 * client signs in with {"auth_token": the user's deprecated_token} and then gets its account's
 * change events as {"type", "content"}.
 */
final class HuantengSocket extends WebSocketServer {
	static final int PORT = 18092;
	private static HuantengSocket server;
	private final Map<WebSocket, HuantengCloud.Account> clients = new ConcurrentHashMap<WebSocket, HuantengCloud.Account>();

	private HuantengSocket() {
		super(new InetSocketAddress("127.0.0.1", PORT));
		setReuseAddr(true);
	}

	static synchronized void open() {
		if (server == null) {
			server = new HuantengSocket();
			server.start();
		}
	}

	static void push(HuantengCloud.Account account, String type, JSONObject content) {
		if (server == null) {
			return;
		}
		JSONObject event = StandIns.put(StandIns.put(new JSONObject(), "type", type), "content", content);
		for (Map.Entry<WebSocket, HuantengCloud.Account> client : server.clients.entrySet()) {
			if (client.getValue() == account && client.getKey().isOpen()) {
				client.getKey().send(event.toString());
			}
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		HuantengCloud.Account account;
		try {
			account = HuantengCloud.bySocketToken(new JSONObject(message).optString("auth_token"));
		} catch (JSONException e) {
			account = null;
		}
		if (account == null) {
			conn.close(4001, "invalid auth_token");
		} else {
			clients.put(conn, account);
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		clients.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			System.err.println("huanteng socket stand-in: " + ex);
		}
	}

	@Override
	public void onStart() {
	}
}
