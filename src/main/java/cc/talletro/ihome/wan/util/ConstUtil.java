package cc.talletro.ihome.wan.util;

/**
 * Constants of the gateway SDK.
 */
public class ConstUtil {

	/**
	 * Gateway server host names, resolved by BasicNetSDK.connectDefault(). Assign the real hosts
	 * from the app's setting before connecting.
	 */
	public static String[] SERVER_HOSTS = {"127.0.0.1"};
}
