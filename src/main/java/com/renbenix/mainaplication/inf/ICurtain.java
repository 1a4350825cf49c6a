package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;

/**
 *窗帘接口。
 */
public interface ICurtain extends ISwitchDevice {
    /**
     * 打开窗帘到指定位置
     * @param position 窗帘目标打开的位置（百分比）
     */
    @Operate(expression = "打开到#%")
    void open(float position);

    /**
     * 停止打开窗帘
     */
    @Operate(expression = "停止")
    void stop();

    /**
     * 获取窗帘当前位置
     * @return 当前窗帘打开的位置百分比
     */
    float getPercent();

    /**
     * 判断窗帘当前是否正在打开或者关闭
     * @return true:正在打开、关闭；false:停止状态
     */
    boolean isBusy();
}
