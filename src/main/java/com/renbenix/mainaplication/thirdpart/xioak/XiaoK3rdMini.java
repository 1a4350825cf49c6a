/*
 * Device wrapper that forwards its type string to XiaoKDevice together with
 * DeviceTypes.XIAOK3MINI.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class XiaoK3rdMini extends XiaoKDevice {
 
    public XiaoK3rdMini(String type)
    {
        super(type, DeviceTypes.XIAOK3MINI);
    }

}
