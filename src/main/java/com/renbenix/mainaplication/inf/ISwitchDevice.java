/*
 * Basic on/off device: open, shutdown, changeStatus, and isOpened to query whether it is on.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ISwitchDevice{
    @Operate(expression = "开")
    void open();

    @Operate(expression = "关")
    void shutdown();

    @Operate(expression = "改变状态")
    void changeStatus();

    @Operate(expression = "查询状态", type = 0)
    boolean isOpened();
}
