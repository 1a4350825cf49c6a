/*
 * Air conditioner controls, each annotated with an @Operate expression in which # stands where the
 * argument goes and #(…|…) lists the words it accepts.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

/**
 *空调接口。
 */
public interface IAirConditionDevice {
    /**
     * 设置空调风速
     */
    @Operate(expression = "设置空调风速为#(自动|低|中|高)")
    void setFanSpeed(int mode);

    /**
     * 设置空调模式
     */
    @Operate(expression = "设置空调模式为#(制冷|除湿|送风|制热|自动)")
    void setMode(int mode);
    /**
     * This annotation sits above the doc comment but still applies to setOpen.
     */
    @Operate(expression = "#(打开|关闭)空调")
    /**
     * 打开/关闭空调
     * @param on true:打开；false:关闭
     */
    void setOpen(boolean on);

    /**
     * 设置空调温度
     * @param temp 设置的温度
     */
    @Operate(expression = "设置空调温度#")
    void setTemprature(int temp);

}
