/*
 * Selection callback carrying the chosen ValueBean and the id of its device.
 */
package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.util.ValueBean;

public interface IOnSelectActionWithDeviceid {
    void onSelect(ValueBean bean, String deviceId);
}
