/*
 * Device setup: set the device type, refresh its status for a result code, and read its
 * BLDeviceInfo.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;

public interface IBLInit {
    /**
     * 设置设备类型。
     */
    void setDeviceType(int type);

    /**
     * 刷新设备状态，返回请求的结果码。
     */
    int refreshStatus();

    BLDeviceInfo getDeviceInfo();

}
