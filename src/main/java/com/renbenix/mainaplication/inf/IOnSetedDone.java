/*
 * Callback for a finished setting, passing a name and a key.
 */
package com.renbenix.mainaplication.inf;

public interface IOnSetedDone {
    //设置完成回调接口
    void onSetDone(String name, String key);
}
