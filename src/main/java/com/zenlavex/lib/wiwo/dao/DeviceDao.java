/*
 * Stores and reads device records in the SQLite "device" table through the shared DBHelper. It
 * turns each cursor row into a Device and each Device into ContentValues. Every public method
 * except initDevice holds the monitor of the interned string literal "lock", so calls from all
 * DeviceDao instances run one at a time; each call opens its own database handle and releases it
 * in finally. Writes that span several statements (rename with scene bindings, cascading delete,
 * bulk insert) run in one transaction so they commit together. Failures are caught and printed, so
 * callers get an empty or partial list, null, or no effect instead of an exception.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备Dao类
 * 
 */
public class DeviceDao {

	/**
	 * Tag passed to LibLog for this class's debug messages.
	 */
	private final String TAG = "DeviceDao";

	/**
	 * Obtained once in the constructor; every method asks it for a fresh read or write handle per
	 * call.
	 */
	private DBHelper helper;

	public DeviceDao(Context context) {
		// Only the helper is kept; the context itself is not stored.
		helper = DBHelper.getInstance(context);
	}

	public void initDevice(Context context) {

	}

	/**
	 * 插入设备
	 * 
	 * @param device 要插入的设备
	 */
	public void insDevice(Device device) {
		// A null device is ignored without touching the database or throwing.
		if (device == null) {
			return;
		}
		// A string literal is the same interned object everywhere, so this lock serializes with
		// every other method here and with any code locking the same literal.
		synchronized ("lock") {
			SQLiteDatabase mySqliteDatabase = null;
			try {
				mySqliteDatabase = helper.getWriteDb();
				ContentValues device_values = new ContentValues();
				// Eight columns are written here; standardIRFlag and filename are not put, unlike
				// in insDevices, so the row gets whatever the table uses for unset columns.
				device_values.put("deviceIndex", device.getDeviceIndex());
				device_values.put("deviceName", device.getName());
				device_values.put("deviceType", device.getDeviceType());
				device_values.put("RFKey", device.getRfKey());
				device_values.put("value", device.getValue());
				device_values.put("uid", device.getUid());
				device_values.put("rfid", device.getRfid());
				device_values.put("model", device.getModel());
				// insert reports failure by returning -1 instead of throwing an SQL error; the
				// returned row id is not used.
				mySqliteDatabase.insert("device", null, device_values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The handle is closed at the end of each call, so the next call must fetch a new
				// one from the helper.
				if (mySqliteDatabase != null) {
					mySqliteDatabase.close();
				}
			}
		}

	}

	/**
	 * 更新设备名字
	 * 
	 * @param deviceIndex 设备序号
	 * @param uid 设备uid
	 * @param deviceName 设备名称
	 */
	public void updDeviceName(String uid, int deviceIndex, String deviceName) {
		synchronized ("lock") {
			// Only the name and uid are bound; the int index is written into the SQL text, e.g.
			// index 3 gives "... and deviceIndex = 3".
			String updateDeviceNameSql = "update device set deviceName = ? "
					+ "where uid = ? and deviceIndex = " + deviceIndex;
			LibLog.d(TAG, "updDeviceName()-" + "uid[" + uid + "],deviceIndex["
					+ deviceIndex + "],deviceName[" + deviceName + "]");
			SQLiteDatabase mySqliteDatabase = null;
			try {
				mySqliteDatabase = helper.getWriteDb();
				// Renames only the row matching both uid and deviceIndex; scenebind copies of the
				// name stay as they are, unlike in the two-argument overload.
				mySqliteDatabase.execSQL(updateDeviceNameSql, new Object[] {deviceName, uid});
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (mySqliteDatabase != null) {
					mySqliteDatabase.close();
				}
			}
		}

	}

	/**
	 * 更新设备文件
	 * 
	 * @param deviceIndex 设备序号
	 * @param uid 设备uid
	 * @param fileName 设备文件名
	 */
	public void updFileName(String uid, int deviceIndex, String fileName, int standardIRFlag) {
		synchronized ("lock") {
			LibLog.d(TAG, "updDeviceName()-" + "uid[" + uid + "],deviceIndex["
					+ deviceIndex + "],filename[" + fileName + "]");
			SQLiteDatabase mySqliteDatabase = null;
			try {
				mySqliteDatabase = helper.getWriteDb();
				ContentValues dev_values = new ContentValues();
				// The IR flag and the file name are written together on the row matched by uid and
				// deviceIndex, the index bound as text (7 becomes "7"). If no row matches, nothing
				// changes and no error is raised.
				dev_values.put("standardIRFlag", standardIRFlag);
				dev_values.put("filename", fileName);
				mySqliteDatabase.update("device", dev_values, "uid=? and deviceIndex=?", new String[] {
						uid, deviceIndex + ""});
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, null);
			}
		}

	}

	/** 更新设备名字 */
	public void updDeviceName(String uid, String deviceName) {
		synchronized ("lock") {
			// Matches every row of the uid whatever its deviceIndex, so all devices under that uid
			// get the same name.
			String updateDeviceNameSql = "update device set deviceName = ? "
					+ "where uid = ?";

			LibLog.d(TAG, "updDeviceName()-" + "uid=" + uid + ",deviceName="
					+ deviceName);
			SQLiteDatabase mySqliteDatabase = null;

			try {
				mySqliteDatabase = helper.getWriteDb();
				// The device rename and the scenebind rename share one transaction so the name and
				// its scene copies commit together.
				mySqliteDatabase.beginTransaction();
				mySqliteDatabase.execSQL(updateDeviceNameSql, new Object[] {deviceName, uid});

				// 更新情景中关联的设备名称
				String updateScenesAboutDeviceNamegSql = "update scenebind set deviceName = ? "
						+ "where uid = ?";
				// scenebind keeps its own copy of the device name keyed by uid, and this statement
				// keeps it in step.
				mySqliteDatabase.execSQL(updateScenesAboutDeviceNamegSql, new Object[] {deviceName, uid});
				mySqliteDatabase.setTransactionSuccessful();
				mySqliteDatabase.endTransaction();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, null);
			}

		}

	}

	/** 更新设备状态 */
	public void updDeviceStatus(String uid, int status) {
		synchronized ("lock") {

			// status goes into the SQL text as a literal number, e.g. 1 gives "set value = 1";
			// only uid is bound. Every device row of that uid receives the same value.
			String updateDeviceSql = "update device set value = " + status
					+ " where uid = ?";
			LibLog.d(TAG, "updDeviceName()-" + "uid=" + uid + ",status="
					+ status);
			SQLiteDatabase mySqliteDatabase = null;
			try {
				mySqliteDatabase = helper.getWriteDb();
				mySqliteDatabase.execSQL(updateDeviceSql, new Object[] {uid});
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, null);
			}
		}
	}

	/** 查询所有设备的所有信息 */
	public List<Device> queryDevices() {
		synchronized ("lock") {
			// The list is created before the try, so a failure partway through the read returns
			// the rows added so far, possibly none.
			List<Device> devices = new ArrayList<Device>();
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				// No filter and no order by, so rows come back in whatever order SQLite returns
				// them.
				String sql = "select * from device ";
				device_cursor = mySqliteDatabase.rawQuery(sql, null);
				while (device_cursor.moveToNext()) {
					String uid = device_cursor.getString(device_cursor
							.getColumnIndex("uid"));
					String model = device_cursor.getString(device_cursor
							.getColumnIndex("model"));
					int dIndex = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceIndex"));
					int deviceType = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceType"));
					String dName = device_cursor.getString(device_cursor
							.getColumnIndex("deviceName"));
					int value = device_cursor.getInt(device_cursor
							.getColumnIndex("value"));
					int rfkey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					int rfid = device_cursor.getInt(device_cursor
							.getColumnIndex("rfid"));
					String filename = device_cursor.getString(device_cursor
							.getColumnIndex("filename"));
					int standardIRFlag = device_cursor.getInt(device_cursor
							.getColumnIndex("standardIRFlag"));
					// A fresh Device is built for each row and filled with all ten columns read
					// above.
					Device device = new Device();
					device.setDeviceIndex(dIndex);
					device.setName(dName);
					device.setUid(uid);
					device.setValue(value);
					device.setRfid(rfid);
					device.setModel(model);
					device.setDeviceType(deviceType);
					device.setRfKey(rfkey);
					device.setFilename(filename);
					device.setStandardIRFlag(standardIRFlag);
					devices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			return devices;
		}
	}

	/** 查询某个设备的所有信息 */
	public Device queryDevice(String uid, int dIndex) {
		synchronized ("lock") {
			// Stays null when no row matches or the read fails, so callers must check for null.
			Device device = null;
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				String sql = "select * from device where uid = ? and deviceIndex = " + dIndex;
				device_cursor = mySqliteDatabase.rawQuery(sql, new String[] {uid});
				// If several rows share uid and deviceIndex, each one overwrites device and the
				// last row read is returned.
				while (device_cursor.moveToNext()) {
					String model = device_cursor.getString(device_cursor
							.getColumnIndex("model"));
					int deviceType = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceType"));
					String dName = device_cursor.getString(device_cursor
							.getColumnIndex("deviceName"));
					int value = device_cursor.getInt(device_cursor
							.getColumnIndex("value"));
					int rfkey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					int rfid = device_cursor.getInt(device_cursor
							.getColumnIndex("rfid"));
					String filename = device_cursor.getString(device_cursor
							.getColumnIndex("filename"));
					int standardIRFlag = device_cursor.getInt(device_cursor
							.getColumnIndex("standardIRFlag"));
					device = new Device();
					// Index and uid are taken from the arguments rather than the row, because the
					// where clause already fixed them.
					device.setDeviceIndex(dIndex);
					device.setName(dName);
					device.setUid(uid);
					device.setValue(value);
					device.setRfid(rfid);
					device.setModel(model);
					device.setDeviceType(deviceType);
					device.setRfKey(rfkey);
					device.setFilename(filename);
					device.setStandardIRFlag(standardIRFlag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			return device;
		}
	}

	/**
	 * 查询设备根据deviceIndex
	 */

	public Device queryDeviceByDeviceIndex(int dIndex) {
		synchronized ("lock") {
			// Stays null when no row has this index or the read fails.
			Device device = null;
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				// Matches on deviceIndex alone across every uid; when several rows match, the last
				// one read is returned with its own uid.
				String sql = "select * from device where deviceIndex = "
						+ dIndex;
				device_cursor = mySqliteDatabase.rawQuery(sql, null);
				while (device_cursor.moveToNext()) {
					String model = device_cursor.getString(device_cursor
							.getColumnIndex("model"));
					int deviceType = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceType"));
					String uid = device_cursor.getString(device_cursor
							.getColumnIndex("uid"));
					String dName = device_cursor.getString(device_cursor
							.getColumnIndex("deviceName"));
					int value = device_cursor.getInt(device_cursor
							.getColumnIndex("value"));
					int rfkey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					int rfid = device_cursor.getInt(device_cursor
							.getColumnIndex("rfid"));
					String filename = device_cursor.getString(device_cursor
							.getColumnIndex("filename"));
					int standardIRFlag = device_cursor.getInt(device_cursor
							.getColumnIndex("standardIRFlag"));
					device = new Device();
					device.setDeviceIndex(dIndex);
					device.setName(dName);
					device.setUid(uid);
					device.setValue(value);
					device.setRfid(rfid);
					device.setModel(model);
					device.setDeviceType(deviceType);
					device.setRfKey(rfkey);
					device.setFilename(filename);
					device.setStandardIRFlag(standardIRFlag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			return device;
		}
	}

	/** 查询某一个网关下的所有设备的所有信息 */
	public List<Device> queryDevices(String uid) {
		synchronized ("lock") {
			List<Device> devices = new ArrayList<Device>();
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				// Ordered by deviceType so devices of the same type sit next to each other in the
				// result.
				String sql = "select * from device where uid = ? order by deviceType";
				device_cursor = mySqliteDatabase.rawQuery(sql, new String[] {uid});
				while (device_cursor.moveToNext()) {
					String model = device_cursor.getString(device_cursor
							.getColumnIndex("model"));
					int dIndex = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceIndex"));
					int deviceType = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceType"));
					String dName = device_cursor.getString(device_cursor
							.getColumnIndex("deviceName"));
					int value = device_cursor.getInt(device_cursor
							.getColumnIndex("value"));
					int rfkey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					int rfid = device_cursor.getInt(device_cursor
							.getColumnIndex("rfid"));
					String filename = device_cursor.getString(device_cursor
							.getColumnIndex("filename"));
					int standardIRFlag = device_cursor.getInt(device_cursor
							.getColumnIndex("standardIRFlag"));
					Device device = new Device();
					device.setDeviceIndex(dIndex);
					device.setName(dName);
					// uid comes from the argument because the where clause fixed it.
					device.setUid(uid);
					device.setValue(value);
					device.setRfid(rfid);
					device.setModel(model);
					device.setDeviceType(deviceType);
					device.setRfKey(rfkey);
					device.setFilename(filename);
					device.setStandardIRFlag(standardIRFlag);
					devices.add(device);
				}

				// 末尾追加一个deviceIndex为-1的占位设备
				Device device = new Device();
				// This placeholder, with index -1 and only uid set, is appended after every
				// successful read, even when the uid has no devices. A successful call therefore
				// never returns an empty list, and callers walking the result have to tell it
				// apart from real devices.
				device.setDeviceIndex(-1);
				device.setUid(uid);
				devices.add(device);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			return devices;
		}
	}

	/**
	 * 查询所有设备中已经使用过的rfkey
	 */
	public List<Integer> queryAllRfKeyByUid(String uid) {
		synchronized ("lock") {
			List<Integer> rfKeyIntegers = new ArrayList<Integer>();
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				// Only RFKey is selected, sorted ascending, so the keys already used under the uid
				// come back in order. For example, stored keys 3, 1, 2 return as [1, 2, 3];
				// duplicates are kept.
				String sql = "select RFKey from device where uid = ? order by RFKey";
				device_cursor = mySqliteDatabase.rawQuery(sql, new String[] {uid});
				while (device_cursor.moveToNext()) {

					int rfKey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					rfKeyIntegers.add(rfKey);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			return rfKeyIntegers;
		}
	}

	/**
	 * 查询所有设备根据standardIRFlag
	 */

	public List<Device> queryDevices(int standardIRFlag) {
		synchronized ("lock") {
			List<Device> devices = new ArrayList<Device>();
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				String sql = "select * from device where standardIRFlag = ?";
				// The int flag is bound as text (1 becomes "1"); each Device gets the flag from
				// the argument rather than reading it back from the row.
				device_cursor = mySqliteDatabase.rawQuery(sql, new String[] {standardIRFlag + ""});
				while (device_cursor.moveToNext()) {
					String uid = device_cursor.getString(device_cursor
							.getColumnIndex("uid"));
					String model = device_cursor.getString(device_cursor
							.getColumnIndex("model"));
					int dIndex = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceIndex"));
					int deviceType = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceType"));
					String dName = device_cursor.getString(device_cursor
							.getColumnIndex("deviceName"));
					int value = device_cursor.getInt(device_cursor
							.getColumnIndex("value"));
					int rfkey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					int rfid = device_cursor.getInt(device_cursor
							.getColumnIndex("rfid"));
					String filename = device_cursor.getString(device_cursor
							.getColumnIndex("filename"));
					Device device = new Device();
					device.setDeviceIndex(dIndex);
					device.setName(dName);
					device.setUid(uid);
					device.setValue(value);
					device.setRfid(rfid);
					device.setModel(model);
					device.setDeviceType(deviceType);
					device.setRfKey(rfkey);
					device.setFilename(filename);
					device.setStandardIRFlag(standardIRFlag);
					devices.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			return devices;
		}
	}

	/** 查询所有网关的所有信息 ,有序的网关,通道,设备的列表*/
	public List<Device> queryAllDevices() {
		synchronized ("lock") {
			List<Device> devicesAll = new ArrayList<Device>();
			SQLiteDatabase mySqliteDatabase = null;
			Cursor device_cursor = null;
			try {
				mySqliteDatabase = helper.getReadDb();
				// Both the gateway and the device reads run inside one transaction on the same
				// handle, so they are taken together under the lock.
				mySqliteDatabase.beginTransaction();
				// Gateways whose product code is 0 go into the first list. Devices under the other
				// gateways go into the cube list. Those other gateways go into the end list.
				// uidMap holds the uids of the non-zero gateways and is used only as a set, with
				// key and value equal.
				List<Device> deviceList_s20_common_sub = new ArrayList<Device>();
				List<Device> deviceList_s20_common_sub_end = new ArrayList<Device>();
				List<Device> deviceList_s20_cube_sub = new ArrayList<Device>();
				Map<String, String> uidMap_s20_cube_sub = new HashMap<String, String>();

				// Each gateway row becomes a Device with deviceIndex 0 and rfKey 0. Its status is
				// stored as value and its discoverMode is stored through setLock.
				String sql_g = "select uid,status,rfid,name,model,discoverMode from gateway";
				Cursor gateway_cursor = mySqliteDatabase.rawQuery(sql_g, null);
				while (gateway_cursor.moveToNext()) {
					Device device = new Device();
					String uid = gateway_cursor.getString(gateway_cursor
							.getColumnIndex("uid"));
					String name = gateway_cursor.getString(gateway_cursor
							.getColumnIndex("name"));
					String model = gateway_cursor.getString(gateway_cursor
							.getColumnIndex("model"));
					int value = gateway_cursor.getInt(gateway_cursor
							.getColumnIndex("status"));
					int rfid = gateway_cursor.getInt(gateway_cursor
							.getColumnIndex("rfid"));
					int discoverMode = gateway_cursor.getInt(gateway_cursor
							.getColumnIndex("discoverMode"));

					device.setDeviceIndex(0);
					device.setName(name);
					device.setUid(uid);
					device.setValue(value);
					device.setRfid(rfid);
					device.setModel(model);
					device.setLock(discoverMode);
					
					// AppTool.obtainProduct maps the gateway model to the product code that
					// decides which list the gateway joins.
					int p_type = AppTool.obtainProduct(model);
					
					// Product code 0 gives deviceType -1 and the first list. Any other code gives
					// 255 and the end list, and registers the uid so its devices are collected
					// below.
					device.setDeviceType(p_type == 0 ? -1 : 255);
					device.setRfKey(0);
					if (p_type == 0) {
						deviceList_s20_common_sub.add(device);
					} else {
						deviceList_s20_common_sub_end.add(device);
						uidMap_s20_cube_sub.put(uid, uid);
					}
					LibLog.d(TAG, "queryAllDevices()-" + "device=" + device);
				}
				// Closed here because only device_cursor is handed to DBHelper.close in finally.
				gateway_cursor.close();

				// Sorted by deviceType, which fixes the order of devices inside the middle block
				// of the result.
				String sql = "select * from device order by deviceType";
				device_cursor = mySqliteDatabase.rawQuery(sql, null);
				while (device_cursor.moveToNext()) {
					String model = device_cursor.getString(device_cursor
							.getColumnIndex("model"));
					int dIndex = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceIndex"));
					int deviceType = device_cursor.getInt(device_cursor
							.getColumnIndex("deviceType"));
					String uid = device_cursor.getString(device_cursor
							.getColumnIndex("uid"));
					String dName = device_cursor.getString(device_cursor
							.getColumnIndex("deviceName"));
					int value = device_cursor.getInt(device_cursor
							.getColumnIndex("value"));
					int rfkey = device_cursor.getInt(device_cursor
							.getColumnIndex("RFKey"));
					int rfid = device_cursor.getInt(device_cursor
							.getColumnIndex("rfid"));
					String filename = device_cursor.getString(device_cursor
							.getColumnIndex("filename"));
					int standardIRFlag = device_cursor.getInt(device_cursor
							.getColumnIndex("standardIRFlag"));
					// Rows whose uid is not a registered non-zero gateway are left out of the
					// result, including devices of code-0 gateways and devices with no gateway
					// row.
					if(uidMap_s20_cube_sub.containsKey(uid)){
						Device device = new Device();
						device.setDeviceIndex(dIndex);
						device.setName(dName);
						device.setUid(uid);
						device.setValue(value);
						device.setRfid(rfid);
						device.setModel(model);
						device.setDeviceType(deviceType);
						device.setRfKey(rfkey);
						device.setFilename(filename);
						device.setStandardIRFlag(standardIRFlag);
						deviceList_s20_cube_sub.add(device);
					}
				}

				mySqliteDatabase.setTransactionSuccessful();
				mySqliteDatabase.endTransaction();

				// The final order is code-0 gateways, then the kept devices, then the other
				// gateways. For example, gateway A with code 0 and gateway B with code 2, holding
				// devices b1 and b2, give [A, b1, b2, B].
				devicesAll.addAll(deviceList_s20_common_sub);
				devicesAll.addAll(deviceList_s20_cube_sub);
				devicesAll.addAll(deviceList_s20_common_sub_end);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBHelper.close(mySqliteDatabase, device_cursor);
			}
			// On failure the returned list is empty, because devicesAll is filled only after both
			// reads and the commit finish.
			return devicesAll;
		}
	}

	public void delDevice(String uid, int deviceIndex) {
		// The statements are built outside the lock; only the database work is serialized.
		String sql_d = "delete from device where uid = ? and deviceIndex = ?";
		String sql_i = "delete from irLearn where uid = ? and deviceIndex = ? ";
		String sql_c = "delete from timing where uid = ? and deviceIndex = ? ";
		// scenebind rows are matched by deviceIndex alone, so bindings with that index are removed
		// under every uid.
		String sql_sc = "delete from scenebind where deviceIndex = ?";
		String sql_custom_infrared = "delete from customInfrared where uid = ? and deviceIndex = ?";
		String sql_custom_infrared_action = "delete from customInfraredAction where uid = ?and deviceIndex = ?";
		synchronized ("lock") {
			SQLiteDatabase mySqliteDatabase = null;
			try {
				mySqliteDatabase = helper.getWriteDb();
				// The device row and its rows in irLearn, timing, scenebind, customInfrared and
				// customInfraredAction are deleted in one transaction, so all of them commit
				// together.
				mySqliteDatabase.beginTransaction();

				mySqliteDatabase.execSQL(sql_d, new Object[] {uid, deviceIndex});
				mySqliteDatabase.execSQL(sql_i, new Object[] {uid, deviceIndex});
				mySqliteDatabase.execSQL(sql_c, new Object[] {uid, deviceIndex});
				mySqliteDatabase.execSQL(sql_sc, new Object[] {deviceIndex});
				mySqliteDatabase.execSQL(sql_custom_infrared, new Object[] {uid, deviceIndex});
				mySqliteDatabase.execSQL(sql_custom_infrared_action, new Object[] {uid, deviceIndex});
				mySqliteDatabase.setTransactionSuccessful();
				mySqliteDatabase.endTransaction();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (mySqliteDatabase != null) {
					mySqliteDatabase.close();
				}
			}
		}
	}

	public int obtainDeviceIndex() {
		SQLiteDatabase mySqliteDatabase = null;
		Cursor cursor = null;
		synchronized ("lock") {
			// The candidate index is the current time in whole seconds cast to int, e.g. 5000123
			// ms gives 5000.
			int deviceIndex = (int) (System.currentTimeMillis() / 1000);
			try {
				mySqliteDatabase = helper.getReadDb();
				mySqliteDatabase.beginTransaction();
				// At most ten checks are made. On each clash the method sleeps one second and
				// takes the next second's value. The value taken after the tenth clash is returned
				// without being checked, and the call can block for about ten seconds while
				// holding the lock.
				for (int i = 0; i < 10; i++) {
					String sql = "select * from device where deviceIndex = " + deviceIndex;
					cursor = mySqliteDatabase.rawQuery(sql, null);

					// moveToFirst is true when any row already uses the candidate index, which
					// counts as a clash.
					if (cursor.moveToFirst()) {
						Thread.sleep(1000);
						deviceIndex = (int) (System.currentTimeMillis() / 1000);
						cursor.close();
						continue;
					}
					cursor.close();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mySqliteDatabase != null) {
					// The transaction wrapped only reads, so marking it successful commits no new
					// data before the handle closes.
					mySqliteDatabase.setTransactionSuccessful();
					mySqliteDatabase.endTransaction();
					mySqliteDatabase.close();
				}
				// The cursor is normally closed inside the loop; this also covers an exception
				// thrown between rawQuery and those closes.
				if (cursor != null) {
					cursor.close();
				}
			}
			// The last computed candidate is returned even when a read failed.
			return deviceIndex;
		}
	}

	public void insDevices(List<Device> devices) {
		// A null or empty list returns at once without opening the database.
		if (devices == null || devices.size() <= 0) {
			return;
		}

		synchronized ("lock") {
			SQLiteDatabase mySqliteDatabase = null;

			try {
				mySqliteDatabase = helper.getWriteDb();
				// All rows are inserted in one transaction, so they commit together instead of
				// once per insert.
				mySqliteDatabase.beginTransaction();
				for (Device device : devices) {
					ContentValues device_values = new ContentValues();
					device_values.put("deviceIndex", device.getDeviceIndex());
					device_values.put("deviceName", device.getName());
					device_values.put("deviceType", device.getDeviceType());
					device_values.put("RFKey", device.getRfKey());
					device_values.put("value", device.getValue());
					device_values.put("uid", device.getUid());
					device_values.put("rfid", device.getRfid());
					device_values.put("model", device.getModel());
					// Unlike insDevice, this also writes standardIRFlag and filename.
					device_values.put("standardIRFlag", device.getStandardIRFlag());
					device_values.put("filename", device.getFilename());
					// A rejected row makes insert return -1 without stopping the loop, so the
					// remaining devices are still inserted.
					mySqliteDatabase.insert("device", null, device_values);
				}
				mySqliteDatabase.setTransactionSuccessful();
				mySqliteDatabase.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mySqliteDatabase != null) {
					mySqliteDatabase.close();
				}
			}
		}
	}

}
