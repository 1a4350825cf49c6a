/*
 * Sensor that is also an event trigger and can enter or leave the guard state, with isLocked
 * reading that state.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ISensorDevices extends IEventTrigger {
    @Operate(expression = "#(进入|退出)警戒状态")
    void setLocked(boolean locked);

    @Operate(expression = "获得当前是否是在警戒状态", type = 0)
    boolean isLocked();
}
