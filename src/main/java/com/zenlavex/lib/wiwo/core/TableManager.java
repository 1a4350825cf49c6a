/*
 * Builds the binary "tm" request that adds, modifies or deletes one record in a device table.
 * getModifyTableCmd routes by operation type and table name to one builder per case. Each builder
 * first sets the length, command and uid on the inherited BaseReq state, and only then copies
 * super.getReq() as the header. So setLen must come before getReq and the ByteBuffer allocation.
 * After the header comes a 2-byte table number, a 1-byte operation type and the table-specific
 * payload. The filled buffer is then copied into an array of exactly getLen() bytes.
 */
package com.zenlavex.lib.wiwo.core;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.TableUtil;
import com.zenlavex.lib.wiwo.util.Tools;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 增加、删除、修改表
 */
public class TableManager extends BaseReq {

    private static final long serialVersionUID = 435154952716775872L;

    private String TAG = "TableManagementReq";

    /**
     * @param type      0：增加，1：修改，2：删除
     * @param obj
     * @param tableName
     * @return 表操作命令，参数错误时为null
     */
    public byte[] getModifyTableCmd(int type, Object obj, String tableName) throws UnsupportedEncodingException {
        byte[] cmd = null;
        if (type == 2) {
            if (tableName.equals("timing")) {
                cmd = getDeleteTableReq(type, obj, tableName);
            } else {
                LibLog.e(TAG, "错误的表名字tableName[" + tableName + "]");
            }
        } else {
            // 添加和修改的命令基本一致
            if (tableName.equals("timing")) {
                cmd = getTimingTableReq(type, obj);
            } else if (tableName.equals("gateway")) {
                cmd = getGatewayTableReq(type, obj);
            } else {
                LibLog.e(TAG, "错误的表名字tableName[" + tableName + "]");
            }
        }
        return cmd;
    }

    /**
     * 获取删除表命令。
     *
     * @param type
     * @param obj
     * @param tableName
     * @return
     */
    private byte[] getDeleteTableReq(int type, Object obj, String tableName) {
        // obj must be a Timing; only the record's timing number is sent as the index to delete.
        Timing timing = (Timing) obj;
        int index = timing.getTimingNo();
        // The extra 3 bytes are the 2-byte table number plus the 1-byte type, and the final 2
        // bytes are the record index.
        int dataLen = getDefaultLen() + 3 + 2;
        setLen(dataLen);
        setCmd("tm");
        setUid(timing.getUid());
        ByteBuffer bb = ByteBuffer.allocate(getLen());
        bb.put(super.getReq());
        bb.put(Tools.itoReverseb(TableUtil.getTableNoByTableName(tableName), 2));// 表的序号
        bb.put((byte) type);
        bb.put(Tools.itoReverseb(index, 2));// 记录的索引
        bb.flip();
        byte[] cmd = new byte[getLen()];
        bb.get(cmd);
        return cmd;
    }

    /**
     * 获取网关配置表命令。
     *
     * @param type 0：增加，1：修改
     * @param obj
     * @return
     */
    private byte[] getGatewayTableReq(int type, Object obj) {
        byte[] cmd = null;
        if (type != 0 && type != 1) {
            LibLog.e(TAG, "错误的操作类型 type = " + type);
            return cmd;
        }
        Gateway gateway = (Gateway) obj;
        if (gateway.getRemotePassword() == null) {
            return cmd;
        }
        int product = AppTool.obtainProduct(gateway.getModel());
        if (product == -1) {
            return cmd;
        }
        // dataLen 包含L字段
        int dataLen = 0;
        // dataLen counts the 2-byte L field. The fields written for every product add up to 136
        // bytes, which is the size used for product 1. Product 0 appends 4 countdown bytes, giving
        // 140, and firmware 21 or higher adds 2 start-time bytes, giving 142.
        if (gateway.getFirmwareVersion() >= 21) {
            dataLen = 142;
        } else {
            dataLen = 140;
        }
        if (product == 1) {
            dataLen = 136;
        }
        int dLen = getDefaultLen() + 3 + dataLen;
        setLen(dLen);
        setCmd("tm");
        setUid(gateway.getUid());
        ByteBuffer bb = ByteBuffer.allocate(getLen());
        bb.put(super.getReq());
        bb.put(Tools.itoReverseb(4, 2));// 表的序号，网关配置表序号为4
        bb.put((byte) type);
        // For example, a dataLen of 142 is sent as 140 in the L field.
        bb.put(Tools.itoReverseb(dataLen - 2, 2));// L字段不算在内，所以需要减2
        bb.put(Tools.itoReverseb(gateway.getGatewayIndex(), 2));
        bb.put(Tools.itoReverseb(gateway.getVersionID(), 2));
        // The uid, local password, IP and mask values are hex strings packed into fixed widths.
        // The remote password, name and domain name go through StringToBytes at their fixed
        // widths.
        bb.put(StringUtil
                .hexStringToBytes(gateway.getUid() + "", 12));
        bb.put(StringUtil.hexStringToBytes(
                gateway.getLocalPassword() + "", 12));
        bb.put(Tools.StringToBytes(gateway.getRemotePassword(), 12));
        bb.put(Tools.StringToBytes(gateway.getName() + "", 16));
        bb.put(Tools.itoReverseb(gateway.getOperateType(), 2));
        bb.put(Tools.itoReverseb(gateway.getHardwVersion(), 4));
        bb.put(Tools.itoReverseb(gateway.getFirmwareVersion(), 4));
        bb.put(Tools.itoReverseb(gateway.getCC3000FirmwareVersion(), 4));
        bb.put(Tools.itoReverseb(gateway.getStaticServerPort(), 2));// 两个字节的IP端口
        bb.put(StringUtil.hexStringToBytes(gateway.getStaticServerIP() + "", 4));
        bb.put(Tools.itoReverseb(gateway.getDomainServerPort(), 2));
        bb.put(Tools.StringToBytes(gateway.getDomainName(), 40));
        bb.put(StringUtil.hexStringToBytes(gateway.getLocalStaticIP(), 4));
        bb.put(StringUtil.hexStringToBytes(gateway.getLocalGateway(), 4));
        bb.put(StringUtil.hexStringToBytes(gateway.getLocalNetMask(), 4));
        bb.put((byte) gateway.getDST());// 是否夏令时
        bb.put((byte) gateway.getDiscoverMode());
        bb.put((byte) gateway.getTimeZoneSet());
        bb.put((byte) gateway.getTimeZone());
        // These bytes are written only for product 0, which matches the larger dataLen chosen
        // above.
        if (product == 0) {
            bb.put((byte) gateway.getCountdownType());// 倒计时类型
            bb.put((byte) gateway.getCommand());// 倒计时命令
            bb.put(Tools.itoReverseb(gateway.getSecond(), 2));// timer
            if (gateway.getFirmwareVersion() >= 21) {
                bb.put((byte) 0);// 倒计时起始时间
                bb.put((byte) 0);
            }
        }
        // Switches the buffer from writing to reading so that get copies from the start.
        bb.flip();
        LibLog.d(TAG, getLen() + ",buf.length=" + bb.capacity() + ",gateway=" + gateway);
        cmd = new byte[getLen()];
        bb.get(cmd);
        return cmd;
    }

    /**
     * 获取定时表命令。
     *
     * @param type
     * @param obj
     * @return
     */
    private byte[] getTimingTableReq(int type, Object obj) {

        byte[] cmd = null;
        // Any type other than add (0) or modify (1) is rejected with null.
        if (type != 0 && type != 1) {
            LibLog.e(TAG, "错误的操作类型 type = " + type);
            return cmd;
        }

        Timing timing = (Timing) obj;
        int tType = timing.getTaskType();
        // L: 2字节 N：定时表序列号 2字节 Name 16字节 Year：2字节 Month 1字节 Day 1字节 Hour 1字节
        // Minute 1字节 Second 1字节 WeekSet 1 字节 DeviceIndex：4字节 Active 1字节
        // TaskType：1字节 针对不同的任务类型，对应的参数不同
        int dataLen = 30;
        if (tType == 0) {// 外设类任务
            dataLen = 30 + 10;
        } else if (tType == 1) {// IR类型任务，后接N字节IR码
            dataLen = 30 + 14 + timing.getIr().length;
        }
        int dLen = getDefaultLen() + 3 + dataLen;
        setLen(dLen);
        setCmd("tm");
        setUid(timing.getUid());
        ByteBuffer bb = ByteBuffer.allocate(getLen());
        bb.put(super.getReq());
        bb.put(Tools.itoReverseb(3, 2));// 表的序号，定时表为3
        bb.put((byte) type);
        bb.put(Tools.itoReverseb(dataLen - 2, 2));// L字段不算在内，所以需要减2
        bb.put(Tools.itoReverseb(timing.getTimingNo(), 2));
        bb.put(Tools.StringToBytes(timing.getName() + "", 16));
        // IR tasks always use 0 here. Other tasks parse the command string, or "0" when it is
        // null, and a non-numeric string throws NumberFormatException.
        int command = tType == 1 ? 0 : Integer.valueOf(null != timing.getCommand() ? timing.getCommand() : "0");
        if (tType == -1) {
            bb.put(Tools.itoReverseb(command, 2));
        }
        bb.put(Tools.itoReverseb(timing.getYear(), 2));
        bb.put((byte) timing.getMonth());
        bb.put((byte) timing.getDay());
        bb.put((byte) timing.getHour());
        bb.put((byte) timing.getMinute());
        bb.put((byte) timing.getSecond());
        bb.put((byte) timing.getWeek());

        if (tType == 0 || tType == 1) {
            byte[] index = new byte[4];
            // Packs the device index into 4 bytes at offset 0 of a fresh array.
            StringUtil.longTobyte(index, timing.getDeviceIndex(), 4, 0);
            bb.put(index);
            bb.put((byte) timing.getActiveFlag());
            bb.put((byte) timing.getTaskType());
            if (tType == 0) {
                bb.put((byte)command);
                bb.put((byte) timing.getData());
                // The four bytes from itoReverseb are written in the order 3, 0, 1, 2 rather than
                // as returned.
                byte[] rfid = Tools.itoReverseb(timing.getRfid(), 4);
                bb.put(rfid[3]);
                bb.put(rfid[0]);
                bb.put(rfid[1]);
                bb.put(rfid[2]);
            } else if (tType == 1) {
                // IR tasks require a non-null command. A 6- or 7-character name is padded with
                // spaces to 8 before being written into its 8-byte slot.
                String name = timing.getCommand();
                if (name.length() == 6) {
                    name += "  ";
                } else if (name.length() == 7) {
                    name += " ";
                }
                bb.put(Tools.StringToBytes(name + "", 8));
                // A 2-byte length precedes the raw IR bytes, and it must equal the getIr().length
                // used when sizing dataLen.
                bb.put(Tools.itoReverseb(timing.getIr().length, 2));
                LibLog.d(TAG, "实际总容量：" + getLen() + "，分配的总容量" + bb.capacity() + ",dataLen["
                        + dataLen + "],dLen[" + getDefaultLen() + "],command["
                        + name + "]");
                bb.put(timing.getIr());
            }
        }

        bb.flip();
        cmd = new byte[getLen()];
        bb.get(cmd);
        return cmd;
    }
}
