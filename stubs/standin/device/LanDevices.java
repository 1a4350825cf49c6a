package standin.device;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one device of each LAN family on the loopback network, for the app to find: a Dog hub, a
 * Reco socket, a YaoKongBao hub, a Revogi strip, a BroadLink SP mini and RM2, a WiWo socket and
 * AllOne, a Talletro gateway with a switch and a door sensor, and a Haier air conditioner in the
 * uSDK stand-in. One device of each kind waits for setup (waiting*): a Dog hub and a Revogi strip
 * in access-point mode, a WiWo socket for smart link, a BroadLink of each SDK generation, a Haier
 * air conditioner for smart config and a camera for one-step Wi-Fi (WAITING_CAMERA, with its
 * verification code).
 */
public final class LanDevices {
	public static DogHub dog;
	public static RecoSocket reco;
	public static YaoKongBaoHub yaoKongBao;
	public static RevogiStrip revogi;
	public static BroadLinkDevice broadLink;
	public static WiwoDevice wiwoSocket;
	public static WiwoDevice allOne;
	public static TalletroGateway talletro;
	public static uSDKDevice haier;
	public static BroadLinkDevice rm2;
	public static DogHub waitingDog;
	public static WiwoDevice waitingWiwo;
	public static BroadLinkDevice waitingBroadLink, waitingBroadLink2;
	public static RevogiStrip waitingRevogi;
	public static uSDKDevice waitingHaier;
	public static final String WAITING_CAMERA = "C60000003", WAITING_CAMERA_CODE = "CDEFGH";

	private LanDevices() {
	}

	public static synchronized void start() {
		if (dog != null) {
			return;
		}
		dog = DogHub.add("ACCF23A10001");
		reco = RecoSocket.add("ACCF23B20002");
		yaoKongBao = YaoKongBaoHub.add("YKB-0003");
		revogi = RevogiStrip.add("SWW6010000000004");
		broadLink = BroadLinkDevice.add("b4:43:0d:00:00:05", BroadLinkDevice.SPMINI);
		wiwoSocket = WiwoDevice.add("ACCF23C30006", WiwoDevice.SOCKET);
		allOne = WiwoDevice.add("ACCF23D40007", WiwoDevice.ALLONE);
		talletro = TalletroGateway.add("50294DA10008", "A10008");
		talletro.addDevice("0123456789ABCDEF", "50", "11", "0");
		haier = new uSDKDevice("C8934600000A", "00000000000000008080000000041410", "127.0.0.1",
				uSDKDeviceStatusConst.STATUS_READY);
		uSDKDeviceManager.getSingleInstance().registerDevice(haier);
		rm2 = BroadLinkDevice.add("b4:43:0d:00:00:0b", BroadLinkDevice.RM2);
		talletro.addDevice("000D6F0003E1000C", "03", "03", "0");
		waitingDog = DogHub.addInAccessPointMode("ACCF23A1F0A1");
		waitingWiwo = SmartLinkModules.addWaiting("ACCF23C3F006", WiwoDevice.SOCKET);
		waitingBroadLink = BroadLinkDevice.addWaitingForWifi("b4:43:0d:00:f0:05", BroadLinkDevice.SPMINI);
		waitingBroadLink2 = BroadLinkDevice.addWaitingForWifi("b4:43:0d:00:f0:06", BroadLinkDevice.XIAOU);
		waitingRevogi = RevogiStrip.addInAccessPointMode("SWW6010000F0A4");
		waitingHaier = new uSDKDevice("C8934600F00B", "00000000000000008080000000041410", "127.0.0.1",
				uSDKDeviceStatusConst.STATUS_OFFLINE);
		uSDKDeviceManager.getSingleInstance().registerDevice(waitingHaier);
		OneStepWifiConfigurationManager.addDevice(new DeviceInfo(WAITING_CAMERA, WAITING_CAMERA_CODE));
	}

	/**
	 * The Wi-Fi networks (SSIDs) of the devices waiting for setup in access-point mode: "HF-A11-" and a Dog hub's
	 * last four MAC digits, "Revogi-" and a Revogi strip's last four serial digits.
	 */
	public static List<String> accessPoints() {
		List<String> ssids = new ArrayList<String>();
		for (DogHub hub : DogHub.HUBS) {
			if (hub.isInAccessPointMode()) {
				ssids.add("HF-A11-" + hub.mac.substring(hub.mac.length() - 4));
			}
		}
		for (RevogiStrip strip : RevogiStrip.STRIPS) {
			if (strip.isInAccessPointMode()) {
				ssids.add("Revogi-" + strip.mac.substring(strip.mac.length() - 4));
			}
		}
		return ssids;
	}
}
