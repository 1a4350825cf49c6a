/*
 * Reads the current power draw of one port as an int.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface IMulitySwticthEnergy {
    @Operate(expression = "获得当前功耗", type = 0)
    int getEnergy(int port);
}
