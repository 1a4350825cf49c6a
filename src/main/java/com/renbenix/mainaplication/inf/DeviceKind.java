/*
 * Common device lifecycle: connect, register a change listener, send a keyed command or raw bytes,
 * check the link and disconnect; both send methods report success as a boolean.
 */
package com.renbenix.mainaplication.inf;

/*
 * 各类设备的接口
 */

public interface DeviceKind {

    /* 连接设备*/
    void connect();

    /* 设置监听函数*/
    void setOnDeviceChangedListener(OnDeviceChanged onDeviceChanged);

    /* 发送指令*/
    boolean sendCommand(String key, String value);
    /* 发送数据*/
    boolean sendData(byte[] value);

    boolean isConnected();
    /* 断开设备。*/
    void disconnect();

}
