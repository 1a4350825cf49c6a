package com.iii360.sup.common.utl;

/**
 * The maker's in-tree base library's location lookup: GET <weather_base_url>/location on a
 * worker thread; the body goes to the callback on the main thread (nothing on failure).
 */
public class LocUtil {
	public void getLocationInfo(StringCallback cb) {
		WeatherUtil.fetch("/location", cb);
	}
}
