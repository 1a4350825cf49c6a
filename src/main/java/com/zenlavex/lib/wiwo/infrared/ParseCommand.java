/*
 * Reads infrared code files for a device and walks them as back-to-back records, each with a
 * 2-byte length at offsets 4 and 5 that covers the whole record. readRecordLength guards every
 * walk: it rejects a record whose header or declared length runs past the data, and each loop
 * stops at the first rejected record. Air-conditioner records carry power, mode, temperature, wind
 * and wind-direction bytes at offsets 18 to 22, which are packed into a command string. TV records
 * carry a key index at offset 14, which CommandUtil maps to a command, and a turn flag at offset
 * 18. The public methods read the file from the directory InfraredHelper prepares, then build
 * Infrared objects, fill command-to-bytes maps, or search for the record matching an air command.
 */
package com.zenlavex.lib.wiwo.infrared;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Infrared;
import com.zenlavex.lib.wiwo.util.CommandUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseCommand {
	private static final String TAG = "ParseCommand";

	/** 记录头部中长度字段之后的最小记录长度 */
	private static final int RECORD_LENGTH_FIELD_END = 6;
	/** 空调记录需包含到风向字段 */
	private static final int AIR_RECORD_MIN_LENGTH = 23;
	/** 电视记录需包含到转台标志字段 */
	private static final int TV_RECORD_MIN_LENGTH = 19;

	/**
	 * 读取从position开始的记录长度，长度不足或超出数据范围时返回-1
	 */
	private static int readRecordLength(byte[] data, int position,
			int minLength) {
		// Rejecting a position past length - 6 makes sure the bytes up to the length field exist;
		// e.g. with 50 bytes, position 45 fails because 45 > 44.
		if (position < 0 || position > data.length - RECORD_LENGTH_FIELD_END) {
			return -1;
		}
		int len = StringUtil.byte2Int2(data, position + 4);
		// The length counts the whole record from position, so it must fit in the remaining bytes;
		// e.g. with 50 bytes, position 40 and len 12 fail because 12 > 10. Every caller passes a
		// minLength of at least 6, so an accepted length always moves the walk forward and the
		// loops end.
		if (len < minLength || len > data.length - position) {
			return -1;
		}
		return len;
	}

	/**
	 * 获取红外文件的红外集合
	 */
	public static List<byte[]> obtainFileInfrareds(byte[] infrareds) {
		// Returns an empty list for null or empty input, and stops at the first rejected record,
		// keeping the records found before it.
		List<byte[]> irs = new ArrayList<byte[]>();
		if (infrareds != null && infrareds.length > 0) {
			int length = infrareds.length;
			int position = 0;
			while (position < length) {
				int length2 = readRecordLength(infrareds, position,
						RECORD_LENGTH_FIELD_END);
				if (length2 < 0) {
					LibLog.e(TAG, "obtainFileInfrareds()-invalid record at position[" + position + "]");
					break;
				}
				String data = "";
				// Each byte becomes two uppercase hex digits, with a leading zero for single
				// digits, and StringUtil.hexStringToBytes turns the string back into one array per
				// record.
				for (int i = position; i < position + length2; i++) {
					String irString = Integer.toHexString(infrareds[i] & 0xFF)
							.toUpperCase();
					if (irString.length() == 1) {
						irString = "0" + irString;
					}
					data += irString;
				}
				byte[] ir = StringUtil.hexStringToBytes(data);
				irs.add(ir);
				position += length2;
			}
		}
		return irs;
	}

	/**
	 * 空调指令验证<需要空调指令，根据空调指令获取对应的状态,然后和从文件解析得到的红外作比较>
	 * 
	 * @param command
	 * @param infrareds
	 * @return
	 */
	public static byte[] parseAirCommand(String command, byte[] infrareds) {
		byte[] aircommand = null;
		// Returns null when command or data is null or empty, or when no record matches.
		if (command != null && infrareds != null && infrareds.length > 0) {
			// The command is read by character position, so it needs at least six characters, with
			// single digits for power, mode, wind and direction; otherwise Integer.valueOf throws
			// NumberFormatException. For example, "2102026" gives power 1, mode 0, wind 2,
			// direction 0 and temperature 26, the layout parseAirInfrareds builds.
			int mPower = Integer.valueOf(command.substring(1, 2));
			int mMode = Integer.valueOf(command.substring(2, 3));
			// 指令格式: "2"+power+mode+wind+windDir+temp
			int mTemp = Integer.valueOf(command.substring(5));
			int mWind = Integer.valueOf(command.substring(3, 4));
			int mWindDir = Integer.valueOf(command.substring(4, 5));
			int allLenght = infrareds.length;
			LibLog.i(TAG, "parseAirCommand()-mPower[" + mPower + "],mMode["
					+ mMode + "],mTemp[" + mTemp + "],mWind[" + mWind
					+ ",mWindDir[" + mWindDir + "],allLenght[" + allLenght
					+ "]");
			int position = 0;
			while (position < allLenght) {
				LibLog.d(TAG, "parseAirCommand()-position[" + position
						+ "],startPos[" + position + "]");
				int startPos = position + 4;
				// 长度(Int2)
				int infraredlen = readRecordLength(infrareds, position,
						AIR_RECORD_MIN_LENGTH);
				if (infraredlen < 0) {
					LibLog.e(TAG, "parseAirCommand()-invalid record at position[" + position + "]");
					break;
				}
				// Skips 4+2+4+2+2+2+2 bytes, so the five state bytes sit at offsets 18 to 22 of
				// the record; AIR_RECORD_MIN_LENGTH of 23 keeps them inside it.
				int irValue = startPos + 2 + 4 + 2 + 2 + 2 + 2;
				byte[] ir = new byte[infraredlen];

				int power = infrareds[irValue] & 0xff;
				int mode = infrareds[++irValue] & 0xff;
				int temp = infrareds[++irValue] & 0xff;
				int wind = infrareds[++irValue] & 0xff;
				int windDir = infrareds[++irValue] & 0xff;
				irValue = irValue + 2;
				LibLog.d(TAG, "parseAirCommand()-length[" + infraredlen
						+ "],power[" + power + "],mode[" + mode + "],temp["
						+ temp + "],wind[" + wind + ",windDir[" + windDir + "]");
				String data = "";
				for (int i = position; i < position + infraredlen; i++) {
					String irString = Integer.toHexString(infrareds[i] & 0xFF)
							.toUpperCase();
					if (irString.length() == 1) {
						irString = "0" + irString;
					}
					data += irString;
				}
				LibLog.i(TAG, "parseAirCommand()-解析得到的红外码:" + data);
				// The first record whose five bytes equal the parsed values wins; later records
				// with the same state are never reached.
				if (power == mPower && mode == mMode && temp == mTemp
						&& wind == mWind && windDir == mWindDir) {// 如果相同的话，则返回
					aircommand = StringUtil.hexStringToBytes(data);
					LibLog.i(TAG, "parseAirCommand()-------------ir["
							+ aircommand + "]");
					break;// 如果查找到的话，则跳出循环
				}
				position = position + infraredlen;
				LibLog.d(TAG, "parseAirCommand()-position[" + position + "]");
			}
		}
		return aircommand;
	}

	/**
	 * 解析空调红外文件
	 * 
	 * @param ctx
	 * @param infrareds
	 *            红外文件数据
	 * @param device
	 *            设备
	 * @return List<Infrared> 返回红外数据
	 */
	private static List<Infrared> parseAirInfrareds(Context ctx,
			byte[] infrareds, Device device) {
		LibLog.d(TAG, "parseAirInfrareds()-start");
		List<Infrared> irs = null;
		// Returns null, not an empty list, when device is null or the data is null or empty.
		if (device != null && infrareds != null && infrareds.length > 0) {// 空调根据各档位的状态制定红外指令
			int length = infrareds.length;
			// irIndex runs upward in record order starting at the value returned here: with 100,
			// the records get 100, 101, 102.
			int index = Tools.getIndex();
			int counter = 0;
			int position = 0;
			int deviceIndex = device.getDeviceIndex();
			String uid = device.getUid();
			int rfid = device.getRfid();
			irs = new ArrayList<Infrared>();
			StringBuffer sb = new StringBuffer();
			String command;
			while (position < length) {
				int startPos = position + 4;
				// 长度(Int2)
				int lenght = readRecordLength(infrareds, position,
						AIR_RECORD_MIN_LENGTH);
				if (lenght < 0) {
					LibLog.e(TAG, "parseAirInfrareds()-invalid record at position[" + position + "]");
					break;
				}
				int owner = startPos + 2 + 4 + 2 + 2 + 2 + 2;
				byte[] ir = new byte[lenght];
				int power = infrareds[owner] & 0xff;
				int mode = infrareds[++owner] & 0xff;
				int temp = infrareds[++owner] & 0xff;
				int wind = infrareds[++owner] & 0xff;
				int windDir = infrareds[++owner] & 0xff;
				owner = owner + 1;
				owner = owner + 1;
				// The command is "2" followed by power, mode, wind, direction and temperature in
				// decimal, with no separators. For example, bytes 1, 0, 26, 2, 0 at offsets 18 to
				// 22 give "2102026". A field above 9 adds digits and shifts the positions that
				// parseAirCommand reads.
				sb.setLength(0);
				sb.append(2);
				sb.append(power);
				sb.append(mode);
				sb.append(wind);
				sb.append(windDir);
				sb.append(temp);
				command = sb.toString();
				// The stored ir is the whole record, header included.
				ir = Arrays.copyOfRange(infrareds, position, position + lenght);

				Infrared infrared = new Infrared();
				infrared.setCommand(command);
				infrared.setDeviceIndex(deviceIndex);
				infrared.setIr(ir);
				infrared.setLength(ir == null ? 0 : ir.length);
				infrared.setIrIndex(index + counter);
				infrared.setRfid(rfid);
				infrared.setUid(uid);
				irs.add(infrared);
				counter++;
				position = position + lenght;
			}
			LibLog.d(TAG, "parseInfrareds()-end");
		} else {
			LibLog.d(TAG, "parseAirInfrareds()-end");
		}
		return irs;
	}

	/**
	 * The whole file. The buffer is sized from available(), and the contents are parsed as
	 * records whatever they hold. The stream is closed even when the read fails.
	 */
	private static byte[] readFile(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			byte[] infrareds = new byte[in.available()];// 无论有没有红外都是把它作为红外
			in.read(infrareds);
			return infrareds;
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the device's file and dispatches on device type: 5 goes to the air parser, 6 to the TV
	 * parser, and any other type returns null. device must be non-null, because getFilename is
	 * called outside the try blocks. Read errors and parse exceptions are printed and also yield
	 * null.
	 */
	public static List<Infrared> parseInfraredsByFile(Context ctx,
			Device device) {
		List<Infrared> irs = null;
		InfraredHelper infraredHelper = new InfraredHelper();
		// 初始化本地存储文件夹
		infraredHelper.initDir(ctx);
		String fileDir = infraredHelper.getDir(ctx);
		String fileName = device.getFilename();
		LibLog.d(TAG, "parseInfraredsByFile()-device[" + device + "]dir["
				+ fileDir + "]");
		try {
			byte[] infrareds = readFile(new File(fileDir, fileName));

			try {
				int deviceType = device.getDeviceType();
				switch (deviceType) {
				case 5:
					irs = parseAirInfrareds(ctx, infrareds, device);
					break;
				case 6:
					irs = parseTvInfrareds(ctx, infrareds, device);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return irs;
	}

	/**
	 * 解析电视红外文件
	 * 
	 * @param ctx
	 * @param fileInfrareds
	 *            红外文件数据
	 * @param device
	 *            设备
	 * @return List<Infrared> 返回红外数据
	 */
	private static List<Infrared> parseTvInfrareds(Context ctx,
			byte[] fileInfrareds, Device device) {
		// Has no null check, unlike the air parser, so data and device must be non-null.
		int length = fileInfrareds.length;
		int deviceIndex = device.getDeviceIndex();
		String uid = device.getUid();
		int rfid = device.getRfid();
		int position = 0;
		int couter = 0;
		List<Infrared> irs = new ArrayList<Infrared>();
		int index = Tools.getIndex();
		int turn = 0;// 假定没有转台情况
		while (position < length) {
			int startPos = position + 4;
			// 包总长度(Int2)
			int lenght = readRecordLength(fileInfrareds, position,
					TV_RECORD_MIN_LENGTH);
			if (lenght < 0) {
				LibLog.e(TAG, "parseTvInfrareds()-invalid record at position[" + position + "]");
				break;
			}
			// Record offsets are TV_INDEX at 12-13, ITEM_INDEX at 14-15, two skipped bytes, then
			// the turn flag at 18, which TV_RECORD_MIN_LENGTH of 19 keeps inside the record.
			startPos = startPos + 2 + 4 + 2;
			// 电视环境下为电视的TV_INDEX(int2)
			int TV_INDEX = StringUtil.byte2Int2(fileInfrareds, startPos);
			startPos = startPos + 2;
			// 按键ITEM_INDEX(int2)
			int ITEM_INDEX = StringUtil.byte2Int2(fileInfrareds, startPos);
			startPos = startPos + 2 + 2;
			// 转台标志(Int1)
			byte turnFlag = fileInfrareds[startPos];
			startPos = startPos + 1;
			// 无用(Int1)
			startPos = startPos + 1;
			// position advances before the copy, so position - lenght below points back to this
			// record's start.
			position = position + lenght;
			// couter rises before use, and also for keys with no command, so irIndex starts at
			// Tools.getIndex() + 1 and skipped keys leave gaps: with 100 and an unmapped second
			// record, the indices are 101 and 103.
			couter++;
			String command = CommandUtil.tvKeynum2Command(ITEM_INDEX);

			LibLog.i(TAG, "saveTvinfraredsToMap()-TV_INDEX=" + TV_INDEX
					+ ",ITEM_INDEX=" + ITEM_INDEX + ",command=" + command
					+ ",position=" + position + ",startPos=" + position);
			if (command != null) {
				byte[] ir = Arrays.copyOfRange(fileInfrareds, position
						- lenght, position);

				Infrared infrared = new Infrared();
				infrared.setCommand(command);
				infrared.setDeviceIndex(deviceIndex);
				infrared.setIr(ir);
				infrared.setLength(ir == null ? 0 : ir.length);
				infrared.setIrIndex(index + couter);
				infrared.setRfid(rfid);
				infrared.setUid(uid);
				infrared.setTurn(turn);
				infrared.setPreviousStatus(0);// 默认没有上一个状态
				// turnStatus holds this record's own flag, while turn becomes 1 only after a
				// flagged record is seen, so earlier records carry 0 until the loop below.
				infrared.setTurnStatus(turnFlag == 0 ? 0 : 1);// 转台状态
				turn = turnFlag == 0 ? turn : 1;// 是否存在转台情况
				irs.add(infrared);
				LibLog.d(TAG,
						"saveTvinfraredsToMap()-command=" + command + ",ir="
								+ StringUtil.bytes2HexString(ir));
			} else {
				LibLog.e(TAG, "saveTvinfraredsToMap()-command为空");
			}
		}

		// 如果存在转台情况，且红外集合不为空，则标志所有红外的转台状态
		if (turn != 0 && !irs.isEmpty()) {
			for (Infrared infrared : irs) {
				infrared.setTurn(turn);
			}
		}
		return irs;
	}

	/**
	 * 保存空调解析得到的红外
	 * 
	 * @param fileInfrareds
	 * @param irMaps
	 */
	private static void saveAirInfraredsToMap(byte[] fileInfrareds,
			Map<String, byte[]> irMaps) {
		// Keys are built as in parseAirInfrareds. Map.put replaces an existing key, so the last
		// record with a given state wins, unlike parseAirCommand, which keeps the first.
		int length = fileInfrareds.length;
		int position = 0;
		StringBuffer sb = new StringBuffer();
		while (position < length) {
			int startPos = position + 4;
			// 长度(Int2)
			int lenght = readRecordLength(fileInfrareds, position,
					AIR_RECORD_MIN_LENGTH);
			if (lenght < 0) {
				LibLog.e(TAG, "saveAirInfraredsToMap()-invalid record at position[" + position + "]");
				break;
			}
			int owner = startPos + 2 + 4 + 2 + 2 + 2 + 2;
			byte[] ir = new byte[lenght];
			int power = fileInfrareds[owner] & 0xff;
			int mode = fileInfrareds[++owner] & 0xff;
			int temp = fileInfrareds[++owner] & 0xff;
			int wind = fileInfrareds[++owner] & 0xff;
			int windDir = fileInfrareds[++owner] & 0xff;
			owner = owner + 1;
			owner = owner + 1;
			sb.setLength(0);
			sb.append(2);
			sb.append(power);
			sb.append(mode);
			sb.append(wind);
			sb.append(windDir);
			sb.append(temp);
			String command = sb.toString();
			ir = Arrays.copyOfRange(fileInfrareds, position, position + lenght);
			irMaps.put(command, ir);
			position = position + lenght;
			LibLog.d(TAG, "saveInfraredsToSQLite()-command[" + command + "],"
					+ "ir[" + StringUtil.bytesToHexString(ir) + "]");
		}
	}

	/**
	 * 保存红外文件
	 * 
	 * @param deviceType
	 * @param infraredsFileData
	 * @param irMaps
	 */
	private static void saveInfraredsToMap(int deviceType,
			byte[] infraredsFileData, Map<String, byte[]> irMaps) {
		LibLog.d(TAG, "saveInfraredsToMap()-start");
		// The map is cleared before filling, so it ends holding only this file's records, and a
		// device type other than 5 or 6 leaves it empty. Null data or a null map only logs an
		// error and touches nothing.
		if (infraredsFileData != null && irMaps != null) {
			if (irMaps.size() > 0)
				irMaps.clear();
			switch (deviceType) {
			case 5:
				saveAirInfraredsToMap(infraredsFileData, irMaps);
				break;
			case 6:
				saveTvinfraredsToMap(infraredsFileData, irMaps);
				break;
			}
			LibLog.d(TAG, "saveInfraredsToMap()-end");
		} else {
			LibLog.e(TAG, "saveInfraredsToMap()-end");
		}
	}

	/**
	 * A null context, file name or map only logs an error. A read failure leaves the map
	 * untouched, while an exception during parsing leaves it cleared and partly filled.
	 */
	public static void saveInfraredToMap(Context ctx, int deviceType,
			String fileName, Map<String, byte[]> irMaps) {
		if (ctx != null && fileName != null && irMaps != null) {
			InfraredHelper infraredHelper = new InfraredHelper();
			// 初始化本地存储文件夹
			infraredHelper.initDir(ctx);
			String fileDir = infraredHelper.getDir(ctx);
			LibLog.d(TAG, "saveInfraredToMap()-filename[" + fileName + "]dir["
					+ fileDir + "]");
			try {
				byte[] infrareds = readFile(new File(fileDir, fileName));
				try {
					saveInfraredsToMap(deviceType, infrareds, irMaps);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			LibLog.e(TAG, "saveInfraredToMap()-context=" + ctx + ",filename="
					+ fileName + ",irMaps=" + irMaps);
		}
	}

	/**
	 * 保存电视解析得到的红外集合
	 * 
	 * @param ctx
	 * @param fileName
	 * @param irMaps
	 * @param irTurnMaps
	 */
	public static void saveTvinfraredsToMap(Context ctx, String fileName,
			Map<String, byte[]> irMaps, Map<String, byte[]> irTurnMaps) {
		// Unlike the private overload, this method clears neither map and checks nothing for null.
		// Records with a zero turn flag go to irMaps and all others to irTurnMaps, keyed by
		// command, so a repeated command overwrites the earlier entry. A read failure is printed
		// and leaves both maps as they were.
		InfraredHelper infraredHelper = new InfraredHelper();
		// 初始化本地存储文件夹
		infraredHelper.initDir(ctx);
		String fileDir = infraredHelper.getDir(ctx);
		LibLog.d(TAG, "parseInfraredsByFile()-filaName[" + fileName + "]dir["
				+ fileDir + "]");

		try {
			byte[] fileInfrareds = readFile(new File(fileDir, fileName));
			int length = fileInfrareds.length;
			int position = 0;
			while (position < length) {
				int startPos = position + 4;
				// 包总长度(Int2)
				int lenght = readRecordLength(fileInfrareds, position,
						TV_RECORD_MIN_LENGTH);
				if (lenght < 0) {
					LibLog.e(TAG, "saveTvinfraredsToMap()-invalid record at position[" + position + "]");
					break;
				}
				startPos = startPos + 2 + 4 + 2;
				// 电视环境下为电视的TV_INDEX(int2)
				int TV_INDEX = StringUtil.byte2Int2(fileInfrareds, startPos);
				startPos = startPos + 2;
				// 按键ITEM_INDEX(int2)
				int ITEM_INDEX = StringUtil.byte2Int2(fileInfrareds, startPos);
				startPos = startPos + 2 + 2;
				// 转台标志(Int1)
				byte turn = fileInfrareds[startPos];
				startPos = startPos + 1;
				// 无用(Int1)
				startPos = startPos + 1;
				position = position + lenght;
				// Keys that CommandUtil cannot map are logged and skipped.
				String command = CommandUtil.tvKeynum2Command(ITEM_INDEX);

				LibLog.i(TAG, "saveTvinfraredsToMap()-TV_INDEX=" + TV_INDEX
						+ ",ITEM_INDEX=" + ITEM_INDEX + ",command=" + command
						+ ",position=" + position + ",startPos=" + position);
				if (command != null) {
					byte[] ir = Arrays.copyOfRange(fileInfrareds, position
							- lenght, position);
					if (turn == 0) {
						irMaps.put(command, ir);
					} else {
						irTurnMaps.put(command, ir);
					}
					LibLog.d(TAG, "saveTvinfraredsToMap()-command=" + command
							+ ",ir=" + StringUtil.bytes2HexString(ir));
				} else {
					LibLog.e(TAG, "saveTvinfraredsToMap()-command为空");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LibLog.i(TAG, "saveTvinfraredsToMap()-irMaps=" + irMaps);
		LibLog.d(TAG, "saveTvinfraredsToMap()-irTurnMaps=" + irTurnMaps);
	}

	/**
	 * 保存电视解析得到的红外集合
	 * 
	 * @param fileInfrareds
	 * @param irMaps
	 */
	private static void saveTvinfraredsToMap(byte[] fileInfrareds,
			Map<String, byte[]> irMaps) {
		int length = fileInfrareds.length;
		int position = 0;
		// Only flag-zero records reach the caller's irMaps; flagged records are gathered in this
		// local map and logged.
		Map<String, byte[]> irTurnMaps = new HashMap<String, byte[]>();// 转台的红外集合
		while (position < length) {
			int startPos = position + 4;
			// 包总长度(Int2)
			int lenght = readRecordLength(fileInfrareds, position,
					TV_RECORD_MIN_LENGTH);
			if (lenght < 0) {
				LibLog.e(TAG, "saveTvinfraredsToMap()-invalid record at position[" + position + "]");
				break;
			}
			startPos = startPos + 2 + 4 + 2;
			// 电视环境下为电视的TV_INDEX(int2)
			int TV_INDEX = StringUtil.byte2Int2(fileInfrareds, startPos);
			startPos = startPos + 2;
			// 按键ITEM_INDEX(int2)
			int ITEM_INDEX = StringUtil.byte2Int2(fileInfrareds, startPos);
			startPos = startPos + 2 + 2;
			// 转台标志(Int1)
			byte turn = fileInfrareds[startPos];
			startPos = startPos + 1;
			// 无用(Int1)
			startPos = startPos + 1;
			position = position + lenght;
			String command = CommandUtil.tvKeynum2Command(ITEM_INDEX);

			LibLog.i(TAG, "saveTvinfraredsToMap()-TV_INDEX=" + TV_INDEX
					+ ",ITEM_INDEX=" + ITEM_INDEX + ",command=" + command
					+ ",position=" + position + ",startPos=" + position);
			if (command != null) {
				byte[] ir = Arrays.copyOfRange(fileInfrareds, position
						- lenght, position);
				if (turn == 0) {
					irMaps.put(command, ir);
				} else {
					irTurnMaps.put(command, ir);
				}
				LibLog.d(TAG, "saveTvinfraredsToMap()-command=" + command
						+ ",ir=" + StringUtil.bytes2HexString(ir));
			} else {
				LibLog.e(TAG, "saveTvinfraredsToMap()-command为空");
			}
		}
		LibLog.i(TAG, "saveTvinfraredsToMap()-irMaps=" + irMaps);
		LibLog.d(TAG, "saveTvinfraredsToMap()-turnIrsMap=" + irTurnMaps);
	}

}
