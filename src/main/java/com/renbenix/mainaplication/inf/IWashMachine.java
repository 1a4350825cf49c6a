package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

/**
 * 洗衣机接口。
 */
public interface IWashMachine extends ISwitchDevice{
    /**
     * 洗衣机设置属性
     * @param label 属性标签
     * @param value 属性值
     */
    @Operate(expression = "设置# #")
    void setControl(String label,String value);

    /**
     * 获取属性
     * @param label 属性标签
     * @return 属性值
     */
    String getAttr(String label);

    /**
     * 判断洗衣机是否正在运行状态中
     * @return true：正在运行；false：洗衣机未运行
     */
    boolean isRunning();

    /**
     * 返回洗衣机公共模式
     * @return 洗衣机公共模式
     */
    List<ValueBean> getControlItems();

    /**
     * 返回洗衣机当前独立模式
     * @return 洗衣机独立模式
     */
    ValueBean getCurrentItem();

    /**
     * 返回洗衣机当前状态
     * @return 洗衣机当前状态
     */
    String getState();

    /**
     * 返回洗衣机当前所有独立模式
     * @return 洗衣机单项模式
     */
    List<ValueBean> getOptions();

    /**
     * 洗衣机暂停
     */
    @Operate(expression = "暂停")
    void Pause();

    /**
     * 洗衣机恢复运行
     */
    @Operate(expression = "运行")
    void Resume();
}
