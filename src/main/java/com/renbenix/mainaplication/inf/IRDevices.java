/*
 * Infrared transceiver: sendIR transmits data given as a string, learnIR learns with a
 * ResultCallBack, a string and an Activity, and exitLearnIR leaves learning.
 */
package com.renbenix.mainaplication.inf;

import android.app.Activity;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

/**
 * 红外学习转发器接口。
 */

public interface IRDevices {
    @Operate(expression = "发送红外数据")
    boolean sendIR(String data);

    @Operate(expression = "学习红外数据")
    boolean learnIR(ResultCallBack ircb, String str, Activity act);

    @Operate(expression = "退出红外学习")
    void exitLearnIR();
}
