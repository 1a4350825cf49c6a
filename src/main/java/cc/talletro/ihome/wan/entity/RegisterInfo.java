/*
 * Collects the phone and SIM details used when registering an app: IMEI, IMSI, network type and
 * operator, SIM serial, country and operator, plus app key, id and type. NetSDK.registerApp reads
 * them through the getters and copies them into its request. The fields are package-private, so
 * other classes in this package can read and write them directly.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.util.AppType;

import java.io.Serializable;

/**
 * 注册时用到的信息
 */
public class RegisterInfo implements Serializable {

    private static final long SERIAL_VERSION = 1L;

    String    imei;
    String    imsi;
    int       netType;
    String    netCountryIso;
    String    netOperator;
    String    netOperatorName;
    String    simSerialNo;
    String    simCountryIso;
    String    simOperator;
    String    simOperatorName;
    String    appKey;
    String    appId;
    /**
     * Starts as TYPE_ANDROID_PHONE until setAppType changes it, and clear leaves it untouched.
     */
    AppType appType = AppType.TYPE_ANDROID_PHONE;

    /**
     * A null imei is stored as an empty string here, so a freshly constructed instance never holds
     * null for it. setImei and clear do not apply that rule.
     */
    public RegisterInfo(String imei) {
        this.imei = imei != null ? imei : "";
    }

    public RegisterInfo copy() {
        // imei goes through the constructor. For example, an instance whose imei is null after
        // clear yields a copy whose imei is the empty string.
        RegisterInfo info = new RegisterInfo(imei);
        info.imsi = this.imsi;
        info.netType = this.netType;
        info.netCountryIso = this.netCountryIso;
        info.netOperator = this.netOperator;
        info.netOperatorName = this.netOperatorName;
        info.simSerialNo = this.simSerialNo;
        info.simCountryIso = this.simCountryIso;
        info.simOperator = this.simOperator;
        info.simOperatorName = this.simOperatorName;
        info.appKey = this.appKey;
        info.appId = this.appId;
        info.appType = this.appType;
        return info;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Resets the device, network and SIM fields, setting netType back to 0. appKey, appId and
     * appType are kept, so a cleared instance still identifies the app.
     */
    public void clear() {
        this.imei = null;
        this.imsi = null;
        this.netType = 0;
        this.netCountryIso = null;
        this.netOperator = null;
        this.netOperatorName = null;
        this.simSerialNo = null;
        this.simCountryIso = null;
        this.simOperator = null;
        this.simOperatorName = null;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setNetCountryIso(String netCountryIso) {
        this.netCountryIso = netCountryIso;
    }

    /**
     * Returns copy(), so the empty-string rule for a null imei also applies to clones.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public String getImsi() {
        return imsi;
    }

    public void setNetOperator(String netOperator) {
        this.netOperator = netOperator;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetOperatorName(String netOperatorName) {
        this.netOperatorName = netOperatorName;
    }

    public String getNetCountryIso() {
        return netCountryIso;
    }

    public void setSimSerialNo(String simSerialNo) {
        this.simSerialNo = simSerialNo;
    }

    public String getNetOperator() {
        return netOperator;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public String getNetOperatorName() {
        return netOperatorName;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSimSerialNo() {
        return simSerialNo;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public AppType getAppType() {
        return appType;
    }

}
