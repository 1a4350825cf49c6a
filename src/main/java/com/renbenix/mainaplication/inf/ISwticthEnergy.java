/*
 * Reads the current power draw of the whole device as an int.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

public interface ISwticthEnergy{
    @Operate(expression = "获得当前功耗", type = 0)
    int getEnergy();
}
