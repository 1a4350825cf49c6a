package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

/**
 * 空调新接口。
 */
public interface IAirConditionDevice2 {
    /*主界面显示*/
    List<ValueBean> getItems();

    /*控制界面显示*/
    List<ValueBean> getControlItems();

    /*设置属性*/
    @Operate(expression = "设置# #")
    void setAttr(String key, String value);
    /*查询属性*/
    String getAttr(String key);

    boolean isRunning();

    /*空调开关*/
    void setPower(boolean powered);
}
