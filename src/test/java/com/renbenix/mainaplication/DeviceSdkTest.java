package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renbenix.mainaplication.thirdpart.finder.Wulianfinder;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.i.WifiSocketControlResult;
import com.zenlavex.lib.wiwo.model.SocketControl;
import com.zenlavex.lib.wiwo.net.NioReceiveThread;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;

/**
 * The in-tree device SDKs on the wire: a WiWo socket switched over UDP, and the Talletro SDK's
 * login to its gateway server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void wiwoSocketIsSwitchedWithThePacketsTheLibraryBuildsAndReads() throws Exception {
		// On Wi-Fi the socket is addressed on the LAN, at the address its discovery noted.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		String uid = "ACCF23A1B2C3202020202020";
		WiwoGlobal.ipsMap.put(uid, "127.0.0.2");
		WiwoGlobal.setSessinoId(app, 0x0A0B0C0D);
		// The library's channel and receiver, as WiwoService starts them.
		DatagramChannel channel = WiwoSocket.bindSocket();
		WiwoSocket.setSocketChannel(channel);
		new NioReceiveThread(app, channel).start();
		// The socket on its own loopback address, same port.
		DatagramSocket plug = new DatagramSocket(null);
		plug.setReuseAddress(true);
		plug.setSoTimeout(5000);
		plug.bind(new InetSocketAddress("127.0.0.2", 10000));

		int[] switched = {-1};
		SocketControl control = new SocketControl(app);
		control.setOnControlResultListener(new WifiSocketControlResult() {
			public void onSuccess(String id, int onOff) {
				switched[0] = uid.equals(id) ? onOff : -2;
			}

			public void onFailure(String id, int errorCode) {
				switched[0] = 100 + errorCode;
			}
		});
		control.on(uid);

		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		plug.receive(packet);
		byte[] in = Arrays.copyOf(packet.getData(), packet.getLength());
		// The request read as the receivers read packets: head, length, command, uid, session, on.
		assertEquals("hd", StringUtil.bytesToString(in, 2, 0));
		assertEquals(in.length, StringUtil.byte2Int(in, 2));
		assertEquals("dc", StringUtil.bytesToString(in, 2, 4));
		assertEquals(uid, StringUtil.bytesToHexString(in, 6, 12));
		assertEquals(0x0A0B0C0D, StringUtil.bytes2Int2(in, 18));
		assertEquals(1, in[22]);
		// The socket answers "done" (result 0) in the layout getCmdBytes writes.
		byte[] reply = StringUtil.getCmdBytes("hd", 23, "dc", uid + StringUtil.bytesToHexString(in, 18, 4) + "00");
		plug.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
		Waits.until("switch result", 5000, () -> switched[0] != -1);
		assertEquals(1, switched[0]);
		plug.close();
	}

	@Test
	public void talletroSdkLogsInWithFramedEncryptedMessages() throws Exception {
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", "50294D0A1B2C");
		MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", "123456");
		// The gateway server, at the talletro_server_host setting and the SDK's encrypted port.
		try (ServerSocket server = new ServerSocket(12002, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(10000);
			new Wulianfinder(app);
			Socket gateway = server.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(gateway.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(gateway.getOutputStream(), "UTF-8");
			// Each message is one line: the DES key (8 hex digits of the MD5 of the app key), then
			// the cipher text.
			DesUtil des = new DesUtil();
			des.setKey(MD5Util.encrypt("20050612").substring(0, 8));

			JSONObject login = read(in, des);
			assertEquals("01", login.getString("cmd"));
			assertEquals("20050612", login.getString("sdkToken"));
			assertTrue(login.getString("imeiId").startsWith("wulainV5"));
			JSONObject register = read(in, des);
			assertEquals("03", register.getString("cmd"));
			JSONObject gw = register.getJSONArray("data").getJSONObject(0);
			assertEquals("50294D0A1B2C", gw.getString("gwID"));
			assertEquals(MD5Util.encrypt("123456"), gw.getString("gwPwd"));

			out.write(des.getPrefix() + des.encrypt("{\"cmd\":\"03\",\"gwID\":\"50294D0A1B2C\",\"data\":\"0\"}") + "\r\n");
			out.flush();
			Waits.until("login", 5000, () -> MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN"));
			// Logged in, the SDK asks for the gateway's devices.
			assertEquals("11", read(in, des).getString("cmd"));
		}
	}

	private static JSONObject read(BufferedReader in, DesUtil des) throws Exception {
		String line = in.readLine();
		assertEquals(des.getPrefix(), line.substring(0, 8));
		return new JSONObject(des.decrypt(line.substring(8)));
	}
}
