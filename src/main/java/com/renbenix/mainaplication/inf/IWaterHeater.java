/*
 * Contract for a water heater: string attributes read and set by key, a power on/off switch, and
 * sampled values and current states returned as ValueBean lists.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public interface IWaterHeater {
	@Operate(expression = "设置# #")
    void setAttr(String k, String v);

    /**
     * 返回采样值
     */
    List<ValueBean> getValues();

    String getAttr(String k);

    boolean isPowerOn();

    /**
     * 设置电源
     */
    void setPower(boolean on);

    /**
     * 返回热水器的当前状态
     */
    List<ValueBean> getStates();
}
