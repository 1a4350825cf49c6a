/*
 * Discovers devices through two request helpers on a background thread, wraps each reply in a
 * class chosen by its numeric type, and caches the wrappers in a static map shared by all
 * instances. connect() scans only on every tenth poll, while updateDb() scans at once. A new
 * device is handed to ThirdPartDeviceManager only after refreshStatus() returns 0, so one that
 * fails stays cached and is retried on each later scan.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.broadlink.BLA1;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSP2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSPMINI;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY10ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY16ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMagicBox;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMulitySocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich1;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich2;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYXiaoU;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.BLRequestUtil2;

import java.util.HashMap;
import java.util.List;

public class BroadLinkFinder extends AbstractFinder {

	BLRequestUtil requestUtil;

	BLRequestUtil2 requestUtil2;

	public BroadLinkFinder(Context context) {
		super(context);
		requestUtil = BLRequestUtil.getInstance(context);
		requestUtil2 = BLRequestUtil2.getInstance(context);
	}

	static HashMap<String, BLDevice> devicesByMac = new HashMap<String, BLDevice>();

	/**
	 * Starts above the threshold so the very first connect() scans.
	 */
	private int pollCounter = 20;

	@Override
	public void connect() {
		// only rescan every few polls
		if (pollCounter > 10) {
			this.isConnected();
			pollCounter = 1;
		}
		// Trace: call 1 sees 20, scans and leaves 2; calls 2 to 10 raise it to 11; call 11 sees 11
		// and scans again, so scans fall on calls 1, 11, 21 and so on.
		pollCounter++;

	}

	/**
	 * Always false; this finder takes no commands.
	 */
	@Override
	public boolean sendCommand(String content, String from) {
		return false;
	}

	@Override
	public boolean isConnected() {

		// Discovery runs on its own thread, and this method returns at once with the base value
		// false, before any device has been seen.
		new Thread(new Runnable() {
			public void run() {
				List<BLDeviceInfo> devices = requestUtil.discoverDevices();

				devices.addAll(requestUtil2.probeDevices());

				// The map is static, so the lock stops overlapping scan threads, from this or any
				// other instance, from changing it at the same time.
				synchronized (devicesByMac) {
				for (final BLDeviceInfo info : devices) {
					LogManager.e(info.getMac() + "~" + info.getType());

					BLDevice device = null;

					int type = info.getType();
					// A known MAC reuses the cached wrapper; an unknown one gets a new wrapper
					// from the type switch, and an unlisted type leaves device null so the entry
					// is skipped.
					if (!devicesByMac.containsKey(info.getMac().toUpperCase())) {
						LogManager.e(info.getMac() + "~");
						switch (type) {

						case 10028:
							device = new HYMagicBox(info, requestUtil);
							break;

						case 10001:
							device = new BLSP2(info, requestUtil);
							break;

						case 20149:
							device = new HYXiaoU(info, requestUtil);
							break;

						case 10004:
							device = new BLA1(info, requestUtil);
							break;

						case 10002:
							device = new BLRM2(info, requestUtil);
							break;

						case 10024:
							device = new BLSPMINI(info, requestUtil);
							break;

						case 10009:
							device = new HY10ASocket(info, requestUtil);
							break;

						case 10010:
							device = new HY16ASocket(info, requestUtil);
							break;

						case 10011:
							device = new HYSwtich1(info, requestUtil);
							break;

						case 10012:
							device = new HYSwtich2(info, requestUtil);
							break;

						case 10019:
							device = new HYMulitySocket(info, requestUtil);
							break;

						default:
							LogManager.e("unknowtype: " + type);
							break;
						}

						LogManager.i(type + " " + info.getName());

					} else {
						device = devicesByMac.get(info.getMac().toUpperCase());
					}

					if (device != null) {

						device.setLocked(info.isLock());

						// Stored under the upper-cased device name, while the lookup above uses
						// the upper-cased MAC.
						if (!devicesByMac.containsKey(device.getDeviceName()
								.toUpperCase())) {
							devicesByMac.put(device.getDeviceName()
									.toUpperCase(), device);
						}

						// Devices the manager already lists get only the lock flag update above.
						if (ThirdPartDeviceManager.getInstance().getFoundDevice(
								info.getMac()) != null) {
						} else {
							// A nonzero result is stored as the device type and the entry is
							// skipped this round; because the wrapper is already cached, the next
							// scan retries it.
							int test = device.refreshStatus();

							if (test != 0) {
								device.setDeviceType(test);
								LogManager.e("init false ");
								continue;
							}

							// A stored record under the same MAC supplies the room name before the
							// device is announced.
							DeviceObjs deviceObjs = ThirdPartDeviceManager
									.getInstance().getDevice(info.getMac());
							if (deviceObjs != null) {
								LogManager.e(deviceObjs.getRoomName());
								device.setRoomName(deviceObjs.getRoomName());
							}
							ThirdPartDeviceManager.getInstance().onDeviceFound(
									device);
						}
					} else {
						LogManager.e("already puted");
					}
				}
				}

			}
		}).start();
		return super.isConnected();
	}

	/**
	 * Scans at once instead of waiting for the next poll, so a device that has just been put on
	 * the network is found and listed right after its configuration.
	 */
	public void updateDb() {
		isConnected();
	}

	public static void addDevice(BLDeviceInfo info, DeviceObjs deviceObjs) {
		LogManager.e("add bl info" + deviceObjs.getDeviceName());
		BLRequestUtil requestUtil = BLRequestUtil.getInstance(MyApplication.context);
		// The LAN address is cleared before the info is cached; deviceObjs serves only the log
		// line above.
		info.setLanaddr(null);
		requestUtil.cacheDevice(info);
	}

	/**
	 * Left empty, so cached devices and the static map outlive a disconnect.
	 */
	@Override
	public void disconnect() {

	}

}
