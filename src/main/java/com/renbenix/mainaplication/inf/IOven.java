package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

/**
 * 烤箱接口。
 */
public interface IOven extends ISwitchDevice{
    /**
     * 返回烤箱公共界面数据
     */
    List<ValueBean> getControlItems();

    /**
     * 返回烤箱独立界面数据
     */
    List<ValueBean> getOptionItems();

    /**
     * 返回当前剩余时间
     */
    String getRemainingTime();

    /**
     * 返回当前温度
     */
    String getTemperature();

    /**
     * 开始烤箱加热
     */
    @Operate(expression = "开始")
    void run();

    /**
     * 设置属性
     * @param label 属性标签。参考getControlItems
     * @param value 属性值。参考getControlItems
     */
    @Operate(expression = "设置# #")
    void setAttr(String label,String value);

    /**
     * 获取属性
     * @param label 属性标签。参考getControlItems
     * @return 属性值。参考getControlItems
     */
    String getAttr(String label);

    /**
     * 判断烤箱当前是否正在加热
     * @return true:正在加热;false:不在加热
     */
    boolean isRunning();

    /**
     * 烤箱暂停加热
     */
    @Operate(expression = "暂停")
    void pause();
}
