/*
 * Gathers the command key strings for TV, air conditioner, curtain, speaker, Apple TV and Xiaomi
 * box buttons as public static constants, plus one helper that builds air conditioner temperature
 * keys. Each constant's value is spelled exactly like its own name, so the name seen in code is
 * the string that gets compared or sent. The class keeps no state, and all its members are static.
 */
package com.renbenix.mainaplication.util;

public class CommandKey {

    //TV
    public static final String TV_AV = "TV_AV";//av转换
    /**
     * The TV keys are split in two groups; the channel, power, volume and navigation keys come
     * further down.
     */
    public static final String TV_SET = "TV_SET";
    public static final String TV_LOVELY = "TV_LOVELY";
    public static final String TV_SOUNDTRACK = "TV_SOUNDTRACK";
    public static final String TV_SUBTITLES = "TV_SUBTITLES";
    public static final String TV_STAND = "TV_STAND";
    /**
     * Three numbered spare TV keys that follow the TV_CUSTOM_n pattern.
     */
    public static final String TV_CUSTOM_1 = "TV_CUSTOM_1";
    public static final String TV_CUSTOM_2 = "TV_CUSTOM_2";
    public static final String TV_CUSTOM_3 = "TV_CUSTOM_3";
    //制冷
    public static final String AC_MODE_COLD = "AC_MODE_COLD";
    //除湿
    public static final String AC_MODE_DRY = "AC_MODE_DRY";
    //风
    public static final String AC_MODE_WIND = "AC_MODE_WIND";
    //制热
    public static final String AC_MODE_HOT = "AC_MODE_HOT";
    //温度
    public static String getAcTempCommand(boolean isHot, int temp) {
        // Appends temp as given after a mode prefix: isHot true with 26 gives AC_TEMP_HOT_26,
        // false with 18 gives AC_TEMP_COLD_18. No range check is made, so -1 yields
        // AC_TEMP_COLD_-1.
        if (isHot) {
            return "AC_TEMP_HOT_" + temp;
        } else {
            return "AC_TEMP_COLD_" + temp;
        }
    }
    //关机
    public static final String AC_POWER_DOWN = "AC_POWER_DOWN";
    //低风
    public static final String AC_LOW_WIND = "AC_LOW_WIND";
    //中风
    public static final String AC_MEDIUM_WIND = "AC_MEDIUM_WIND";
    //高风
    public static final String AC_HIGH_WIND = "AC_HIGH_WIND";
    //自动风
    public static final String AC_MODE_AUTO = "AC_MODE_AUTO";
    //自动摆风
    public static final String AC_AUTO_SWIFT = "AC_AUTO_SWIFT";
    //停止摆风
    public static final String AC_SOTP_SWIFT = "AC_SOTP_SWIFT";
    //开机
    public static final String AC_POWER_UP = "AC_POWER_UP";
    //睡眠
    public static final String AC_SLEEP = "AC_SLEEP";
    //定时
    public static final String AC_TIMER = "AC_TIMER";
    //开窗帘
    public static final String RF_OPEN = "RF_OPEN";
    //关窗帘
    public static final String RF_CLOSE = "RF_CLOSE";
    //状态转换
    public static final String RF_CHANGSTATUS = "RF_CHANGSTATUS";
    //第0频道
    public static final String TV_CHANNEL_0 = "TV_CHANNEL_0";
    /**
     * Speaker keys: mute, power, volume up and down, previous, pause, next, shuffle, sequential
     * loop and single-track loop.
     */
    public static final String MUSIC_BOX_SILENT = "MUSIC_BOX_SILENT";//音箱静音
    public static final String MUSIC_BOX_POWER = "MUSIC_BOX_POWER";//音箱电源
    public static final String MUSIC_BOX_VOLUME_UP = "MUSIC_BOX_VOLUME_UP";//音箱音量加
    public static final String MUSIC_BOX_VOLUME_DOWN = "MUSIC_BOX_VOLUME_DOWN";//音箱音量减
    public static final String MUSIC_BOX_PRE = "MUSIC_BOX_PRE";//音箱前一曲
    public static final String MUSIC_BOX_PAUSE = "MUSIC_BOX_PAUSE";//暂停
    public static final String MUSIC_BOX_NEXT = "MUSIC_BOX_NEXT";//下一曲
    public static final String MUSIC_BOX_RANDOM = "MUSIC_BOX_RANDOM";//随机
    public static final String MUSIC_BOX_CIRCLE = "MUSIC_BOX_CIRCLE";//顺序循环
    /**
     * The value keeps the same spelling as the name, so changing either one changes the key string
     * itself.
     */
    public static final String MUSIC_BOX_SIGLE_CIRCLE = "MUSIC_BOX_SIGLE_CIRCLE";//单曲循环

    /**
     * Apple TV remote keys: the direction pad, OK, home and pause.
     */
    public static final String APPLE_TV_UP = "APPLE_TV_UP";//上
    public static final String APPLE_TV_DOWN = "APPLE_TV_DOWN";//下
    public static final String APPLE_TV_LEFT = "APPLE_TV_LEFT";//左
    public static final String APPLE_TV_RIGHT = "APPLE_TV_RIGHT";//右
    public static final String APPLE_TV_OK = "APPLE_TV_OK";//确定
    public static final String APPLE_TV_MENU = "APPLE_TV_MENU";//主页
    public static final String APPLE_TV_PAUSE = "APPLE_TV_PAUSE";

    /**
     * Xiaomi box remote keys: the direction pad, OK, home, settings, back and power off.
     */
    public static final String XIAOMI_BOX_UP = "XIAOMI_BOX_UP";//上
    public static final String XIAOMI_BOX_DOWN = "XIAOMI_BOX_DOWN";//下
    public static final String XIAOMI_BOX_LEFT = "XIAOMI_BOX_LEFT";//左
    public static final String XIAOMI_BOX_RIGHT = "XIAOMI_BOX_RIGHT";//右
    public static final String XIAOMI_BOX_OK = "XIAOMI_BOX_OK";//确定
    public static final String XIAOMI_BOX_HOME = "XIAOMI_BOX_HOME";//home
    public static final String XIAOMI_BOX_MENU = "XIAOMI_BOX_MENU";//设置
    public static final String XIAOMI_BOX_BACK = "XIAOMI_BOX_BACK";//返回
    public static final String XIAOMI_BOX_POWER = "XIAOMI_BOX_POWER";//关闭

    /**
     * Digit keys 1 to 9; TV_CHANNEL_0 is declared earlier, after the curtain keys.
     */
    public static final String TV_CHANNEL_1 = "TV_CHANNEL_1";
    public static final String TV_CHANNEL_2 = "TV_CHANNEL_2";
    public static final String TV_CHANNEL_3 = "TV_CHANNEL_3";
    public static final String TV_CHANNEL_4 = "TV_CHANNEL_4";
    public static final String TV_CHANNEL_5 = "TV_CHANNEL_5";
    public static final String TV_CHANNEL_6 = "TV_CHANNEL_6";
    public static final String TV_CHANNEL_7 = "TV_CHANNEL_7";
    public static final String TV_CHANNEL_8 = "TV_CHANNEL_8";
    public static final String TV_CHANNEL_9 = "TV_CHANNEL_9";
    public static final String TV_OPEN = "TV_OPEN";
    public static final String TV_CLOSE = "TV_CLOSE";
    /**
     * The spelling of the value matches the name, so correcting one without the other would make
     * them differ.
     */
    public static final String TV_SLIENT = "TV_SLIENT";
    public static final String TV_VOLUME_ADD = "TV_VOLUME_ADD";
    public static final String TV_VOLUME_REDUCE = "TV_VOLUME_REDUCE";
    public static final String TV_CHANNEL_ADD = "TV_CHANNEL_ADD";
    public static final String TV_CHANNEL_REDUCE = "TV_CHANNEL_REDUCE";
    public static final String TV_BACK_WATCH = "TV_BACK_WATCH";
    /**
     * A single key for the number pad, separate from the per-digit channel keys.
     */
    public static final String TV_NUMBERS = "TV_NUMBERS";
    public static final String TV_MENU = "TV_MENU";
    public static final String TV_UP = "TV_UP";
    public static final String TV_DOWN = "TV_DOWN";
    public static final String TV_LEFT = "TV_LEFT";
    public static final String TV_RIGHT = "TV_RIGHT";
    public static final String TV_OK = "TV_OK";
    public static final String TV_EXIT = "TV_EXIT";


}
