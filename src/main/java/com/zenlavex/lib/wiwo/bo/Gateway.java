/*
 * Serializable record carrying one gateway's full settings. These cover identity (gatewayIndex,
 * uid, name, model, rfid), version numbers, local and remote passwords, static and domain server
 * endpoints, and local network settings. They also cover time-zone and DST settings, countdown
 * fields, a UDP endpoint, and time, status, newFlag and iconType. Every field is written only
 * through its setter and read through its getter, with no checks, so numbers start at 0 and
 * strings at null. toString concatenates every field, passwords included, into one line.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class Gateway implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = -5064510967642309855L;
    private int gatewayIndex;
    private int versionID;
    private String uid;
    /**
     * Both passwords are plain Strings, returned by their getters and printed by toString exactly
     * as stored.
     */
    private String localPassword;
    private String remotePassword;
    private String name;
    private int operateType;
    /**
     * Version numbers are plain ints with no format; only the caller's scheme gives them meaning.
     */
    private int hardwVersion;
    private int firmwareVersion;
    private int CC3000FirmwareVersion;
    /**
     * Ports are plain ints with no 0 to 65535 range check: setStaticServerPort(70000) stores 70000
     * unchanged.
     */
    private int staticServerPort;
    /**
     * Addresses and masks here are kept as text; nothing parses or validates them, so any string
     * is accepted.
     */
    private String staticServerIP;
    private int domainServerPort;
    private String domainName;
    private String localStaticIP;
    private String localGateway;
    private String localNetMask;
    /**
     * discoverMode, DST, timeZoneSet and timeZone are unrestricted ints; the class applies no
     * range or meaning to them.
     */
    private int discoverMode;
    private int DST;
    private int timeZoneSet;
    private int timeZone;
    /**
     * These three countdown values are independent of every other field; setting one changes
     * nothing else.
     */
    private int countdownType;
    private int command;
    private int second;
    private String model;
    private String udpIp;
    /**
     * Same unchecked int as the server ports; for example, a negative port is stored as given.
     */
    private int udpPort;
    /**
     * Long, unlike the int fields, and 0 until setTime is called.
     */
    private long time;
    private int status;
    private int newFlag;
    private int rfid;
    private int iconType;

    public int getCC3000FirmwareVersion() {
        return CC3000FirmwareVersion;
    }

    public int getCommand() {
        return command;
    }

    public int getCountdownType() {
        return countdownType;
    }

    public int getDST() {
        return DST;
    }

    public int getDiscoverMode() {
        return discoverMode;
    }

    public String getDomainName() {
        return domainName;
    }

    public int getDomainServerPort() {
        return domainServerPort;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getGatewayIndex() {
        return gatewayIndex;
    }

    public int getHardwVersion() {
        return hardwVersion;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public String getLocalPassword() {
        return localPassword;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getRemotePassword() {
        return remotePassword;
    }

    public int getRfid() {
        return rfid;
    }

    public int getSecond() {
        return second;
    }

    public String getStaticServerIP() {
        return staticServerIP;
    }

    public int getStaticServerPort() {
        return staticServerPort;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getTimeZoneSet() {
        return timeZoneSet;
    }

    public String getUdpIp() {
        return udpIp;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public String getUid() {
        return uid;
    }

    public int getVersionID() {
        return versionID;
    }

    /**
     * The accessor spelling is geticonType with a lowercase i, paired with seticonType, so callers
     * must use exactly these names.
     */
    public int geticonType() {
        return iconType;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare
     * assignment reaches the field without needing this.
     */
    public void setCC3000FirmwareVersion(int cC3000FirmwareVersion) {
        CC3000FirmwareVersion = cC3000FirmwareVersion;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setCountdownType(int countdownType) {
        this.countdownType = countdownType;
    }

    /**
     * Same pattern as setCC3000FirmwareVersion: dST does not shadow DST, so the plain assignment
     * sets the field.
     */
    public void setDST(int dST) {
        DST = dST;
    }

    public void setDiscoverMode(int discoverMode) {
        this.discoverMode = discoverMode;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomainServerPort(int domainServerPort) {
        this.domainServerPort = domainServerPort;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setGatewayIndex(int gatewayIndex) {
        this.gatewayIndex = gatewayIndex;
    }

    public void setHardwVersion(int hardwVersion) {
        this.hardwVersion = hardwVersion;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    public void setLocalPassword(String localPassword) {
        this.localPassword = localPassword;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setRemotePassword(String remotePassword) {
        this.remotePassword = remotePassword;
    }

    public void setRfid(int rfid) {
        this.rfid = rfid;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setStaticServerIP(String staticServerIP) {
        this.staticServerIP = staticServerIP;
    }

    public void setStaticServerPort(int staticServerPort) {
        this.staticServerPort = staticServerPort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneSet(int timeZoneSet) {
        this.timeZoneSet = timeZoneSet;
    }

    public void setUdpIp(String udpIp) {
        this.udpIp = udpIp;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }

    public void seticonType(int iconType) {
        this.iconType = iconType;
    }

    @Override
    public String toString() {
        // Output includes localPassword and remotePassword verbatim, so any text built from this
        // string carries them.
        return "Gateway [gatewayIndex=" + gatewayIndex + ", versionID="
                + versionID + ", uid=" + uid + ", localPassword="
                + localPassword + ", remotePassword=" + remotePassword
                + ", name=" + name + ", operateType=" + operateType
                + ", hardwVersion=" + hardwVersion + ", firmwareVersion="
                + firmwareVersion + ", CC3000FirmwareVersion="
                + CC3000FirmwareVersion + ", staticServerPort="
                + staticServerPort + ", staticServerIP=" + staticServerIP
                + ", domainServerPort=" + domainServerPort + ", domainName="
                + domainName + ", localStaticIP=" + localStaticIP
                + ", localGateway=" + localGateway + ", localNetMask="
                + localNetMask + ", discoverMode=" + discoverMode + ", DST="
                + DST + ", timeZoneSet=" + timeZoneSet + ", timeZone="
                + timeZone + ", countdownType=" + countdownType + ", command="
                + command + ", second=" + second + ", model=" + model
                + ", udpIp=" + udpIp + ", udpPort=" + udpPort + ", time="
                + time + ", status=" + status + ", newFlag=" + newFlag
                + ", rfid=" + rfid + ", iconType=" + iconType + "]";
    }

}
