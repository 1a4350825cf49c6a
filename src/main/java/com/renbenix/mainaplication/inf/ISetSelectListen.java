/*
 * Lets an object accept a selection listener that also receives onEnd.
 */
package com.renbenix.mainaplication.inf;

public interface ISetSelectListen {
    void setSelectListener(IOnSelectActionWithEnd l);
}
