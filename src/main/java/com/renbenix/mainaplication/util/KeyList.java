/*
 * Holds the app's shared constants: string keys grouped by prefix (PKEY_, GKEY_, FKEY_) and by
 * service, port numbers, integer event codes, a time pattern, file paths, and the names of the
 * ElericImage constants. Most members are compile-time constants. A few fields are computed when
 * the class is first initialized, namely localAddress, the four web URLs, yingshiDir and
 * elericImageNames, and those read MyApplication.context and NetWorkUtil. Several of them are
 * public and not final, so any code can replace their values at run time.
 */
package com.renbenix.mainaplication.util;

import com.iii360.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.R;

/**
 * Reading a compile-time constant here is inlined by the compiler and does not run the static
 * initializer, but the first read of a computed or non-final field does. MyApplication.context
 * must already be set by then, or the URL and yingshiDir initializers throw, and a failed static
 * initializer leaves KeyList unusable for the rest of the process.
 */
public class KeyList {
    /**
     * Only the literal text matters at run time: renaming a field is harmless, while editing the
     * text gives a different key. Because these are constants, classes that use them hold their
     * own copy of the text and must be recompiled with this one.
     */
    public static final String localOnlineDevicesKey = "GKEY_LOCALONLINE_DEVICES";
    public static final String remoteOnlineDevicesKey = "GKEY_REMOTEONLINE_DEVICES";
    public static final String thirdPartManagerKey = "GKEY_THIRDPART_MANAGER";
    public static final String configuringFlagKey = "GKEY_BOOL_CONFIGING";
    public static final String blNetworkKey = "GKEY_BLNETWORK";
    public static final String versionNameKey = "PKEY_VERSION_NAME";
    public static final String versionNumberKey = "PKEY_VERSION_NUMBER";
    public static final String introduceVersionKey = "PKEY_INTRODUCE_VERSION";
    public static final String configNamesKey = "PKEY_CONFIG_NAMES";
    public static final String configRoomsKey = "PKEY_CONFIG_ROOMS";
    public static final String wifiPasswordKey = "PKEY_WIFI_PASSWD";
    public static final String wifiSsidKey = "PKEY_WIFI_SSID";
    public static final String noneValueNoticeTaskKey = "PKEY_NONE_VALUE_NOTICE_TASK";
    public static final String noneValueNoticeApliaceKey = "PKEY_NONE_VALUE_NOTICE_APLIACE";

    public static final String yingshiSdkInitedKey = "PKEY_YINGSHI_SDK_INITED";
    /**
     * 手机是否已经登陆萤石sdk
     */
    public static final String yingshiIsLoginKey = "PKEY_YINGSHI_IS_LOGIN";
    /**
     * 萤石token
     */
    public static final String yingshiTokenKey = "PKEY_YINGSHI_TOKEN";
    /**
     * 萤石用户id
     */
    public static final String yingshiUserIdKey = "PKEY_YINGSHI_USER_ID";
    /**
     * 萤石刷新时间
     */
    public static final String yingshiRefreshTimeKey = "PKEY_YINGSHI_REFRESH_TIME";
    /**
     * 萤石账号
     */
    public static final String yingshiAccountKey = "PKEY_YINGSHI_ACCOUNT";
    /**
     * 萤石摄像头是否需要验证码
     */
    public static final String yingshiNeedValidateKey = "PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE";
    public static final String talletroIsLoginKey = "PKEY_TALLETRO_IS_LOGIN";
    /**
     * 手机对应的网关id
     */
    public static final String talletroGatewayIdKey = "PKEY_TALLETRO_GATEWAY_ID";
    /**
     * 该网关的登陆密码
     */
    public static final String talletroPasswordKey = "PKEY_TALLETRO_PASSWORD";
    //环腾
    /**
     * 是否已经登陆环腾
     */
    public static final String huantengIsLoginKey = "PKEY_HUANTENG_IS_LOGIN";
    /**
     * 环腾appId
     */
    public static final String huantengAppIdKey = "PEKY_HUANTENG_APP_ID";


    /**
     * Same number as controlPort further down, so both give 48899; they are separate constants, so
     * changing one leaves the other as it was.
     */
    public static final int discoveryPort = 48899;


    //海尔
    public static final String haierUsernameKey = "PKEY_HAIER_USERNAME";
    public static final String isHaierBindedKey = "PKEY_IS_HAIER_BINDED";
    public static final String isHaierAcctypeKey = "PKEY_IS_HAIER_ACCTYPE";
    public static final String haierPmsIpKey = "PKEY_HAIER_PMS_IP";
    public static final String haierPmsPortKey = "PKEY_HAIER_PMS_PORT";
    public static final String locInfoKey = "PKEY_LOCINFO";
    public static final String weatherInfoKey = "PKEY_WEATHERINFO";
    public static final String selfTokenKey = "PKEY_SELF_TOKEN";
    public static final String selfAccountKey = "PKEY_SELF_ACCOUNT";
    public static final String selfUserIdKey = "PKEY_SELF_USERID";
    public static final String selfTokenAvalibeTimeKey = "PKEY_SELF_TOKEN_AVALIB_TIME";
    public static final String selfPasswordKey = "PKEY_SELF_PASSWORD";
    public static final String selfLoginFlagKey = "PKEY_BOOLEAN_SELF_LOGIN";
    /**
     * 设备最后更新时间
     */
    public static final String deviceLastUpdateTimeKey = "PKEY_DEVICE_LASTUPDTE_TIME";
    /**
     * 控件最后更新时间
     */
    public static final String apliaceLastUpdateTimeKey = "PKEY_APLIACE_LASTUPDTE_TIME";
    /**
     * 场景最后更新时间
     */
    public static final String sceneLastUpdateTimeKey = "PKEY_SCENE_LASTUPDTE_TIME";
    /**
     * 任务最后更新时间
     */
    public static final String taskLastUpdateTimeKey = "PKEY_TASK_LASTUPDTE_TIME";
    /**
     * 设备指令最后更新时间
     */
    public static final String deviceCommandLastUpdateTimeKey = "PKEY_DEVICECOMMAND_LASTUPDTE_TIME";
    /**
     * 返回错误指令的指令名称Key
     */
    public static final String errorCommandNameKey = "errorcommandname";

    public static final String autoBindAccountFlagKey = "PKEY_BOOLEAN_AUTO_BINDACCOUNT";
    public static final String testAccountFlagKey = "PKEY_BOOLEAN_TEST_ACCOUNT";
    public static final String autoSyncDataFlagKey = "PKEY_BOOLEAN_AUTO_SYNC_DATA";
    public static final String autoCreatElericFlagKey = "PKEY_BOOLEAN_AUTO_CREAT_ELERIC";
    public static final String enableNotifyFlagKey = "PKEY_BOOLEAN_ENABLE_NOTIFY";
    public static final String connfigedDeviceFlagKey = "PKEY_BOOLEAN_CONNFIGED_DEVICE";
    /**
     * 环腾appSecret
     */
    public static final String huantengAppSecretKey = "PEKY_HUANTENG_APP_SECRET";
    /**
     * 环腾token
     */
    public static final String huantengTokenKey = "PKEY_HUANTENG_TOKEN";
    /**
     * 环腾uid
     */
    public static final String huantengUidKey = "PKEY_HUANTENG_UID";
    /**
     * 环腾账号
     */
    public static final String huantengAccountKey = "PKEY_HUANTENG_ACCOUNT";
    /**
     * 环腾websocket的token
     */
    public static final String huantengWebsocketTokenKey = "PKEY_HUANTENG_WEBSOCKET_TOKEN";

    public static final String huantengDeviceUuidKey = "PKEY_HUANTENG_DEVICE_UUID";

    public static final String huantengRefreshTokenKey = "PKEY_HUANTENG_REFRESH_TOKEN";
    public static final String huantengTokenAvalibeTimeKey = "PKEY_HUANTENG_TOKEN_AVALIBETIME";

    public static final String isHuantengBindedKey = "PKEY_IS_HUANTENG_BINDED";

    /**
     * true:refreshing huanteng token, false:not
     */
    public static final String huantengRefreshingTokenFlagKey = "GKEY_IS_HUANTENG_REFRESHING_TOKEN";

    /**
     * 是否已经登陆小k
     */
    public static final String xiaokIsLoginKey = "PKEY_XIAOK_IS_LOGIN";
    /**
     * 小k token
     */
    public static final String xiaokTokenKey = "PKEY_XIAOK_TOKEN";
    /**
     * 小k Refresh token
     */
    public static final String xiaokRefreshTokenKey = "PKEY_XIAOK_REFRESH_TOKEN";
    /**
     * 小k token有效时间
     */
    public static final String xiaokTokenAvalibeTimeKey = "PKEY_XIAOK_TOKEN_AVALIBETIME";
    /**
     * 小k userId
     */
    public static final String xiaokUserIdKey = "PKEY_XIAOK_USERID";
    /**
     * 小k username
     */
    public static final String xiaokUsernameKey = "PKEY_XIAOK_USERNAME";


    public static final String isXiaokBindServerKey = "PKEY_IS_XIAOK_BIND_SERVER";

    /**
     * true:refreshing xiaok token, false:not
     */
    public static final String xiaokRefreshingTokenFlagKey = "GKEY_IS_XIAOK_REFRESHING_TOKEN";

    public static final String recoNameKey = "PKEY_RECO_NAME";
    public static final String recoPasswordKey = "PKEY_RECO_PASSWD";
    public static final String recoApikeyKey = "PKEY_RECO_APIKEY";
    public static final String recoTokenKey = "PKEY_RECO_TOKEN";
    public static final String isRecoBindedKey = "PKEY_IS_RECO_BINDED";

    public static final String haierIsLoginKey = "PKEY_HAIER_IS_LOGIN";
    public static final String haierUserIdKey = "PKEY_HAIER_USER_ID";
    public static final String haierTokenKey = "PKEY_HAIER_TOKEN";

    public static final int controlPort = 48899;

    public static final String iftttAlertWarningKey = "PKEY_IFTTT_ALERT_WARNING";
    public static final String doorSensorStatusFlagKey = "PKEY_BOOLEAN_DOOR_SENSOR_STATUS";



    /**
     * Absolute path ending in a slash, so a file name can be appended directly: sdcardDir +
     * "log.txt" gives "/sdcard/renbenix/log.txt".
     */
    public static final String sdcardDir = "/sdcard/renbenix/";

    public static final String encodedPayload = "7WQRF7CdDPhyrRG516nNLDRRsPj9FPOk5gFkSKvqYicafKJ0ycHsDLjRL0REruvYsfBwKCmvC1oTfzcd94EBNF3PLq6ioB1jMXqnzaG7DyfbB+SH+gA=";

    public static final long defaultLongValue = 0;
    public static final int defaultCodeL = 0;
    public static final int defaultCodeM = 0;

    /**
     * A different port from the 48899 used by discoveryPort and controlPort.
     */
    public static final int serverPort = 9001;

    /**
     * Starts as null and is one value for the whole process; every reader sees whatever was
     * assigned last.
     */
    public static String cachedValue;

    /**
     * This phone's own address on the LAN, so finders can skip the packets it sent itself.
     */
    public static String localAddress = NetWorkUtil.getLocalIpAddress();

    public static final int eventCode100 = 100;
    public static final int eventCode101 = 101;

    public static final int eventCode1000 = 1000;
    public static final int eventCode1001 = 1001;
    public static final int eventCode1002 = 1002;
    public static final int eventCode1003 = 1003;
    public static final int eventCode1004 = 1004;
    public static final int eventCode1005 = 1005;

    /**
     * The four FKEY_SWITCH_ keys and the four plain FKEY_ keys below are distinct texts, for
     * example FKEY_SWITCH_OPEN versus FKEY_OPEN, so a value under one is never found under the
     * other.
     */
    public static final String switchOpenKey = "FKEY_SWITCH_OPEN";
    public static final String switchCloseKey = "FKEY_SWITCH_CLOSE";
    public static final String switchChangeKey = "FKEY_SWITCH_CHANGE";
    public static final String switchStopKey = "FKEY_SWITCH_STOP";

    public static final String openKey = "FKEY_OPEN";
    public static final String closeKey = "FKEY_CLOSE";
    public static final String pauseKey = "FKEY_PAUSE";
    public static final String runKey = "FKEY_RUN";




    public static final String tagAutocreatedKey = "FKEY_TAG_AUTOCREATED";

    //webapi, read from settings (values/settings.xml)
    public static String apiBaseUrl = MyApplication.context.getString(R.string.api_base_url);
    /**
     * Like apiBaseUrl above, this is resolved once through MyApplication.context when KeyList
     * initializes. The string is fixed to the configuration current at that moment, so a later
     * locale or configuration change does not re-read it, and because the field is not final, code
     * may overwrite it.
     */
    public static String mobileBaseUrl = MyApplication.context.getString(R.string.mobile_base_url);
    public static String ordersUrl = MyApplication.context.getString(R.string.orders_url);
    public static String cartUrl = MyApplication.context.getString(R.string.cart_url);


    public static final String yingshiSoUrlV5Key = "YINGSHI_SO_URL_V5";

    public static final String newVersionKey = "NEW_VERSION";
    public static final String newApkKey = "NEW_APK";

    /**
     * Date pattern in which 'T' is a quoted literal, SSS gives three millisecond digits, and XXX
     * gives an ISO 8601 offset such as +08:00, or Z when the offset is zero.
     */
    public static final String timeFormatPattern="yyyy-MM-dd'T'HH:mm:ss.SSSXXX";


    /**
     * Its text is GKEY_COFIGED_DEVICES, which is separate from connfigedDeviceFlagKey's
     * PKEY_BOOLEAN_CONNFIGED_DEVICE despite the similar field names.
     */
    public static final String cofigedDevicesKey = "GKEY_COFIGED_DEVICES";

    /**
     * Built from the app's internal files directory plus "/yingshi/", so it ends in a slash and
     * file names can be appended directly; it is final and fixed at class initialization.
     */
    public static final String yingshiDir = MyApplication.context.getFilesDir() + "/yingshi/";

    public static final String reservedKeyOne = null;
    public static final String reservedKeyTwo = null;
    public static final String reservedKeyThree = null;
    public static final String reservedKeyFour = null;

    /**
     * 控件图片名称
     */
    public static final String[] elericImageNames = new String[]{
            ElericImage.AC.name(),
            ElericImage.COMPUT.name(),
            ElericImage.CURTAIN.name(),
            ElericImage.DESKLIGHT.name(),
            ElericImage.DOOR.name(),
            ElericImage.FRIAGE.name(),
            ElericImage.SMOKE.name(),
            ElericImage.SOCKET.name(),
            ElericImage.SWITCH.name(),
            ElericImage.TOPLIGHT.name(),
            ElericImage.TV.name(),
            ElericImage.HEATING.name(),
            ElericImage.WATERHEATER.name(),
            ElericImage.WATERHEATER.name()
    };


}
