/*
 * Switch device with several ports, adding per-port open, close and status queries to the
 * whole-device ISwitchDevice calls; getPortCount tells how many ports exist.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface IMulitiISwitchDevice extends ISwitchDevice {
    @Operate(expression = "打开#端口")
    void open(int port);

    @Operate(expression = "关闭#端口")
    void close(int port);

    @Operate(expression = "查询#端口数据", type = 0)
    boolean getStatus(int port);

    int getPortCount();
}
