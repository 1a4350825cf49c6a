package cc.talletro.ihome.wan.util;

/**
 * Kind of client that registers with the gateway server (sent as "appType").
 */
public enum AppType {
	TYPE_ANDROID_PHONE
}
