/*
 * Finds LAN devices by broadcasting a fixed UDP probe and turning each valid reply into a
 * YaoKongBao client, keyed by the UID carried in that reply. start registers the reply listener
 * and sends the first probe. onTick probes again and drops stale clients. stop detaches the
 * listener and empties the map, which the listener, onTick and stop each lock before using.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.iii360.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.YaoKongBao;
import com.renbenix.mainapp.R;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;

public class YaokongBaoFinder extends AbstractFinder {
	private final String probeCode = "ffee11000011effe";
	final HashMap<String, YaoKongBao> devices = new HashMap<String, YaoKongBao>();
	private final UdpClient.udpOngetData dataListener = new UdpClient.udpOngetData() {
		@Override
		public void ongetdata(DatagramPacket revDP) {
			byte[] data = revDP.getData();
			int length = revDP.getLength();
			// Drops packets shorter than the 4-byte header, and packets whose reported length runs
			// past the buffer, before any index is read.
			if (data == null || length < 4 || data.length < length) {
				return;
			}
			if (data[2] == 0x12)// 扫描
			{
				if (data[3] == (byte) 0x88) {
					byte tmpdata[] = new byte[32];
					// A reply holds 4 header bytes followed by a 32-byte UID, so anything under 36
					// bytes is dropped.
					if (length < 4 + tmpdata.length) {
						return;
					}
					System.arraycopy(data, 4, tmpdata, 0, tmpdata.length);
					String Uid = NetDataTypeTransform.BytesToIntString(tmpdata);
					synchronized (devices) {
					// Repeat replies from a known UID are ignored, so a device is created,
					// registered and connected once, until onTick removes it.
					if (!devices.containsKey(Uid)) {
						LogManager.e(Uid);
						{
							DeviceObjs oldDev = ThirdPartDeviceManager.getInstance().findDeviceObj(Uid);
							String IP = revDP.getAddress().getHostAddress();
							YaoKongBao tClient = new YaoKongBao(Uid, IP, baseContext);

							// A description saved earlier for this UID replaces the default name.
							if (oldDev != null) {
								tClient.setName(oldDev.getDescription());
							}

							ThirdPartDeviceManager.getInstance().addDevice(tClient);

							devices.put(Uid, tClient);
							tClient.connect();
						}
					}
					}
				} else if (data[3] == 0x44) {
					LogManager.e("passwd error");
				}
			}
		}
	};

	private final UdpClient udpClient;

	public YaokongBaoFinder(Context context) {
		super(context);
		udpClient = UdpClient.getInstance(9001, baseContext);
	}

	@Override
	public void onTick() {
		probe();

		synchronized (devices) {
			// iterate over a copy so entries can be removed during the loop
			for (YaoKongBao kp : new ArrayList<YaoKongBao>(devices.values())) {
				// A lost count of 11 or more removes the client from both the map and the manager;
				// a later reply can then add it back.
				if (kp.getLostCount() > 10) {
					devices.remove(kp.getUid());
					ThirdPartDeviceManager.getInstance(baseContext.getContext()).removeDevice(kp.getUid());
				}
			}
		}
	}

	@Override
	public boolean findDevice(String type, String uid) {
		return false;
	}

	@Override
	public boolean start() {
		// The listener is added before the first probe is sent, so that replies to that probe
		// reach it.
		udpClient.addonGetData(dataListener);
		probe();
		return super.start();
	}

	private void probe() {
		udpClient.send(NetDataTypeTransform.intStringToByte(probeCode), baseContext.getString(R.string.lan_broadcast_host),
				Integer.parseInt(baseContext.getString(R.string.yaokongbao_udp_port)));
	}

	@Override
	public void stop() {
		udpClient.removeonGetData(dataListener);
		synchronized (devices) {
			devices.clear();
		}
	}
}
