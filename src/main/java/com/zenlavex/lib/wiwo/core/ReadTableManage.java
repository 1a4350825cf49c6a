/*
 * Parses the tables a device sends back in reply to read-table commands, stores their contents
 * through the DAOs, and tracks which packets of each table have arrived so that missing ones can
 * be requested again. progressRTData is the entry point: it reads the packet header, sends table 1
 * (versions) to progressVersionTable, table 3 (timings) to progressTiming and table 4 (gateways)
 * to progressGateway, then records the packet in the shared tablesMap. tablesMap maps a table
 * number to a packetsMap in which key 0 holds the table version, key -1 holds the final packet
 * number, and every other key is a received packet number. progressVersionTable fills tablesMap
 * and sends the first read commands through rtTable. checkLosePackets and isFinish then work on
 * the same map, and handler message 9 schedules the next loss check.
 */
package com.zenlavex.lib.wiwo.core;

import android.content.Context;
import android.os.Handler;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.bo.Version;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.dao.VersionDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.TimingUtil;
import com.zenlavex.lib.wiwo.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has no instance state; every method is static and shares state only through the tablesMap
 * argument, the Handler and the database DAOs.
 */
public class ReadTableManage {

    private static final String TAG = "ReadTableManage";

    /**
     * 处理网关表
     */
    public static void progressGateway(Context context, byte[] data, String uid, int packageLen) {
        // Each gateway record is 136 fixed bytes, its 2-byte length field included
        // (2+2+2+12+12+12+16+2+4+4+4+2+4+2+40+4+4+4+1+1+1+1), optionally followed by a countdown
        // trailer and a place id.
        LibLog.d(TAG, "start progressGateway()-uid[" + uid + "]");
        String gatewayUid = uid;
        // Records start after the 28-byte header read by progressRTData: packet length, uid,
        // result, table number, packet number and end flag.
        int i = 28;
        int record = 0;
        // packageLen comes from the header, so the buffer length is checked on its own; a record
        // whose fixed part would run past data ends the loop.
        while (packageLen > i) {
            // 一条网关记录的固定部分共136字节
            if (data.length < i + 136) {
                break;
            }
            // The length field does not count itself, so a whole record takes aRecordLen + 2
            // bytes.
            int aRecordLen = StringUtil.byte2Int2(data, i);
            i += 2;

            // 序号
            int gatewayIndex = StringUtil.byte2Int2(data, i);
            i += 2;
            // 版本号
            int versionID = StringUtil.byte2Int2(data, i);
            i += 2;
            // 插座Uid
            gatewayUid = StringUtil.bytesToHexString(data, i, 12).trim();
            i += 12;
            // 插座本地密码
            String localPassword = StringUtil.bytesToHexString(data, i, 12).trim();
            i += 12;
            // 远程密码
            String remotePassword = StringUtil.bytesToString(data, 12, i).trim();

            i += 12;
            // 名字
            byte[] nameByte = new byte[16];
            // A name field made up entirely of 0xff bytes is treated as unset and becomes an empty
            // string.
            int nullCount = 0;
            for (int j = 0; j < nameByte.length; j++) {
                nameByte[j] = data[i + j];
                if ((nameByte[j] & 0xff) == 0xff) {
                    nullCount++;
                }
            }
            String name = Tools.bytesToString(nameByte).trim();
            name = nameByte.length == nullCount ? "" : name;
            i += 16;
            // 最近一次的操作方式
            int operateType = StringUtil.byte2Int2(data, i);
            i += 2;
            // 硬件版本号
            int hardwVersion = StringUtil.bytes2Int2(data, i);
            i += 4;
            // 固件版本号
            int firmwareVersion = StringUtil.bytes2Int2(data, i);
            i += 4;
            // CC3000固件版本号
            int cc3000FirmwareVersion = StringUtil.bytes2Int2(data, i);
            i += 4;
            // 更新服务器端口号
            int staticServerPort = StringUtil.byte2Int2(data, i);
            i += 2;

            // 更新服务器IP
            String staticServerIP = StringUtil.bytesToHexString(data, i, 4);
            i += 4;

            // 域名服务器端口号
            int domainServerPort = StringUtil.byte2Int2(data, i);
            i += 2;
            // 域名名字
            byte[] domainName_c = new byte[40];
            for (int j = 0; j < domainName_c.length; j++) {
                domainName_c[j] = data[i + j];
            }
            String domainName = Tools.bytesToString(domainName_c).trim();

            i += 40;
            // 局域网情况下服务器IP
            String localStaticIP = StringUtil.bytesToHexString(data, i, 4);
            i += 4;

            // 局域网情况下的网关
            String localGateway = StringUtil.bytesToHexString(data, i, 4);
            i += 4;
            // 局域网情况下的子网掩码
            String localNetMask = StringUtil.bytesToHexString(data, i, 4);

            i += 4;
            // 夏令时
            int DST = data[i] & 0xff;
            i += 1;

            // 发现模式
            int discoverMode = data[i] & 0xff;
            i += 1;

            // 时区设置
            int timeZoneSet = data[i] & 0xff;
            i += 1;

            // 时区
            int timeZone = data[i] & 0xff;
            i += 1;
            // A new Gateway is filled from the packet; only time and newFlag are taken from the
            // stored row before updGateway.
            Gateway gateway = new Gateway();

            // If the uid has no stored gateway, the whole loop ends, so later records in the same
            // packet are not processed.
            Gateway itGateway = new GatewayDao(context).queryGatewayByUid(gatewayUid);
            if (itGateway == null) {
                break;
            }
            String model = itGateway.getModel();

            // The 4-byte countdown trailer (type, way, 2-byte seconds) is read only when the
            // stored model gives a positive getDeviceVersion and obtainProduct returns 0, and only
            // if those bytes are present.
            if (model != null && AppTool.getDeviceVersion(model) > 0) {
                if (data.length >= i + 4 && AppTool.obtainProduct(model) == 0) {
                    //类型
                    int countDownType = data[i] & 0xff;
                    i += 1;

                    //方式
                    int countDownWay = data[i] & 0xff;
                    i += 1;

                    //时长
                    int second = StringUtil.byte2Int2(data, i);
                    i += 2;

                    gateway.setCountdownType(countDownType);
                    gateway.setCommand(countDownWay);
                    gateway.setSecond(second);

                    // From firmware 21 on, a 2-byte place id may follow; it is consumed and logged
                    // but not set on gateway.
                    if (firmwareVersion >= 21) {
                        if (packageLen > i && data.length >= i + 2) {
                            int placeId = StringUtil.byte2Int2(data, i);
                            i += 2;
                            LibLog.e(TAG, "progressGateway()-uid:" + gatewayUid + ",placeId:" + placeId);
                        } else {
                            LibLog.d(TAG, "progressGateway()-uid:" + gatewayUid + " 没有placeId");
                        }
                    }
                }
            }

            // The next offset is computed from the record count and this record's length, not from
            // i. For example, aRecordLen 134 gives offsets 28, 164 and 300, so any trailer bytes
            // are skipped.
            i = 28 + (aRecordLen + 2) * (record + 1);
            record++;
            gateway.setGatewayIndex(gatewayIndex);
            gateway.setVersionID(versionID);
            gateway.setUid(gatewayUid);
            gateway.setLocalPassword(localPassword);
            gateway.setRemotePassword(remotePassword);
            gateway.setName(name);

            gateway.setOperateType(operateType);
            gateway.setHardwVersion(hardwVersion);
            gateway.setFirmwareVersion(firmwareVersion);
            gateway.setCC3000FirmwareVersion(cc3000FirmwareVersion);
            gateway.setStaticServerPort(staticServerPort);
            gateway.setStaticServerIP(staticServerIP);
            gateway.setDomainServerPort(domainServerPort);
            gateway.setDomainName(domainName);
            gateway.setLocalStaticIP(localStaticIP);
            gateway.setLocalGateway(localGateway);
            gateway.setLocalNetMask(localNetMask);
            gateway.setDST(DST);
            gateway.setDiscoverMode(discoverMode);
            gateway.setTimeZoneSet(timeZoneSet);
            gateway.setTimeZone(timeZone);

            // The packet has no time or new-flag fields, so both are carried over from the stored
            // row and the update keeps them.
            gateway.setTime(itGateway.getTime());
            gateway.setNewFlag(itGateway.getNewFlag());


            LibLog.i(TAG, "progressGateway()-接收到的插座：gateway=" + gateway);
            new GatewayDao(context).updGateway(gateway);
        }
        LibLog.d(TAG, "end progressGateway()-uid[" + gatewayUid + "]");
    }

    /**
     * 找出Map集合中，最大的Value（忽略-1和0两个键）
     */
    private static int getMapMaxValue(Map<Integer, Integer> map) {
        // progressRTData stores each packet number as its own value, so this returns the highest
        // packet number received. Keys -1 and 0 hold the end marker and the version and are
        // skipped. Starting from 0, a map holding only those keys yields 0.
        int max = 0;
        for (Entry<Integer, Integer> entry : map.entrySet()) {
            int key = entry.getKey();
            if (key == -1 || key == 0) {
                continue;
            }
            if (entry.getValue() > max) {
                max = entry.getValue();
            }
        }
        return max;
    }

    /**
     * 遍历map的值
     */
    public static void rtTable(Context context, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> resultMap, String uid, int model) {
        // One session id is used for all commands. Each table is requested whole, with its version
        // from key 0 and the last two arguments set to 0, the same form checkLosePackets uses for
        // a whole-table read. Each packetsMap built by progressVersionTable has key 0, so get(0)
        // unboxes to a version; table 4 carries version 0.
        int sessionId = WiwoGlobal.getSessionId(context);
        // socket方式
        for (Entry<Integer, ConcurrentHashMap<Integer, Integer>> entry : resultMap.entrySet()) {
            byte[] cmd = CmdManage.getReadTableCmd(
                    uid, sessionId,
                    entry.getKey(), entry.getValue().get(0), 0, 0);
            int re = WiwoSocket.mSend(context, cmd, uid);
            // A nonzero result from mSend leads to exactly one more send of the same command.
            if (re != 0) {
                WiwoSocket.mSend(context, cmd, uid);
            }
        }
    }


    /**
     * 检测丢包
     */
    public static void checkLosePackets(Context context, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tablesMap, Handler readHandler, String uid) {

        // Runs three cases per table: the end packet is known, no packet has arrived yet, or some
        // packets arrived without an end packet.
        LibLog.d(TAG, "start reReadLosePackets()");
        LibLog.d(TAG, "tablesMap=" + tablesMap);

        int sessionId = WiwoGlobal.getSessionId(context);
        // 表号，值
        for (Entry<Integer, ConcurrentHashMap<Integer, Integer>> entry : tablesMap.entrySet()) {
            // 表号
            int tableNo = entry.getKey();
            // 包号，版本号
            ConcurrentHashMap<Integer, Integer> packetsMap = entry.getValue();
            LibLog.i(TAG, "[" + uid + "]插座的[" + tableNo + "]表的的包packetsMap="
                    + packetsMap);
            // The end packet is known, so each missing number from 1 up to, but not including, the
            // last is requested on its own (flag 1, packet i). For example, keys {0, -1→4, 1, 2,
            // 4} lead to a request for packet 3.
            if (packetsMap.containsKey(-1)) {
                // 最后一包
                int lastPacket = packetsMap.get(-1);
                // 遍历整个集合，找到丢失的包
                for (int i = 1; i < lastPacket; i++) {
                    if (!packetsMap.containsKey(i)) {
                        LibLog.e(TAG, "[" + uid + "]插座下[" + tableNo + "]表下的[" + i + "]包丢失，重新读取该包");
                        byte[] cmd = CmdManage.getReadTableCmd(
                                uid, sessionId,
                                tableNo, packetsMap.get(0), 1, i);
                        WiwoSocket.mSend(context, cmd, uid);
                    }
                }
            } else if (packetsMap.containsKey(0) && packetsMap.size() == 1) {
                // Only the version key is present, so no packet has arrived and the whole table is
                // requested again with flags 0, 0.
                LibLog.e(TAG, "[" + uid + "]插座下[" + tableNo + "]表所有包丢失，重新读取该表");
                byte[] cmd = CmdManage.getReadTableCmd(
                        uid, sessionId,
                        tableNo, packetsMap.get(0), 0, 0);
                WiwoSocket.mSend(context, cmd, uid);
            } else if (packetsMap.containsKey(0)) {
                // 找出最后一个包
                int lastPacket = getMapMaxValue(packetsMap);
                // 如果最后一包的包号不不连续，重新读取丢包集合
                for (int i = 1; i < lastPacket; i++) {
                    // There is no end flag yet, so gaps below the highest received packet are
                    // requested, and then the packet after the highest, because the end packet may
                    // itself have been lost. For example, keys {0, 1, 3} give max 3 and requests
                    // for packets 2 and 4. These requests pass 0 as the version.
                    if (!packetsMap.containsKey(i)) {
                        LibLog.e(TAG, "[" + uid + "]插座下[" + tableNo + "]表下的[" + i + "]包丢失，重新读取该包");
                        byte[] cmd = CmdManage.getReadTableCmd(
                                uid, sessionId,
                                tableNo, 0, 1, i);
                        WiwoSocket.mSend(context, cmd, uid);
                    }
                }
                // 读取最后一包
                byte[] cmd = CmdManage.getReadTableCmd(
                        uid, sessionId,
                        tableNo, 0, 1, lastPacket + 1);
                WiwoSocket.mSend(context, cmd, uid);
            } else {
                // Reached only when a packetsMap has neither key -1 nor key 0.
                LibLog.e(TAG, "系统错误");
            }
        }
        // A pending message 9 is removed before one is posted again, so this method leaves a
        // single loss check queued for 1.5 s later.
        readHandler.removeMessages(9);
        readHandler.sendEmptyMessageDelayed(9, 1500);

        LibLog.d(TAG, "end reReadLosePackets()");
    }

    /**
     * 检查是否读表完毕
     *
     * @param tablesMap HashMap<表号, packetsMap>
     */
    public static boolean isFinish(
            ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tablesMap) {
        // A table counts as read when keys 0 and -1 are both present and the size minus those two
        // equals the last packet number, meaning packets 1 to last are all stored. For example,
        // {0, -1→3, 1, 2, 3} has size 5, and 5 - 2 == 3. The sum is checked after each entry, so
        // the result is true only once every table has been counted. An empty map returns false.
        boolean isFinish = false;
        // 已经读完的表数
        int sum = 0;
        for (Entry<Integer, ConcurrentHashMap<Integer, Integer>> entry : tablesMap
                .entrySet()) {
            ConcurrentHashMap<Integer, Integer> packetsMap = entry.getValue();
            if (packetsMap.containsKey(-1) && packetsMap.containsKey(0)) {
                int lastPacket = packetsMap.get(-1);
                // map中还存储了-1和0两个键，所以要减去2
                if (lastPacket == packetsMap.size() - 2) {
                    sum++;
                }
            }
            if (sum == tablesMap.size()) {
                isFinish = true;
                break;
            }
        }
        return isFinish;
    }

    /**
     * Returns -1 on a failed result, after a timing parse error, or when a packet was recorded but
     * the read is not complete. Returns -2 after the version table, 0 when every table is
     * finished, and 255 when there is no map for the table. Header offsets: packet length at 2,
     * 12-byte uid at 6, result at 22, table at 23, packet number at 25, end flag at 27.
     */
    public static int progressRTData(Context context, Handler readHandler, byte[] data, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tablesMap) {
        int packetLen = StringUtil.byte2Int(data, 2);
        String uid = StringUtil.bytesToHexString(data, 6, 12).trim();
        LibLog.d(TAG, "start progressRTData()," + "tablesMap[" + tablesMap + "],uid[" + uid + "]");
        // 读取结果，0表示成功
        int result = data[22] & 0xff;
        // 结果不为成功，打印失败原因
        if (result != 0) {
            // 1表示处理失败
            String errorReason = result == 1 ? "处理失败" : "插座不在线";
            // Any nonzero result other than 1 is logged with the offline reason.
            LibLog.e(TAG, "progressRTData()-[" + uid + "]" + errorReason);

            // A failure cancels every pending handler message, which stops loss checks and any
            // other scheduled steps for this read.
            if (readHandler != null) {
                readHandler.removeCallbacksAndMessages(null);
            }
            // Result 8 for a uid whose cached model is 2 sets the stored gateway status to 2.
            if (result == 8 && SocketModelCahce.getModel(context, uid) == 2) {
                LibLog.e(TAG, "progressRTData()-[" + uid + "]插座离线，只针对客户端与服务器间通信用");
                new GatewayDao(context).updStatus(uid, 2);
            }
            return -1;
        }
        // 表号
        int tableNo = StringUtil.byte2Int2(data, 23);
        // 包序号
        int packetNo = StringUtil.byte2Int2(data, 25);
        // 最后一包？
        int isLastPacket = data[27] & 0xff;

        LibLog.d(TAG, "progressRTData()-uid[" + uid + "],tableNo[" + tableNo + "],packetNo[" + packetNo + "]," +
                "endFlag[" + isLastPacket + "],tablesMap[" + tablesMap + "]");

        // Tables other than 1, 3 and 4 are not parsed, but their packets are still recorded below.
        switch (tableNo) {
            case 1:
                // Table 1 starts the bookkeeping again. The caller's map is cleared in place so
                // that progressVersionTable refills the same instance; a null argument is replaced
                // by a local map the caller cannot see.
                if (tablesMap == null) {
                    tablesMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>>();
                } else {
                    tablesMap.clear();
                }
                progressVersionTable(context, readHandler, data, uid, packetLen,
                tablesMap);
                LibLog.e(TAG, "progressRTData()-tablesMap[" + tablesMap + "],uid[" + uid + "]");
                // -2 is returned only here, and the packet bookkeeping below is skipped for table
                // 1.
                return -2;

            case 3:
                // On a timing parse error the method returns before the packet is recorded, so
                // checkLosePackets still treats that packet as missing.
                try {
                    progressTiming(context, data, uid, packetLen);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                break;
            case 4:
                // A gateway parse error is only logged, and the packet is still recorded as
                // received.
                try {
                    progressGateway(context, data, uid, packetLen);
                } catch (Exception e) {
                    LibLog.e(TAG, "progressRTData()-网关表,uid:" + uid);
                    e.printStackTrace();
                }
                break;
        }

        if (tableNo != 1) {
            if (tablesMap == null) {
                LibLog.e(TAG, "progressRTData()-tablesMap为空，移除所有读表信息");
                if (readHandler != null) {
                    readHandler.removeCallbacksAndMessages(null);
                }
                return 255;
            }
            // 包号/版本号
            ConcurrentHashMap<Integer, Integer> packetsMap = tablesMap
                    .get(tableNo);
            if (packetsMap == null) {
                LibLog.e(TAG, "progressRTData()-packetsMap为空，移除所有读表信息");
                if (readHandler != null) {
                    readHandler.removeCallbacksAndMessages(null);
                }
                return 255;
            }
            // The value equals the key so that getMapMaxValue can find the highest packet number
            // from the values.
            packetsMap.put(packetNo, packetNo);

            // 最后一包
            if (isLastPacket == 0) {
                // An end flag of 0 marks the final packet, and its number is kept under key -1.
                packetsMap.put(-1, packetNo);
            }
            // 存入集合
            tablesMap.put(tableNo, packetsMap);

            LibLog.d(TAG, "progressRTData(2)-tablesMap[" + tablesMap + "],tableNo[" + tableNo + "],uid[" + uid + "]");
            // 如果已经读取较实整个表
            if (packetsMap.size() - 2 == packetNo) {
                // The test compares against the packet just received. For example, packets 1, 2
                // and 3 with the end flag on 3 give size 5, and 5 - 2 == 3. It therefore holds
                // when the final numbered packet is the last one to arrive.
                LibLog.i(TAG, "progressRTData()-[" + uid + "]插座的["
                        + tableNo + "]表已经读完");
                // Table 4 never gets a stored version. Other tables store the version from key 0
                // once complete, so progressVersionTable skips them next time if the version is
                // unchanged.
                if (tableNo != 4 && packetsMap.size() > 0) {
                    // 读表完毕，更新版本
                    Integer version = packetsMap.get(0);
                    if (version != null) {
                        new VersionDao(context).updVersion(uid, tableNo, version);
                    }
                }
                // 是否该设备读表完毕
                if (isFinish(tablesMap)) {
                    // Posts message 255 and returns 0 without scheduling another loss check.
                    if (readHandler != null) {
                        readHandler.sendEmptyMessage(255);
                    }
                    LibLog.e(TAG, "progressRTData()-[" + uid + "]插座已经读完tablesMap[" + tablesMap + "]");
                    return 0;
                }
            }
            // 有时候最后一包没有收到，所以要监听丢包
            LibLog.d(TAG, "progressRTData()-发送延迟消息监听包丢失");
            // Every recorded packet that does not finish the read posts a loss check 1.5 s later.
            // Earlier pending 9 messages are not removed here.
            readHandler.sendEmptyMessageDelayed(9,
                    1500L);
        }
        LibLog.d(TAG, "end progressRTData(" + uid + ")");
        return -1;
    }

    /**
     * 处理定时表数据
     */
    public static void progressTiming(Context context, byte[] data, String uid, int packetLen) {

        // Socket command records are 30 bytes and device records are longer. The record length
        // decides the layout, and each record is turned into a Timing adjusted to local time.
        LibLog.d(TAG, "start progressTiming()-uid[" + uid + "],packageLen[" + packetLen + "]");
        List<Timing> timings = new ArrayList<Timing>();
        // 当前读取位置
        int i = 28;
        // Timings are collected and inserted in one call after the loop. Records parsed before an
        // early break are still saved, and an empty list is passed when none fit.
        while (packetLen > i) {
            if (data.length < i + 2) {
                break;
            }
            // 这条记录的起始点
            int recordStart = i;
            // 这条记录的长度
            int aRecordLen = StringUtil.byte2Int2(data, i) + 2;
            // aRecordLen includes its own 2-byte field. The buffer must hold at least 30 bytes for
            // a socket record, or 40 for a device record, or the full record if that is longer.
            // For example, a length field of 28 gives aRecordLen 30 and needs 30 bytes.
            int minRecordLen = aRecordLen > 30 ? 40 : 30;
            if (data.length < recordStart + Math.max(aRecordLen, minRecordLen)) {
                break;
            }
            i += 2;
            // Timing No
            int timingNo = StringUtil.byte2Int2(data, i);
            i += 2;
            // Timing Name
            byte[] nameByte = new byte[16];
            for (int j = 0; j < nameByte.length; j++) {
                nameByte[j] = data[i + j];
            }
            String name = Tools.bytesToString(nameByte);

            i += 16;
            // 是否为插座命令定时
            boolean isSocket = aRecordLen > 30 ? false : true;
            String command1 = "";
            // Only socket records carry a 2-byte command before the date, which moves the date
            // fields 2 bytes later.
            if (isSocket) {
                int command = StringUtil.byte2Int2(data, i);
                command1 = command + "";
                i += 2;
            }

            LibLog.i(TAG, "progressTiming()-uid[" + uid + "],aRecordLen[" + aRecordLen + "],timingNo[" + timingNo + "],isSocket[" + isSocket + "]");

            // year
            int year = StringUtil.byte2Int2(data, i);
            i += 2;

            // month
            int month = data[i] & 0xff;
            i += 1;
            // day
            int day = data[i] & 0xff;
            i += 1;
            // hour
            int hour = data[i] & 0xff;
            i += 1;
            // minute
            int minute = data[i] & 0xff;
            i += 1;
            // second
            int second = data[i] & 0xff;
            i += 1;
            // week
            int week = data[i] & 0xff;
            i += 1;


            Timing timing = new Timing();
            //不是插座命令的
            if (!isSocket) {
                // DeviceNo
                long deviceNo = StringUtil.bytes2Long(data, i);
                i += 4;

                // ActiveFlag
                int activeFlag = data[i] & 0xff;
                i += 1;

                // Task Type
                int taskType = data[i] & 0xff;
                i += 1;

                LibLog.d(TAG, "progressTiming()-uid[" + uid + "],deviceNo[" + deviceNo + "],activeFlag[" + activeFlag + "],taskType[" + taskType + "]");

                // deviceNo and rfId are read as 4-byte longs and narrowed to int before they are
                // stored.
                timing.setDeviceIndex((int) deviceNo);
                timing.setActiveFlag(activeFlag);
                timing.setTaskType(taskType);
                // For a nonzero task type, an 8-byte command string is followed by a 2-byte length
                // that is only logged; the jump to recordStart + aRecordLen skips the data after
                // it. If these 10 bytes are cut off, the loop ends and the timings gathered so far
                // are still inserted.
                if (taskType != 0) {
                    if (data.length < i + 10) {
                        break;
                    }
                    byte[] price = new byte[8];
                    for (int j = 0; j < price.length; j++) {
                        price[j] = data[i + j];
                    }
                    // 指令
                    String command = Tools.bytesToString(price);
                    i += 8;
                    timing.setCommand(command);
                    // IR命令定时，字符串长度
                    int irlen = StringUtil.byte2Int2(data, i);
                    LibLog.d(TAG, "progressTiming()-uid[" + uid + "],controlCommand[" + command + "],irLen[" + irlen + "],position[" + (i + 2 + irlen) + "]");
                } else {
                    // Task type 0 has a 1-byte order, a 1-byte data value and a 4-byte rf id,
                    // ending exactly at byte 40 of the record.
                    int order = data[i] & 0xff;
                    i += 1;
                    int timingData = data[i] & 0xff;
                    i += 1;
                    long rfId = StringUtil.bytes2Long(data, i);
                    i += 4;

                    timing.setCommand(order + "");
                    timing.setData(timingData);
                    timing.setRfid((int) rfId);
                }

            } else {
                timing.setCommand(command1);
                // A socket command record carries no active flag: it is active, and task type -1
                // marks it for TableManager.
                timing.setActiveFlag(1);
                timing.setTaskType(-1);
            }

            // The next position comes from the length field, so any bytes in the record that were
            // not parsed are skipped.
            i = recordStart + aRecordLen;
            // 将timing放入集合

            timing.setTimingNo(timingNo);
            timing.setName(name);


            timing.setYear(year);
            timing.setMonth(month);
            timing.setDay(day);
            timing.setHour(hour);
            timing.setMinute(minute);
            timing.setSecond(second);
            timing.setWeek(week);
            timing.setUid(uid);

            // The Timing returned by adjustTimeToLocal, not the parsed one, is what gets inserted.
            Timing newTiming = TimingUtil.adjustTimeToLocal(timing);
            timings.add(newTiming);

            LibLog.i(TAG, " progressTiming(" + i + ")-timing=" + newTiming);
        }
        // 存入数据库
        new TimingDao(context).insTimings(timings);
        timings.clear();
        LibLog.d(TAG, "end progressTiming");
    }

    /**
     * 版本表 0:标识
     */
    public static void progressVersionTable(Context context, Handler readHandler, byte[] data, String uid, int packetLen,
                                            ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tablesMap) {
        // Compares each table version sent by the device with the stored one. It builds tablesMap
        // entries for the tables to re-read, always adds table 4, then sends the read commands and
        // schedules messages 9 and 151.
        LibLog.d(TAG, "start progressVersionTables");

        // Stored versions are keyed by table number, and a table with no stored version is read.
        List<Version> itVersions = new VersionDao(context).queryVerionByUid(uid);
        Map<Integer, Integer> curVersions = new HashMap<Integer, Integer>();

        for (Version version : itVersions) {
            curVersions.put(version.getTableNo(), version.getTableVersion());
        }
        // 每条记录的更新
        // 不断在更新的记录数
        int record = 0;
        // 这条记录的起始点
        int i = 28;
        // 是否有定时表
        boolean hasTimingTable = false;
        ConcurrentHashMap<Integer, Integer> packetsMap = null;
        while (packetLen > i) {
            // Each version record needs at least 8 bytes: the length, 2 skipped bytes, the table
            // number and the version.
            if (data.length < i + 8) {
                break;
            }
            // 这条记录的长度
            int aRecordLen = StringUtil.byte2Int2(data, i) + 2;
            i += 2;
            // 跳过2字节
            i += 2;
            // 表号
            int tableNo = StringUtil.byte2Int2(data, i);
            i += 2;
            // 版本号
            int tableVersion = StringUtil.byte2Int2(data, i);
            i += 2;
            LibLog.d(TAG, "progressVersionTable()-tableNo2=" + tableNo + ",插座版本=" + tableVersion + ",手机版本=" + curVersions.get(tableNo));

            // The next offset comes from the record count and this record's length. For example,
            // aRecordLen 8 gives offsets 28, 36 and 44.
            i = 28 + aRecordLen * (record + 1);
            record++;
            // 版本号表暂时没用到
            if (tableNo == 1) {
                continue;
            } else if (tableNo == 3) {
                hasTimingTable = true;
            }
            // 是否要重新读取该表
            if (curVersions.get(tableNo) == null || curVersions.get(tableNo) != tableVersion) {
                // The stored Integer is unboxed for the comparison, and a missing or different
                // version schedules the table for reading.
                LibLog.e(TAG, "要读取[" + uid + "]插座下[ " + tableNo
                        + " ]表,[" + tableVersion + "]版本");
                LibLog.d(TAG, "tablesMap=" + tablesMap + ",packetsMap=" + packetsMap);
                if (tablesMap == null) {
                    tablesMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>>();
                }

                // An existing packetsMap for the table is reused and only its version key is set.
                packetsMap = tablesMap.get(tableNo);
                if (packetsMap == null) {
                    packetsMap = new ConcurrentHashMap<Integer, Integer>();
                }
                packetsMap.put(0, tableVersion);
                // 存入集合
                tablesMap.put(tableNo, packetsMap);
                // Before table 3 is re-read, its old timings are deleted so that progressTiming's
                // inserts do not add to them.
                if (tableNo == 3) {
                    LibLog.d(TAG, "删除[" + uid + "]插座的定时数据");
                    // 删除旧的定时数据
                    new TimingDao(context).delAllTimingsByUid(uid);
                }
            }
        }

        // If table 3 is absent from the version list, the stored timings for the device are
        // removed.
        if (!hasTimingTable) {
            LibLog.d(TAG, "删除[" + uid + "]插座的定时数据");
            // 删除旧的定时数据
            new TimingDao(context).delAllTimingsByUid(uid);
        }

        // 强制读取网关表
        if (tablesMap == null) {
            tablesMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>>();
            packetsMap = new ConcurrentHashMap<Integer, Integer>();
        }
        // Table 4 is always read with a fresh packetsMap and version 0, which is never saved
        // because progressRTData skips version updates for table 4. Table 1 is dropped so that
        // only data tables are tracked.
        packetsMap = new ConcurrentHashMap<Integer, Integer>();
        packetsMap.put(0, 0);
        tablesMap.put(4, packetsMap);
        if (tablesMap.containsKey(1)) {
            tablesMap.remove(1);
        }
        LibLog.e(TAG, "tablesMap=" + tablesMap);

        // Message 7 is cleared. Messages 9 and 151 are cleared before rtTable and posted again
        // after it, leaving one loss check due in 1.5 s and message 151 due in 4 s.
        readHandler.removeMessages(7);

        itVersions.clear();
        curVersions.clear();
        readHandler.removeMessages(9);
        readHandler.removeMessages(151);
        // 读取需要更新的表
        rtTable(context, tablesMap, uid, SocketModelCahce.getModel(context, uid));
        readHandler.sendEmptyMessageDelayed(
                9, 1500L);
        readHandler.sendEmptyMessageDelayed(
                151, 4000L);
        LibLog.d(TAG, "end progressVersionTables");
    }

}
