/*
 * Translates between six-digit TV command strings and numeric key numbers in both directions, and
 * infers a device type from a command's leading digits. command2TvKeynum and tvKeynum2Command hold
 * the same pairs, so a listed command survives a round trip: "310123" gives key 28, and 28 gives
 * back "310123". Unknown commands give key -1, and unknown keys give a null command.
 */
package com.zenlavex.lib.wiwo.util;

/**
 * 1.指令和按键值的转换
 *
 */
public class CommandUtil {

	/**
	 * 根据指令获取键号
	 * @param command
	 * @return 返回键号
	 */
	public static int command2TvKeynum(String command) {
		// Null, empty and unrecognised commands all return -1. Matching is exact string equality,
		// so surrounding spaces or extra characters fail.
		int keynum = -1;
		
		if(command == null || command.length() == 0){
			return keynum;
		}
		if("310111".equals(command)) { // 设备待机
			keynum = 0;
		}
		else if("310101".equals(command)) { // 0 
			keynum = 5;
		}
		else if("310102".equals(command)) { // 1 
			keynum = 6;
		}
		else if("310103".equals(command)) { // 2 
			keynum = 7;
		}
		else if("310104".equals(command)) { // 3
			keynum = 8;
		}
		else if("310105".equals(command)) { // 4
			keynum = 9;
		}
		else if("310106".equals(command)) { // 5
			keynum = 10;
		}
		else if("310107".equals(command)) { // 6
			keynum = 11;
		}
		else if("310108".equals(command)) { // 7
			keynum = 12;
		}
		else if("310109".equals(command)) { // 8
			keynum = 13;
		}
		else if("310118".equals(command)) { // 9
			keynum = 14;
		}
		else if("310100".equals(command)) { // 10+
			keynum = 15;
		}
		else if("310129".equals(command)) { // 向上
			keynum = 24;
		}
		else if("310120".equals(command)) { // 向下
			keynum = 25;
		}
		else if("310121".equals(command)) { // 向左
			keynum = 26; 
		}
		else if("310122".equals(command)) { // 向右
			keynum = 27; 
		}
		else if("310123".equals(command)) { // OK
			keynum = 28; 
		}
		else if("310119".equals(command)) { // 菜单
			keynum = 29; 
		}
		else if("310126".equals(command)) { // 返回
			keynum = 31;
		}
		else if("310124".equals(command)) { // 退出
			keynum = 32;
		}
		else if("310113".equals(command)) { // 减键（减音量）
			keynum = 33;
		}
		else if("310114".equals(command)) { // 增键（增音量）
			keynum = 34;
		}
		else if("310115".equals(command)) { // <-(减频道)
			keynum = 35;
		}
		else if("310116".equals(command)) { // ->（加频道）
			keynum = 36;
		}
		else if("310112".equals(command)) { // 静音
			keynum = 37;
		}
		else if("310131".equals(command)) { // 设备开机
			keynum = 4;
		}
		return keynum;
	}
	/**
	 * 根据指令获取设备类型
	 * @param command
	 * @return 返回设备类型
	 */
	public static int getDeviceTypeByCommand(String command) {
		int deviceType = 0;
		String dFlag;
		// The command must be longer than three characters, otherwise type 0 is returned.
		// Three-character prefixes are tested first and four-character prefixes only when none of
		// them match.
		if(command != null && command.length() > 3){
			//获取指令前三位用以判断
			dFlag = command.substring(0, 3);
		}else{
			return deviceType;
		}
		if(dFlag.equals("311")){
			deviceType = 5;//多媒体设备子类型
			return deviceType;
		}else if(dFlag.equals("330")){//电视盒子
			deviceType = 19; //自定义电视盒子
			return deviceType;
		}else if(dFlag.equals("340")){//扫地机器人
			deviceType = 17; //自定义扫地机器人
			return deviceType;
		}else if(dFlag.equals("350")){//空气净化机
			deviceType = 21; //自定义空气净化机
			return deviceType;
		}else if(dFlag.equals("360")){//风扇
			deviceType = 20; //自定义风扇
			return deviceType;
		}
		//获取指令前四位用以判断
		dFlag = command.substring(0, 4);
		if(dFlag.equals("3101")){//多媒体设备大类型
			deviceType = 6;//多媒体设备子类型
			return deviceType;
		}else if(dFlag.equals("3102")){//多媒体设备大类型
			deviceType = 18;//多媒体设备子类型
			return deviceType;
		}
		// Commands whose prefixes match none of the listed values fall through with type 0.
		return deviceType;
	}
	/**
	 * 根据键号获取指令.
	 * @param keynum
	 * @return
	 */
	public static String tvKeynum2Command(int keynum) {
		String command = null;
		
		// Only keys 0 to 37 are looked up. Keys inside that range without a case, such as 1 to 3,
		// 16 to 23 and 30, hit default and also return null.
		if(keynum < 0 || keynum > 37){
			return command;
		}
		switch (keynum) {
		case 0: //设备待机
			command = "310111";
			break;
		case 5: // 0 
			command = "310101";
			break;
		case 6: // 1 
			command = "310102";
			break;
		case 7: // 2 
			command = "310103";
			break;
		case 8: // 3
			command = "310104";
			break;
		case 9: // 4
			command = "310105";
			break;
		case 10: // 5
			command = "310106";
			break;
		case 11: // 6
			command = "310107";
			break;
		case 12: // 7
			command = "310108";
			break;
		case 13: // 8
			command = "310109";
			break;
		case 14: // 9
			command = "310118";
			break;
		case 15: // 10+
			command = "310100";
			break;
		case 24: // 向上
			command = "310129";
			break;
		case 25: // 向下
			command = "310120";
			break;
		case 26: // 向左
			command = "310121"; 
			break;
		case 27: // 向右
			command = "310122"; 
			break;
		case 28: // OK
			command = "310123"; 
			break;
		case 29:// 菜单
			command = "310119"; 
			break;
		case 31:// 返回
			command = "310126";
			break;
		case 32:// 退出
			command = "310124";
			break;
		case 33:// 减键（减音量）
			command = "310113";
			break;
		case 34:// 增键（增音量）
			command = "310114";
			break;
		case 35:// <-(减频道)
			command = "310115";
			break;
		case 36:// ->（加频道）
			command = "310116";
			break;
		case 37: // 静音
			command = "310112";
			break;
		case 4: // 设备开机
			command = "310131";
			break;
		default:
			break;
		}
		return command;
	}
}
