package standin.haier;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;

import standin.StandIns;

/**
 * Stand-in for the Haier appliances of the home, reached through the uSDK stand-in: an air
 * conditioner, a fridge, an oven, a washing machine, a water heater and an air box, ready, and a
 * second air conditioner on the network but not ready (offline to the app). Each has its attribute
 * description, its first state, and is bound to the Haier account of HaierCloud.
 */
public final class HaierAppliances {
	public static final uSDKDevice AC = appliance("0007A8C00001", "00000000000000008080000000041410",
			"^202002&@power\n^202001&@power\n^20200D&302000:0,302001:1,302002:2,302004:4,302006:6@\n^20200E&@\n"
					+ "^20200F&302001:1,302002:2,302003:3,302005:5@\n^202004&@wind\n^202003&@wind\n^602001&@\n^602002&@",
			"202001=202001,20200D=302001,20200E=26,20200F=302005,202003=202003,602001=25,602002=40",
			uSDKDeviceStatusConst.STATUS_READY);
	public static final uSDKDevice FRIDGE = appliance("0007A8C00002", "111c120024000810010400618002760000000000000000000000000000000000",
			"^20d002&30d0U2:2,30d0U3:3,30d0U4:4,30d0U5:5,30d0U6:6,30d0U7:7,30d0U8:8@\n"
					+ "^20d003&30d0Dk:-20,30d0Dj:-19,30d0Di:-18,30d0Dh:-17,30d0Dg:-16@\n"
					+ "^20d005&@ai\n^20d015&@ai\n^20d007&@freeze\n^20d017&@freeze\n^60d008&@\n^60d009&@",
			"20d002=30d0U5,20d003=30d0Di,20d015=20d015,20d017=20d017,60d008=5,60d009=-18",
			uSDKDeviceStatusConst.STATUS_READY);
	public static final uSDKDevice OVEN = appliance("0007A8C00003", "101c1200240008101e0202918000170000000000000000000000000000000000",
			"^20v001&@power\n^20v002&@power\n^20v003&@run\n^20v006&@run\n^20v00e&30v0Mc:c,30v0M9:9,30v0M1:1@\n"
					+ "^20v00f&@\n^20v00g&@\n^20v009&@light\n^20v00a&@light\n^60v007&@\n^60v002&@",
			"20v002=20v002,20v006=20v006,20v00e=30v0Mc,20v00f=0,20v00g=180,20v00a=20v00a,60v007=30v001,60v002=30v001",
			uSDKDeviceStatusConst.STATUS_READY);
	public static final uSDKDevice WASHER = appliance("0007A8C00004", "101c120024000810040100318000690000000000000000000000000000000000",
			"^20g101&@power\n^20g102&@power\n^20g103&@run\n^20g104&@run\n^20g105&@lock\n^20g106&@lock\n"
					+ "^20g10d&@\n^20g10e&@\n^60g104&@\n^60g103&@\n^60g101&@",
			"20g102=20g102,20g104=20g104,20g106=20g106,20g10d=30g105,20g10e=0,60g104=30g100,60g103=0,60g101=30g100",
			uSDKDeviceStatusConst.STATUS_READY);
	public static final uSDKDevice HEATER = appliance("0007A8C00005", "111c120024000810060500418001840000000000000000000000000000000000",
			"^206001&306000:0,306001:1@\n^206002&@\n^206004&306000:0,306001:1,306002:2@\n^20600k&306000:0,306001:1@\n^606001&@",
			"206001=306000,206002=65,206004=306002,20600k=306000,606001=52",
			uSDKDeviceStatusConst.STATUS_READY);
	/** Readings: 60w001 temperature in tenths plus 30 degrees, 60w002 humidity in tenths, 60w004 particles and 60w007 gas as levels 1-4. */
	public static final uSDKDevice AIR_BOX = appliance("0007A8C00006", "101c120024000810140d00118003940000000000000000000000000000000000",
			null, "60w001=550,60w002=456,60w004=30w002,60w007=30w003", uSDKDeviceStatusConst.STATUS_READY);
	public static final uSDKDevice AC_NOT_READY = appliance("0007A8C00007", AC.getTypeIdentifier(), null,
			"202001=202001", uSDKDeviceStatusConst.STATUS_ONLINE);
	private static boolean started;

	private HaierAppliances() {
	}

	/** Makes the appliances known to the uSDK stand-in and serves the Haier cloud, once. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		HaierCloud cloud = new HaierCloud();
		for (uSDKDevice device : new uSDKDevice[]{AC, FRIDGE, OVEN, WASHER, HEATER, AIR_BOX, AC_NOT_READY}) {
			uSDKDeviceManager.getSingleInstance().registerDevice(device);
			cloud.bind(HaierCloud.USER_ID, device.getDeviceMac(), device.getTypeIdentifier());
		}
		StandIns.handle("/haier/", cloud);
	}

	private static uSDKDevice appliance(String mac, String type, String description, String attributes, uSDKDeviceStatusConst status) {
		uSDKDevice device = new uSDKDevice(mac, type, "127.0.0.1", status);
		if (description != null) {
			device.setDescription(description);
		}
		for (String attribute : attributes.split(",")) {
			String[] nameValue = attribute.split("=");
			device.report(nameValue[0], nameValue[1]);
		}
		return device;
	}
}
