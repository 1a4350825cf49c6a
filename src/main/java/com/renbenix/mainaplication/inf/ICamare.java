/*
 * Camera playback control built around start, which takes the SurfaceView to draw into, and stop.
 * The other operations take stills or video, switch talk-back and sound, and pick a quality by
 * name from getSupportedQualities. Status changes reach the IOnCameraStatusChange registered with
 * setStatusListener.
 */
package com.renbenix.mainaplication.inf;

import android.view.SurfaceView;

import com.renbenix.mainaplication.blackmagic.Operate;

import java.util.List;

public interface ICamare {

    /**
     * 截图.
     */
    @Operate(expression = "截图")
    void capturePicture();

    /**开始录像或者结束录像.
     * @param start true 开始录像,否则结束录像.
     */
    @Operate(expression = "保存录像#(开始|结束)")
    void captureVideo(boolean start);

    /**
     * 对讲.
     */
    @Operate(expression = "对讲#(开始|结束)")
    void voiceTalk(boolean start);

    /**
     * 声音.
     */
    @Operate(expression = "声音#(打开|关闭)")
    void openVoice(boolean start);

    /**
     * 可选清晰度名称，需在start之后调用.
     */
    List<String> getSupportedQualities();

    /**
     * 当前清晰度名称.
     */
    String getVideoQualityName();

    /**
     * 本次播放已接收的流量(字节)，未播放时为0.
     */
    long getStreamFlow();

    /**
     * 最近一次截图的文件路径，尚未截图时为空字符串.
     */
    String getCapturePath();

    /**
     * 设置清晰度.
     */
    @Operate(expression = "设置清晰度#")
    void setQulity(String qulity);

    /**
     * 开始播放.
     */
    @Operate(expression = "开始播放")
    void start(SurfaceView sv);

    /**
     * 结束播放.
     */
    @Operate(expression = "停止播放")
    void stop();
    /**
     * 添加状态监听.
     */
    void setStatusListener(IOnCameraStatusChange l);


}
