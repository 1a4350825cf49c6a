/*
 * A static front end over one shared ClientSocketThread held in a static field. startClient
 * creates and starts that thread. connectServers or connectDefault then give it a host list and a
 * port and call reconnect. sendLogin, sendHeartbeat and the command methods of subclasses build
 * JSON objects and pass them to sendMessage, which encrypts each one according to the thread's
 * state and then sends it or queues it for later. connectServers, registerGateway and getDesUtil
 * read the field without a null check, so startClient must come first. discoverGateways works
 * alone over its own UDP socket.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.socket.ClientSocketThread;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BasicNetSDK {

	/**
	 * Null means the client was never started or has been stopped, and most methods below return
	 * -1 or do nothing in that case.
	 */
	private static ClientSocketThread mSocketThread=null;

	/**
	 * 
	 *启动Socket客户端，此方法只能被调用一次。
	 */
	public static int startClient(MessageCallback callback){
		// Returns -1 while a thread exists. Once stopClient has cleared the field, a new thread
		// can be created here.
		if(mSocketThread!=null){
			return -1;
		}
		mSocketThread=new ClientSocketThread(callback);
		// Set before start() so the flag already reads true when the thread begins running.
		mSocketThread.running=true;
		mSocketThread.start();
		return 0;
	}
	/**
	 * 连接到给定的服务器地址上
	 */
	public static int connectServers(String[] ips){
		// The port depends on the thread's encrypted flag: 12002 when encrypted, 7002 otherwise.
		if(mSocketThread.encrypted){
			return connectTo(ips,12002);
		}else{
			return connectTo(ips,7002);
		}
	}
	private static int connectTo(String[] ips,int port){
		// A null or empty list is rejected with -1 before the thread is touched.
		if(ips==null || ips.length==0){
			return -1;
		}
		if(mSocketThread!=null){
			mSocketThread.hosts=ips;
			mSocketThread.ipList=ips;
			// Both hosts and ipList get the same array, and the first address becomes the current
			// target.
			mSocketThread.currentIp=ips[0];
			mSocketThread.port=port;
		}
		return reconnect();
	}
	protected static void sendMessage(String cmd,String message, boolean en,boolean isOfflineMsg){
		// Empty messages, and any message sent while no client is started, are dropped without
		// notice.
		if(!StringUtil.isEmpty(message) && mSocketThread!=null){
			if(mSocketThread.isConnected()){
				Logger.d("write-->"+message);
				// In encrypted mode the payload is encrypted and prefixed whatever en says, and it
				// stays plain text if no cipher is set. Otherwise it is encrypted, with no prefix,
				// only when en is true. For example, sendLogin passes en=false, so on an
				// unencrypted link the login goes out as plain text.
				if(mSocketThread.encrypted){
					if(mSocketThread.cipher!=null){
						message=mSocketThread.cipher.encrypt(message);
						message=mSocketThread.cipher.getPrefix()+message;
					}
				}else if(en && mSocketThread.cipher!=null){
					message=mSocketThread.cipher.encrypt(message);
				}
				mSocketThread.sendMessage(message);
			}
			else if(isOfflineMsg){
				mSocketThread.addUnSendMsg(en,message);
			}
		}
	}
	/**
	 * 是否启动了客户端
	 */
	public static boolean isStarted(){
		return mSocketThread!=null;
	}
	/**
	 * 停止socket客户端
	 */
	public static int stopClient(){
		if(mSocketThread!=null){
			// The loop flag is cleared and the thread interrupted. Nulling the field makes
			// isStarted return false and lets startClient run again.
			mSocketThread.running=false;
			mSocketThread.interrupt();
			mSocketThread=null;
		}else{
			return -1;
		}
		return 0;
	}
	/**
	 * 
	 * APP向服务器端发起登录请求。
	 */
	public static void sendLogin(String account, String sdkToken){
		JSONObject obj = new JSONObject();
		try {
			// A JSONException only prints a stack trace, and the object is still sent with
			// whatever fields it already holds. sdkToken is left out when it is empty.
			obj.a("cmd", "01");
			obj.a("imeiId", account);
			if(!StringUtil.isEmpty(sdkToken)){
				obj.a("sdkToken", sdkToken);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("01",obj.toString(), false,false);
	}
	/**
	 * 设置网关ID、网关令牌和注册信息，并发起注册。
	 */
	public static void registerGateway(String gatewayId, String gatewayToken, RegisterInfo info){
		// The credentials and the app key from info are stored on the thread before register() is
		// called, so register sees them. info must not be null.
		mSocketThread.gatewayId=gatewayId;
		mSocketThread.gatewayToken=gatewayToken;
		mSocketThread.registerInfo=info;
		mSocketThread.setEncryptKey(info.getAppKey());
		mSocketThread.register();
	}
	/**
	 * For example, "0A1B2C3D4E5F" passes, but "01..." fails because its second digit is odd.
	 * Lowercase letters also fail.
	 */
	public static boolean isValidGatewayId(String gwId){
		if(StringUtil.isEmpty(gwId)){
			return false;
		}
		//12位大写十六进制，且第二位为偶数
		return Pattern.compile("[0-9A-F][02468ACE][0-9A-F]{10}").matcher(gwId).matches();
	}
	
	private static String[] resolveServers(String[] hostNames){
		List<String> list = new ArrayList<String>();
		if(hostNames != null){
			for(String hostName : hostNames){
				// One host name can resolve to several addresses. Null input gives an empty array,
				// which connectServers then rejects with -1.
				list.addAll(ClientSocketThread.resolveHost(hostName));
			}
			return list.toArray(new String[0]);
		}
		return new String[0];
	}
	/**
	 * 返回服务器是否在线
	 */
	public static boolean isOnline(){
		return mSocketThread!=null?mSocketThread.isConnected():false;
	}
	/**
	 * tcp登录是否验证成功
	 */
	public static boolean isVerified(){
		boolean isVerified = mSocketThread!=null && mSocketThread.registered;
		return isVerified;
	}
	public static int connectDefault(){
		// If none of the configured hosts resolve, the empty result makes this return -1.
		return connectServers(resolveServers(ConstUtil.SERVER_HOSTS));
	}
	public static int reconnect(){
		// Returns -1 when no thread exists or it is already connected. The reconnecting flag is
		// set before connect() is called.
		if(mSocketThread!=null && !mSocketThread.connected){
			mSocketThread.reconnecting=true;
			mSocketThread.connect();
		}else{
			return -1;
		}
		return 0;
	}
	public static int ping(){
		if(mSocketThread!=null){
			mSocketThread.ping();
		}else{
			return -1;
		}
		return 0;
	}
	protected static int disableHeartbeat(){
		if(mSocketThread!=null){
			mSocketThread.heartbeatEnabled=false;
		}else{
			return -1;
		}
		return 0;
	}
	/**
	 * 发送心跳命令，用于保持存活链接。
	 */
	public static void sendHeartbeat(){
		JSONObject obj = new JSONObject();
		try {
			obj.a("cmd", "00");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The heartbeat is flagged for encryption and for the offline queue, so it is held while
		// the link is down.
		sendMessage(null,obj.toString(), true,true);
	}
	/**
	 * 发现可用网关
	 */
	public static List<JSONObject> discoverGateways(){
		List<JSONObject> list = new ArrayList<JSONObject>();
		// These bytes are both the probe payload and the token that a reply must contain to be
		// accepted.
		byte[] gwStateReq = {0x77, 0x75, 0x6c, 0x69, 0x61, 0x6e, 0x63, 0x63};
		String matchGWToken = new String(gwStateReq);
		MulticastSocket multicast = null;
		InetAddress ia;
		DatagramPacket dpsend;
		DatagramPacket datapack;
		try {
			// The socket listens on local port 7302, sends to port 7301 and waits at most 500 ms
			// on each receive.
			multicast = new MulticastSocket(7302);
			multicast.setSoTimeout(500);
			// The probe goes to the configured gateway server (ConstUtil.SERVER_HOSTS), not to the
			// LAN's multicast groups.
			ia = InetAddress.getByName(ConstUtil.SERVER_HOSTS[0]);
			dpsend = new DatagramPacket(gwStateReq, gwStateReq.length, ia, 7301);
			multicast.send(dpsend);
			
			// The buffer is reused for every reply. The loop never breaks, so it ends when receive
			// throws SocketTimeoutException after 500 ms of silence. The IOException catch absorbs
			// that, and the gathered list is returned.
			byte[] buf = new byte[100];
			//一直接收，直到超时
			while(true){
				datapack = new DatagramPacket(buf, buf.length);
				multicast.receive(datapack);
				
				String message = new String(buf, 0, datapack.getLength()).trim();
				if(message.contains(matchGWToken)){
					JSONObject resp;
					try {
						// A reply that holds the token but is not valid JSON is skipped.
						resp = new JSONObject(message);
					} catch (JSONException e) {
						continue;
					}
					// Each accepted reply is tagged with the address it came from.
					resp.a("gwSerIP", datapack.getAddress().getHostAddress());
					list.add(resp);
				}
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		} finally {
			if(multicast!=null){
				// Runs on every exit path, including the normal timeout exit.
				multicast.close();
			}
		}
		return list;
	}

	public static DesUtil getDesUtil() {
		// Needs a started client and returns null if the thread has no cipher set.
		return mSocketThread.cipher;
	}
	
}
