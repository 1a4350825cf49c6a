/*
 * Radio-frequency sending and learning: sendRF takes the data as a string, and learnRF reports
 * through a ResultCallBack and needs an Activity.
 */
package com.renbenix.mainaplication.inf;

import android.app.Activity;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

public interface IRFDevice {
    @Operate(expression = "发送射频")
    void sendRF(String data);

    @Operate(expression = "学习射频")
    void learnRF(ResultCallBack ircb, Activity act);
}
