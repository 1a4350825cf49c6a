package com.renbenix.mainaplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.InfraredDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.model.HeartbeatTask;
import com.zenlavex.lib.wiwo.i.WifiSocketControlResult;
import com.zenlavex.lib.wiwo.model.SocketControl;
import com.zenlavex.lib.wiwo.net.NioReceiveThread;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Proxy;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;

/**
 * The in-tree device SDKs on the wire: a WiWo socket switched over UDP, and the Talletro SDK's
 * login to its gateway server, each peer played by the test on loopback, and its serializable
 * device messages; the WiWo service's threads and its store of IR codes.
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
		WiwoGlobal.ipsMap.put(uid, "127.0.0.200");
		WiwoGlobal.setSessinoId(app, 0x0A0B0C0D);
		// The library's channel and receiver, as WiwoService starts them (on a free port here).
		DatagramChannel channel = DatagramChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
		channel.configureBlocking(false);
		WiwoSocket.setSocketChannel(channel);
		new NioReceiveThread(app, channel).start();
		// The socket on a loopback address of its own, at the port the library sends to.
		DatagramSocket plug = new DatagramSocket(null);
		plug.setSoTimeout(5000);
		int port = app.getResources().getIdentifier("wiwo_udp_port", "string", app.getPackageName());
		plug.bind(new InetSocketAddress("127.0.0.200", port == 0 ? 10000 : Integer.parseInt(app.getString(port))));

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
		// The gateway server on a loopback address of its own, at the SDK's encrypted port.
		try (ServerSocket server = new ServerSocket(12002, 1, InetAddress.getByName("127.0.0.200"))) {
			server.setSoTimeout(10000);
			// The SDK started as Wulianfinder starts it, reporting to a recording callback.
			List<String> events = new CopyOnWriteArrayList<>();
			NetSDK.stopClient();
			NetSDK.startClient((MessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {MessageCallback.class}, (proxy, method, args) -> events.add(Arrays.toString(args))));
			RegisterInfo info = new RegisterInfo("wulainV5test");
			info.setAppId(info.getImei());
			info.setAppKey("20050612");
			NetSDK.registerGateway("50294D0A1B2C", MD5Util.encrypt("123456"), info);
			ConstUtil.SERVER_HOSTS = new String[] {"127.0.0.200"};
			NetSDK.connectDefault();
			Socket gateway = server.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(gateway.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(gateway.getOutputStream(), "UTF-8");
			// Each message is one line: the DES key (8 hex digits of the MD5 of the app key), then
			// the cipher text.
			DesUtil des = new DesUtil();
			des.setKey(MD5Util.encrypt("20050612").substring(0, 8));

			JSONObject login = read(in, des);
			assertEquals("01 wulainV5test 20050612",
					login.getString("cmd") + " " + login.getString("imeiId") + " " + login.getString("sdkToken"));
			JSONObject register = read(in, des);
			assertEquals("03", register.getString("cmd"));
			JSONObject gw = register.getJSONArray("data").getJSONObject(0);
			assertEquals("50294D0A1B2C " + MD5Util.encrypt("123456"), gw.getString("gwID") + " " + gw.getString("gwPwd"));

			out.write(des.getPrefix() + des.encrypt("{\"cmd\":\"03\",\"gwID\":\"50294D0A1B2C\",\"data\":\"0\"}") + "\r\n");
			out.flush();
			Waits.until("login", 5000, NetSDK::isVerified);
			assertTrue(events.toString(), events.toString().contains("[0, 50294D0A1B2C, "));
			// Logged in, the SDK's requests reach the server the same way.
			NetSDK.queryDevices("50294D0A1B2C", null);
			assertEquals("11", read(in, des).getString("cmd"));
		}
	}

	@Test
	public void talletroSdkConnectsAgainWhenTheServerClosesTheConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(12002, 1, InetAddress.getByName("127.0.0.200"))) {
			server.setSoTimeout(10000);
			NetSDK.stopClient();
			NetSDK.startClient((MessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {MessageCallback.class}, (proxy, method, args) -> null));
			RegisterInfo info = new RegisterInfo("wulainV5test");
			info.setAppKey("20050612");
			NetSDK.registerGateway("50294D0A1B2C", MD5Util.encrypt("123456"), info);
			ConstUtil.SERVER_HOSTS = new String[] {"127.0.0.200"};
			NetSDK.connectDefault();
			DesUtil des = new DesUtil();
			des.setKey(MD5Util.encrypt("20050612").substring(0, 8));
			// The server accepts the login and registration, then ends the connection.
			try (Socket gateway = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(gateway.getInputStream(), "UTF-8"));
				assertEquals("01", read(in, des).getString("cmd"));
				assertEquals("03", read(in, des).getString("cmd"));
				Writer out = new OutputStreamWriter(gateway.getOutputStream(), "UTF-8");
				out.write(des.getPrefix() + des.encrypt("{\"cmd\":\"03\",\"gwID\":\"50294D0A1B2C\",\"data\":\"0\"}") + "\r\n");
				out.flush();
				Waits.until("login", 5000, NetSDK::isVerified);
			}
			// The SDK sees the end of the stream and connects again.
			try (Socket again = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(again.getInputStream(), "UTF-8"));
				assertEquals("01", read(in, des).getString("cmd"));
			}
			NetSDK.stopClient();
		}
	}

	@Test
	public void aTalletroDeviceKeepsItsEndpointsWhenSerialized() throws Exception {
		DeviceInfo sent = new DeviceInfo(new cc.talletro.ihome.wan.json.JSONObject(
				"{\"gwID\":\"50294D0A1B2C\",\"devID\":\"D1\",\"type\":\"50\",\"data\":[{\"ep\":\"14\",\"epType\":\"50\"}]}"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(sent);
		}
		DeviceInfo read = (DeviceInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("14 50", read.getDevEPInfo().getEp() + " " + read.getDevEPInfo().getEpType());
	}

	@Test
	public void aWiwoServiceThatEndsStopsItsThreads() throws Exception {
		// Started as OriboFinder starts it: the heartbeat from onCreate, the receiver from
		// onStartCommand.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<WiwoService> service = Robolectric.buildService(WiwoService.class).create().startCommand(0, 1);
		List<Thread> started = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ((thread instanceof NioReceiveThread || thread instanceof HeartbeatTask) && !before.contains(thread)) {
				started.add(thread);
			}
		}
		assertEquals(2, started.size());
		service.destroy();
		for (Thread thread : started) {
			thread.join(5000);
			assertFalse(thread.getClass().getSimpleName() + " still runs", thread.isAlive());
		}
	}

	@Test
	public void irCodesSavedForOneHubKeepAnotherHubsCodesOfTheSameDeviceIndex() {
		InfraredDao dao = new InfraredDao(app);
		dao.insInfrareds(Arrays.asList(code("ACCF23D40007202020202020", 3, "0101")));
		dao.insInfrareds(Arrays.asList(code("ACCF23D40008202020202020", 3, "0202")));
		assertEquals(1, dao.queryInfrareds("ACCF23D40007202020202020", 3).size());
		assertEquals(1, dao.queryInfrareds("ACCF23D40008202020202020", 3).size());
	}

	private static Infrared code(String uid, int deviceIndex, String command) {
		Infrared code = new Infrared();
		code.setUid(uid);
		code.setDeviceIndex(deviceIndex);
		code.setCommand(command);
		code.setIr(new byte[] {1, 2, 3});
		code.setLength(3);
		return code;
	}

	private static JSONObject read(BufferedReader in, DesUtil des) throws Exception {
		String line = in.readLine();
		assertEquals(des.getPrefix(), line.substring(0, 8));
		return new JSONObject(des.decrypt(line.substring(8)));
	}
}
