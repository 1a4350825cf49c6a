package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

/**
 * 烤箱接口。
 */
public interface IOven extends ISwitchDevice{
    /**
     * 返回烤箱状态界面数据
     */
    List<ValueBean> getStatusValues();

    /**
     * 返回烤箱控制界面数据
     */
    List<ValueBean> getControlValues();

    /**
     * 返回当前剩余时间
     */
    String getLeaveMinutes();

    /**
     * 返回当前温度
     */
    String getTemperature();

    /**
     * 返回功能键("FKEY_OPEN"、"FKEY_CLOSE"、"FKEY_RUN"、"FKEY_PAUSE")对应的命令，其他键返回null
     */
    String getKeyCode(String functionKey);

    /**
     * 开始烤箱加热
     */
    @Operate(expression = "开始")
    void run();

    /**
     * 设置属性
     * @param label 属性标签。参考getControlValues
     * @param value 属性值。参考getControlValues
     */
    @Operate(expression = "设置# #")
    void setAttr(String label,String value);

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
