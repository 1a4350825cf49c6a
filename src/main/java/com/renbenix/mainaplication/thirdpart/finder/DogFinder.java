/*
 * Finds devices that answer a UDP broadcast: isConnected() opens the UDP client and installs a
 * handler that turns each reply into a "key,name" string for sendCommand(), which creates and
 * announces a Dog the first time its key appears. connect() must run after isConnected(), since it
 * sends through the client assigned there; each call broadcasts a probe and ages devices that sent
 * no reply since the previous call, dropping them after repeated misses.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.NetWorkUtil;
import com.iii360.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.R;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;

public class DogFinder extends AbstractFinder {
	/**
	 * Keys that replied since the last connect(); emptied at the end of each poll.
	 */
	private final HashMap<String, String> seenIps = new HashMap<String, String>();
	private final HashMap<String, Dog> dogsByIp = new HashMap<String, Dog>();
	/**
	 * Consecutive polls without a reply, per key.
	 */
	private final HashMap<String, Integer> missedPolls = new HashMap<String, Integer>();
	private UdpClient udpClient;
	private Context context;

	public DogFinder(Context context) {
		super(context);
		this.context = context;
	}

	private void addDog(String[] split, String from) {
		seenIps.put(split[0], split[0]);
		if (dogsByIp.containsKey(split[0])) {
			// no-op
		} else {
			final Dog dog = new Dog(split[1], split[0], context);

			dogsByIp.put(split[0], dog);

			DeviceObjs deviceObjs = ThirdPartDeviceManager.getInstance(context)
					.getDevice(dog.getDeviceName());

			if (dog != null && deviceObjs != null) {
				dog.setRoomName(deviceObjs.getRoomName());
			}

			ThirdPartDeviceManager.getInstance(context).onDeviceFound(dog);
		}
	}

	@Override
	public void connect() {
		final ArrayList<String> offline = new ArrayList<String>();
		if (NetWorkUtil.isWifiConnected(MyApplication.context)) {
			udpClient.send("HF-A11ASSISTHREAD".getBytes(), context.getString(R.string.lan_broadcast_host),
					Integer.parseInt(context.getString(R.string.dog_udp_port)));
			// a dog missing from more than 4 polls in a row is treated as offline
			for (String ip : dogsByIp.keySet()) {
				// Replies to this broadcast arrive after the check, so each check counts replies
				// to the previous broadcast. Trace: a silent dog goes to 1, 2, 3, 4 and is dropped
				// on the fifth silent poll, when the count reaches 5.
				if (seenIps.containsKey(ip)) {
					missedPolls.remove(ip);
				} else {

					if (missedPolls.containsKey(ip)) {
						missedPolls.put(ip, missedPolls.get(ip) + 1);
						if (missedPolls.get(ip) > 4) {
							offline.add(ip);
						}
					} else {
						missedPolls.put(ip, 1);
					}
				}
			}
			for (String ip : offline) {
				Dog dog = dogsByIp.get(ip);

				dogsByIp.remove(ip);
				dog.releaseController();
				ThirdPartDeviceManager.getInstance(context).onDeviceLost(dog.getDeviceName());
			}
			offline.clear();
			seenIps.clear();
		}
	}

	@Override
	public boolean sendCommand(String content, String from) {

		boolean result;
		String[] split = content.split(",");
		// Example: "a,b" passes; "a," splits into one part and "a, " has a blank second part, so
		// both return false, as does "a,b,c" with three parts.
		if (split.length == 2 && split[1].trim().length() > 0) {
			// split[0] becomes the map key and split[1] the Dog's first constructor argument; from
			// is passed on but addDog does not use it.
			this.addDog(split, from);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean isConnected() {

		udpClient = UdpClient.getInstance(48899,
				MyApplication.mBaseContext);
		udpClient.addonGetData(new UdpClient.udpOngetData() {

			@Override
			public void ongetdata(DatagramPacket packet) {
				if (!packet.getAddress().getHostAddress().equals("::1")
						&& !packet
								.getAddress()
								.getHostAddress()
								.equals(KeyList.cachedValue)) {

					String ip = packet.getAddress().getHostAddress();

					// the reply text ends at the first zero byte after offset 24
					int index = 24;
					// getData() returns the whole receive buffer rather than just getLength()
					// bytes, so the zero-byte scan is what ends the text; with no zero before
					// offset 768 the text is 768 bytes long, and it always starts at offset 0.
					byte content[] = packet.getData();
					while (index < 768) {
						if (content[index] != '\0') {
							index++;
							continue;
						}
						break;
					}

					// Decoded with the platform default charset.
					String mac = new String(packet.getData(), 0, index);

					sendCommand(mac, ip);
				}
			}
		});
		return super.isConnected();
	}

	@Override
	public void disconnect() {
		for (Dog dog : dogsByIp.values())
			dog.releaseController();
		missedPolls.clear();
		seenIps.clear();
		dogsByIp.clear();
		if (udpClient != null)
			udpClient.disConnect();
	}

}
