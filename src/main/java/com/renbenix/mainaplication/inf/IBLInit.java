package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;

public interface IBLInit {
    /**
     * 设置设备类型。
     */
    void setDeviceType(int type);

    /**
     * 返回设备类型。
     */
    int getDeviceType2();

    /**
     * The type is set and read as a plain int; this returns the fuller BLDeviceInfo.
     */
    BLDeviceInfo getDeviceInfo();

}
