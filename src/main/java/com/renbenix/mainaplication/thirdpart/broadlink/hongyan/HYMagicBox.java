/*
 * Binds the magic box device type to BLRM2 and inherits all of its behaviour unchanged. The two
 * constructors mirror BLRM2's: one takes device info and a request util, the other a JSON string.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM2;
import com.renbenix.mainaplication.util.BLRequestUtil;

public class HYMagicBox extends BLRM2{

    public HYMagicBox(BLDeviceInfo info, BLRequestUtil requestUtil) {
        super(info, requestUtil, DeviceTypes.HONGYAN_MAGIC_BOX);
    }

    public HYMagicBox(String jsonString) {
        super(jsonString);
    }
}
