/*
 * Lists the device kinds that can be bound, each pairing a brand and a type string resource with a
 * type code and an object key. OHTER reuses one notice string for both resources and has an empty
 * object key.
 */
package com.renbenix.mainaplication.util;

import com.renbenix.mainapp.R;

public enum BindDeviceEnum {
	TV(R.string.bind_device_tv_brand, R.string.bind_device_tv_type,
			"TV", "tvobj"),
	AIR(R.string.bind_device_air_brand, R.string.bind_device_air_type,
			"AIR", "airobj"),
	CHANNEL(R.string.bind_device_channel_brand, R.string.bind_device_channel_type,
			"CHANNEL", "channelobj"),OHTER(R.string.bind_button_notice, R.string.bind_button_notice,
			"CUSTOMBUTTON", "");
	public final int brandResId;
	public final int typeResId;
	public final String typeCode;
	public final String objectKey;

	BindDeviceEnum(int brandResId, int typeResId, String typeCode, String objectKey) {
		this.brandResId = brandResId;
		this.typeResId = typeResId;
		this.typeCode = typeCode;
		this.objectKey = objectKey;
	}

}
