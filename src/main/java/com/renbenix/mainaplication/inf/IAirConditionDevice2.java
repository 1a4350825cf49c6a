package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

/**
 * 空调新接口。
 */
public interface IAirConditionDevice2 {
    /*主界面显示：传感器读数*/
    List<ValueBean> getSensorValues();

    /*控制界面显示*/
    List<ValueBean> getControlItems();

    /*设置属性*/
    @Operate(expression = "设置# #")
    void setAttr(String key, String value);

    /**
     * Command key recorded for a function label such as "FKEY_OPEN" or "FKEY_CLOSE"; null for
     * labels the device does not know.
     */
    String getKeyValue(String label);

    boolean isPowerOn();

    /*空调开关*/
    void setPower(boolean powered);
}
