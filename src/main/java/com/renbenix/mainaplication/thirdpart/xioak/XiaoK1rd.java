/*
 * Device wrapper that passes its type string and DeviceTypes.XIAOK1 to XiaoKDevice.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class XiaoK1rd extends XiaoKDevice {
 
    public XiaoK1rd(String type)
    {
        super(type, DeviceTypes.XIAOK1);

    }

}
