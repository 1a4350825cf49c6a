/*
 * Fridge control: getControlItems gives the rows to show, and setControlItem applies one label
 * with its chosen value.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.List;

public interface IFrige {
    @Operate(expression = "设置# #")
    void setControlItem(String label,String value);

    List<ValueBean> getControlItems();
}
