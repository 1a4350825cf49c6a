/*
 * Wraps an SDK DeviceInfo as a DeviceObjs and translates between the SDK's string type codes and
 * endpoint data in both directions. formatStatus turns a type code plus endpoint data into display
 * text made of keys such as device_kai, or a reading with a unit, and matchStatus reduces the same
 * input to an on/triggered flag. For control, sendStatus maps a key through convertStatus to a
 * command value and passes it to NetSDK.controlEndpoint with the stored gateway, device and
 * endpoint ids. updateDevice replaces the stored DeviceInfo before handing its endpoint to the
 * subclass's updateEndpoint.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * 物联设备的基类，提供一些针对物联设备状态通知的基础方法，继承自 DeviceObjs.java
 *
 */
public abstract class  TalletroDevice extends DeviceObjs{
    /**
     * Set by the DeviceInfo constructor and by updateDevice; the String-id constructors leave it
     * null, so sendStatus and subclass commands need one of those two paths first.
     */
    DeviceInfo deviceInfo;
    /**
     * The device must be non-null: its devId becomes the object id, with an empty second argument,
     * and its ids and endpoint fields are logged.
     */
    TalletroDevice(DeviceInfo device, DeviceTypes types){
        super(device.getDevId(), "", types);
        deviceInfo = device;
        LogManager.e(device.getDevId() + "|" + device.getGwId());
        DeviceEPInfo epInfo = device.getDevEPInfo();
        if (epInfo != null) {
            LogManager.e(epInfo.getEpName() + "|" + epInfo.getEp() +"|" + epInfo.getEpData() +"|" + epInfo.getEpStatus() +"|" + epInfo.getEpType() +"|" + epInfo.getEp());
        }
    }

    public TalletroDevice(String id){
        super(id);
    }

    protected TalletroDevice(String id, DeviceTypes deviceTypes) {
        super(id, "", deviceTypes);
    }


    /**
     * Picks the command table by key: 0 gives the "on" value, 1 the "off" value and 2 the third
     * state; any other key gives null. For example, code "26" with key 1 goes to getSecondaryCode
     * and yields "3".
     */
    private static String convertStatus(String code, int type){
        if (type == 0)
            return getPrimaryCode(code);
        else if (type == 1)
            return getSecondaryCode(code);
        else if (type == 2)
            return getTertiaryCode(code);
        else
            return null;
    }



    // 根据设备类型码和端口数据生成状态文本
    public static String formatStatus(String status, String data1, String data2){
        StringBuilder sb = new StringBuilder();
            // Empty data1 returns "" before any code is checked, so every branch below sees
            // non-empty data.
            if (StringUtil.isEmpty(data1))
                return "";
            // Switch types produce two keys joined by a tab. For "10", data1 "11" gives
            // "device_baojing\tdevice_ka"; for the other switch codes the second key depends on
            // data2 instead, with "0" giving device_cafang.
            if (isSwitchType(status)) {
                if ("10".equals(status)) {
                    sb.append(data1.startsWith("1") ? "device_baojing" : "device_daijing").append("\t");
                    sb.append(data1.endsWith("0") ? "device_guan" : "device_ka");
                }
                else {
                    sb.append(data1.startsWith("0") ? "device_daijing" : "device_baojing").append("\t");
                    sb.append(  "0".equals(data2) ? "device_cafang" : "device_bufang");
                }
            } else if ("11".equals(status)) {
                sb.append("0".equals(data1)? "device_guan" : "device_kai");
            } else if ("12".equals(status)) {
                // data1 is read as an integer: 0 shows as device_guan, 100 as device_kai, and
                // anything else as a percentage, so "45" becomes "45%".
                int temperature = StringUtil.toInt(data1);
                sb.append(temperature == 0 ? "device_guan" : 100 == temperature ? "device_kai" : temperature + "%");
            } else if ("15".equals(status)) {
                // Only the first four characters decide: prefix "0101" is on, "0100" is off, and
                // any other prefix shows device_exception.
                sb.append(data1.startsWith("0101")? "device_kai" : data1.startsWith("0100") ? "device_guan" : "device_exception");
            } else if ("16".equals(status)) {
                sb.append(data1.startsWith("0") ? "device_guan" : "device_kai");
            } else if ("17".equals(status)) {
                // Expects "first,second", for example "23,60", which renders as "23", the fixed
                // suffix, a space, then "60%RH"; data without a comma leaves the builder empty, so
                // the result is "".
                if (data1.contains(",")) {
                    String[] t = data1.split(",");
                    sb.append(t[0]).append("\ufffd\ufffd\ufffd");
                    sb.append(" ");
                    sb.append(t[1]).append("%RH");
                }
            } else if ("18".equals(status)) {
                sb.append(data1).append("PPM");
            } else if ("19".equals(status)) {
                sb.append(data1).append("LUX");
            } else if ("20".equals(status)) {
                sb.append(data1).append("PPM");
            }  else if ("26".equals(status)) {
                // 2, 3 and 4 line up with the primary, secondary and tertiary command values sent
                // for code 27, so a sent command reads back as device_kai, device_guan or
                // device_stop.
                sb.append("2".equals(data1)? "device_kai" : "3".equals(data1) ? "device_guan" : "4".equals(data1) ? "device_stop" : "device_exception");
            }  else if ("27".equals(status)) {
                sb.append("2".equals(data1)? "device_kai" : "3".equals(data1) ? "device_guan" : "4".equals(data1) ? "device_stop" : "device_exception");
            }  else if ("28".equals(status)) {
                // "11" or any value starting with '2' is on, and "10", the secondary command for
                // 28, falls through to device_guan.
                sb.append("11".equals(data1) || data1.startsWith("2") ? "device_kai" : "device_guan");
            } else if (isNiukouCode(status)) {
                sb.append(" ");
            } else if ("41".equals(status)) {
                sb.append(data1).append("M3");
            } else if("45".equals(status)){
                sb.append(data1).append("KG");
            } else if ("46".equals(status)) {
                // Splits "distance,obstacle"; "350,1" gives "350MM\tdevice_park_has_obstacle", and
                // an obstacle value other than 0 or 1 gives device_exception.
                if (data1.contains(",")) {
                    String[] temp = data1.split(",");
                    String distance = temp[0];
                    String obstacle = temp[1];
                    sb.append(distance).append("MM").append("\t").append( "0".equals(obstacle) ? "device_park_no_obstacle" : "1".equals(obstacle) ? "device_park_has_obstacle" : "device_exception");
                }
            } else if ( "50".equals(status) || "52".equals(status) || "57".equals(status)|| "61".equals(status)
                    ||  isExcludedCode(status)){
                // Code 13 reaches this branch through isExcludedCode and is judged on the whole
                // value, where only "000" is off; the other codes are judged by their last
                // character, with 0 off, 1 on, and anything else device_exception.
                sb.append("13".equals(status) ? ("000".equals(data1) ? "device_guan" : "device_kai")
                        : data1.endsWith("0") ? "device_guan" : data1.endsWith("1") ? "device_kai" : "device_exception");
            } else if ("65".equals(status) || "66".equals(status) ) {
                // Any value other than 3 or 2 shows device_stop, including "1", the tertiary
                // command value for these codes.
                sb.append("3".equals(data1)? "device_guan" : "2".equals(data1) ? "device_kai" : "device_stop");
            } else if ("67".equals(status) || "69".equals(status)) {
                // data1 is read as three fields: character 0, characters 1–2 and characters 3–4.
                // For example, "11021" gives "device_jiesuo device_yibaoxian device_suoyikai", and
                // anything shorter than five characters returns "".
                if (data1.length() < 5) return "";
                String status0 = data1.substring(0,1);
                String status1 = data1.substring(1,3);
                String status2 = data1.substring(3,5);
                sb.append("1".equals(status0) ? "device_jiesuo" : "2".equals(status0) ? "device_shangsuo" : "3".equals(status0) ? "device_jiesuoyanshi" : "device_exception");
                sb.append(" ");
                sb.append("10".equals(status1) ? "device_yibaoxian" : "11".equals(status1) ? "device_weibaoxian" : "device_exception");
                sb.append(" ");
                sb.append("21".equals(status2) ? "device_suoyikai" : "22".equals(status2) ? "device_suoyiguan" : "23".equals(status2) ? "device_baojing" : "device_exception");
            } else if ("68".equals(status)) {
                if (data1.length() < 5) return "";
                String status0 = data1.substring(0,1);
                String status1 = data1.substring(1,3);
                String status2 = data1.substring(3,5);
                sb.append("1".equals(status0) ? "device_jiesuo" : "2".equals(status0) ? "device_shangsuo" : "device_exception");
                sb.append(" ");
                // Values 31 to 34 append two keys with no separator between them, unlike the
                // space-separated fields around them.
                sb.append("10".equals(status1) ? "device_yibaoxian" : "11".equals(status1) ? "device_weibaoxian" :  "25".equals(status1) ? "device_qiangzhishangsuo" :"26".equals(status1) ? "device_zidongshangsuo" : "30".equals(status1) ? "device_mimajiesuo" :"31".equals(status1) ? "device_niukou1" +  "device_jiesuo" : "32".equals(status1) ? "device_niukou2"+ "device_jiesuo" : "33".equals(status1) ? "device_niukou3"+ "device_jiesuo" : "34".equals(status1) ? "device_niukou4"+ "device_jiesuo" : "device_exception");
                sb.append(" ");
                sb.append("23".equals(status2) ? "device_ruqinbaojing" : "24".equals(status2) ? "device_jiechubaojing" : "29".equals(status2) ? "device_pohuaibaojing" : "device_exception");
            }
        // Codes with no branch, such as "42", give an empty string.
        return sb.toString();
    }


    // 判断端口数据是否表示开启/触发状态
    public static boolean matchStatus(String status, String data1, String data2,boolean checkSpecialEndpoint){
        // Switch code 10 with the flag set is on only when the last character is '1'; without the
        // flag, a leading '1' also counts. The other switch codes with the flag need data2 to
        // start with '1'; without it, they are on when data1 ends with '1' or data2 is non-empty
        // and starts with '0'.
        if (isSwitchType(status)) {
            if ("10".equals(status)) {
                return checkSpecialEndpoint ? data1.endsWith("1") : data1.endsWith("1") ? true : data1.startsWith("1");
            } else {
                if (checkSpecialEndpoint) {
                    return StringUtil.isEmpty(data2) || !data2.startsWith("1") ? false : true;
                } else if (!data1.endsWith("1") && (StringUtil.isEmpty(data2) || !data2.startsWith("0"))) {
                    return false;
                }
                return true;
            }
        } else if ("10".equals(status)) {
            return data1.endsWith("1");
        } else if ("11".equals(status)) {
            return data1.startsWith("1");
        } else if ("12".equals(status)) {
            return "0".equals(data1) ? false : true;
        } else if ("13".equals(status)) {
            // Anything other than exactly "000" counts as on, so "100", the primary value for 13,
            // matches.
            return "000".equals(data1) ? false : true;
        } else if ("15".equals(status)) {
            return data1.startsWith("0101");
        } else if ("16".equals(status)) {
            return data1.startsWith("1");
        }  else if ("26".equals(status)) {
            // For 26 the stop value "4" also counts as on, while 27 treats only "2" as on.
            return "2".equals(data1) || "4".equals(data1) ? true : false;
        }  else if ("27".equals(status)) {
            return "2".equals(data1) ? true : false;
        }  else if ("28".equals(status)) {
            return "11".equals(data1) || data1.startsWith("2")? true : false;
        }  else if ("50".equals(status)) {
            return "1".equals(data1);
        } else if ("51".equals(status)) {
            return "1".equals(data1);
        } else if ("53".equals(status)) {
            return "1".equals(data1);
        }else if ( "52".equals(status)|| "57".equals(status)|| "61".equals(status)) {
            return "1".equals(data1);
        } else if ( "54".equals(status) ||  "58".equals(status)|| "62".equals(status)) {
            return "1".equals(data1);
        } else if ("55".equals(status) ||  "59".equals(status)||  "63".equals(status)){
            return "1".equals(data1);
        } else if ( "56".equals(status)|| "64".equals(status)) {
            return "1".equals(data1);
        } else if ("65".equals(status) || "66".equals(status) ) {
            return data1.startsWith("2");
        }  else if ("67".equals(status)) {
            // Matches values of at least five characters whose first character is 3 or 1, so the
            // primary value "3" sent for 67 is too short to match on its own.
            if (data1.length() < 5) return false;
            else return data1.startsWith("3") || data1.startsWith("1");
        } else if ("68".equals(status)) {
            if (data1.length() < 5) return false;
            else return "1".equals(data1.substring(0,1));
        } else if ("69".equals(status)) {
            return data1.startsWith("1");
        }
        // Unknown codes always report false.
        return false;
    }

    /**
     * Checks only the code, never the data; 17 to 20 and 41 are the codes formatStatus renders as
     * a number with a unit.
     */
    public static boolean isValueType(String status){
        return  ("19".equals(status) || "17".equals(status) || "41".equals(status) || "42".equals(status)
                ||"18".equals(status)|| "20".equals(status));
    }

    /**
     * The first group returns "1", except 13, which returns "100". For example, "12" returns
     * "100", which formatStatus shows as device_kai, and unknown codes return null, which
     * sendStatus passes on unchanged.
     */
    private static String getPrimaryCode(String status){
        if ( "16".equals(status) || "50".equals(status) || "54".equals(status)
                || "55".equals(status) || "56".equals(status)|| "58".equals(status)
                || "59".equals(status)|| "62".equals(status)|| "63".equals(status)
                || "64".equals(status)
                || "51".equals(status)|| "53".equals(status)|| "52".equals(status)
                || "57".equals(status)|| "61".equals(status)|| isExcludedCode(status))
            return "13".equals(status) ? "100" : "1";
        else if (isSwitchType(status))
            return "1";
        else if ("11".equals(status) || "12".equals(status))
            return "100";
        else if ("13".equals(status))
            return "100";
        else if ("15".equals(status))
            return "11";
        else if ("26".equals(status) || "27".equals(status))
            return "2";
        else if ("28".equals(status))
            return "11";
        else if ("65".equals(status) || "66".equals(status))
            return "2";
        else if ("67".equals(status))
            return "3";
        else if ("68".equals(status) || "69".equals(status))
            return "1";
        return null;
    }

    /**
     * Only 27 ("4") and 65/66 ("1") have a third state, and formatStatus shows both values as
     * device_stop; every other code returns null.
     */
    private static String getTertiaryCode(String status){
        if ("27".equals(status))
            return "4";
        else if ("65".equals(status) || "66".equals(status))
            return "1";
        return null;
    }


    private static boolean isNiukouCode(String status){
        return "32".equals(status) ||"33".equals(status) ||"34".equals(status);
    }


    /**
     * Covers 01–05 and 07–10, but not 06; formatStatus and matchStatus test this before any single
     * code, so 10 is always handled in their switch branches.
     */
    private static boolean isSwitchType(String status){
        return "01".equals(status) || "02".equals(status)|| "03".equals(status)|| "04".equals(status)
                || "05".equals(status)|| "07".equals(status)|| "08".equals(status)|| "09".equals(status)
                ||  "10".equals(status);
   }



    /**
     * The "off" counterpart of getPrimaryCode. For example, 26/27 send "3", which formatStatus
     * shows as device_guan, and 67-69 send "2", which shows as device_shangsuo.
     */
    private static String getSecondaryCode(String status){
        if ( "16".equals(status) || "50".equals(status) || "54".equals(status)
                || "55".equals(status) || "56".equals(status)|| "58".equals(status)
                || "59".equals(status)|| "62".equals(status)|| "63".equals(status)
                || "64".equals(status)
                || "51".equals(status)|| "53".equals(status)|| "52".equals(status)
                || "57".equals(status)|| "61".equals(status)|| isExcludedCode(status))
            return "13".equals(status) ? "000" : "0";
        else if (isSwitchType(status))
            return "0";
        else if ("11".equals(status) || "12".equals(status))
            return "0";
        else if ("13".equals(status))
            return "000";
        else if ("15".equals(status))
            return "10";
        else if ("26".equals(status) || "27".equals(status))
            return "3";
        else if ("28".equals(status))
            return "10";
        else if ("65".equals(status) || "66".equals(status))
            return "3";
        else if ("67".equals(status) || "68".equals(status)|| "69".equals(status))
            return "2";
        return null;
    }


    /**
     * The shared group that gets 1/0 commands from getPrimaryCode/getSecondaryCode and is rendered
     * by last character in formatStatus; 13 is listed here, but each of those methods gives it its
     * own value.
     */
    private static boolean isExcludedCode(String status){
        return "54".equals(status) || "55".equals(status)|| "56".equals(status)
                || "58".equals(status)|| "59".equals(status)|| "62".equals(status)
                || "63".equals(status)|| "64".equals(status)
                || "51".equals(status)|| "53".equals(status)
                || "13".equals(status);
    }


    void sendStatus(int key){
        // The type code comes from the stored DeviceInfo, so deviceInfo must be non-null; when
        // endpoint info is missing, the command still goes out with a null endpoint code and type.
        String status = convertStatus(deviceInfo.getType(), key);
        String epcode = null;
        String epId =  null;
        DeviceEPInfo device = deviceInfo.getDevEPInfo();
        if (device != null ){
            epcode = device.getEp();
            epId = device.getEpType();
        } else {
            LogManager.e("none epinfo");
        }
        NetSDK.controlEndpoint(deviceInfo.getGwId(), deviceInfo.getDevId(), epcode, epId, status);
    }

    void  sendStatus(int key, int we){
        String status = convertStatus(deviceInfo.getType(), key);
        String epcode = null;
        String epId =  null;
        DeviceEPInfo device = deviceInfo.getDevEPInfo();
        if (device != null ){
            epcode = device.getEp();
            epId = device.getEpType();
        } else {
            LogManager.e("none epinfo");
        }
        NetSDK.controlEndpoint(deviceInfo.getGwId(), deviceInfo.getDevId(), epcode, epId, status);
    }


    // 更新端口信息
    public abstract void updateEndpoint(DeviceEPInfo device);

    public void updateDevice(DeviceInfo info) {
        // The field is replaced before updateEndpoint runs, so subclass code that reads
        // deviceInfo, such as sendLockCommand, already sees the new gateway and endpoint.
        deviceInfo = info;
        updateEndpoint(info.getDevEPInfo());
    }

    void logEndpointInfo(DeviceEPInfo epInfo) {
        if (epInfo == null) {
            LogManager.e("epinfo ==null");
        } else {
            LogManager.e(epInfo.getEp() + "|" + epInfo.getEpName() + "|" + epInfo.getEpData() +"|"  +epInfo.getEpData() +"|" +epInfo.getEpType() );
        }
    }
}
