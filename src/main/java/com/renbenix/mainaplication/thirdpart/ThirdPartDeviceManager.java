/*
 * Keeps one shared registry of third-party devices in four concurrent maps keyed by device name.
 * The configured map is loaded from DevicesDB, the found and remote maps hold devices currently
 * seen, and the unconfigured map holds seen devices that are not configured. Construction loads
 * the database and starts DeviceFounderService. Discovery and setup calls then move names between
 * the maps, and each change posts a devices-updated event. The query methods build snapshot lists
 * from these maps, and lookups by name prefer found devices over configured ones.
 */
package com.renbenix.mainaplication.thirdpart;

import android.content.Context;
import android.content.Intent;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.RoomsDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.service.DeviceFounderService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdPartDeviceManager {

  /**
   * Wraps the context given to the first getInstance call and is used to start
   * DeviceFounderService.
   */
  private final BaseContext context;

  private final DevicesDB devicesDb;
  private final RoomsDB roomsDb;
  private final DeviceCommandsDB commandsDb;
  private final ElericApliaceDB apliaceDb;

  /**
   * Keys are getDeviceName() values; only getDevice and removeDevice upper-case the name they are
   * given, while other lookups use it as passed.
   */
  private final Map<String, DeviceObjs> configuredDevices = new ConcurrentHashMap<String, DeviceObjs>();
  private final Map<String, DeviceObjs> foundDevices = new ConcurrentHashMap<String, DeviceObjs>();
  private final Map<String, DeviceObjs> remoteDevices = new ConcurrentHashMap<String, DeviceObjs>();
  /**
   * A device goes in here when it is found or added while absent from configuredDevices, and
   * leaves on markConfigured, removeDevice or clearFoundDevices.
   */
  private final Map<String, DeviceObjs> unconfiguredDevices = new ConcurrentHashMap<String, DeviceObjs>();

  private static ThirdPartDeviceManager instance;


  private ThirdPartDeviceManager(Context ctx) {
    context = new BaseContext(ctx);
    devicesDb = new DevicesDB(ctx);
    roomsDb = new RoomsDB(ctx);
    commandsDb = new DeviceCommandsDB(ctx);
    apliaceDb = ElericApliaceDB.getInstance();

    loadFromDb();
  }

  public static synchronized ThirdPartDeviceManager getInstance() {
    return getInstance(MyApplication.context);
  }

  /**
   * Only the first call's context is used; later calls return the existing instance and ignore
   * theirs.
   */
  public static synchronized ThirdPartDeviceManager getInstance(Context ctx) {
    if (instance == null) {
      instance = new ThirdPartDeviceManager(ctx);
    }
    return instance;
  }

  public void markConfigured(DeviceObjs device){
    // Only the maps change here; nothing is written to the database.
    unconfiguredDevices.remove(device.getDeviceName());
    configuredDevices.put(device.getDeviceName(), device);

    CustomBusProvider.postDevicesUpdated();
  }

  public void markUnconfigured(String macAddress){
    configuredDevices.remove(macAddress);
    // The device returns to the unconfigured list only if it is in the local found map; a
    // remote-only device drops out of both lists.
    if(foundDevices.containsKey(macAddress)){
      unconfiguredDevices.put(macAddress, foundDevices.get(macAddress));
    }
    CustomBusProvider.postDevicesUpdated();
  }

  /**
   * 加载已配置的设备
   */
  public void loadFromDb() {
    List<DeviceObjs> allDevices = devicesDb.getAll();
    for (DeviceObjs device : allDevices) {
      // Database rows overwrite entries with the same name, and configured names missing from the
      // database stay in the map.
      configuredDevices.put(device.getDeviceName(), device);
      LogManager.e( device.getRoomName()+"  "+ device.getDescription()+"  " + device.getDeviceName());
    }
    LogManager.e(allDevices.size() + "  " + configuredDevices.size());
    // Clearing here lets the next discoveries rebuild the unconfigured list against the freshly
    // loaded configured set.
    unconfiguredDevices.clear();
    Intent intent = new Intent();
    intent.setClass(context.getContext(), DeviceFounderService.class);
    context.getContext().startService(intent);

    CustomBusProvider.postDevicesUpdated();
  }

  /**
   * 当发现设备时
   * @param device
   */
  public void onDeviceFound(DeviceObjs device){
    LogManager.e("founded device " + device.getDeviceName() + device.getRoomName() + "  configed size  " + configuredDevices.size());
    foundDevices.put(device.getDeviceName(), device);
    LogManager.e("local device size " + foundDevices.size());

    // A configured device is recorded as found but never listed as unconfigured.
    if(!configuredDevices.containsKey(device.getDeviceName())){
       unconfiguredDevices.put(device.getDeviceName(), device);
    }

    CustomBusProvider.postDevicesUpdated();
  }

  public void addDevice(DeviceObjs device) {
    onDeviceFound(device);
  }

  /**
   * Unlike onDeviceLost, the device also leaves the unconfigured list. The name is upper-cased
   * like the keys.
   */
  public void removeDevice(String mac) {
    mac = mac.toUpperCase();
    foundDevices.remove(mac);
    remoteDevices.remove(mac);
    unconfiguredDevices.remove(mac);
    CustomBusProvider.postDevicesUpdated();
  }

  public void onDeviceLost(String mac){
    // Its unconfigured entry, if any, remains listed.
    if(foundDevices.containsKey(mac))
      foundDevices.remove(mac);
    CustomBusProvider.postDevicesUpdated();
  }

  public void clearFoundDevices(){
    // Remote devices are kept.
    foundDevices.clear();
    unconfiguredDevices.clear();
    CustomBusProvider.postDevicesUpdated();
  }

  public void addUnconfigured(DeviceObjs dev) {
    LogManager.e("founded device " + dev.getDeviceName() + dev.getRoomName() + "  configed size  " + configuredDevices.size());

    // Unlike onDeviceFound, the device is not recorded in the found map.
    if (!configuredDevices.containsKey(dev.getDeviceName())) {
      unconfiguredDevices.put(dev.getDeviceName(), dev);
    }

    CustomBusProvider.postDevicesUpdated();
  }

  public DeviceObjs findDeviceObj(String macAddr) {
    return getDevice(macAddr);
  }

  public boolean isConfigured(String macAddr){
    return configuredDevices.containsKey(macAddr);
  }

  public DeviceObjs getDevice(String macAddr){
    // Example: for "aa:bb" the upper-cased key is looked up in found, then remote, then
    // configured, so a live found object wins over the stored configured one.
    if(getFoundDevice(macAddr.toUpperCase()) != null){
      return getFoundDevice(macAddr.toUpperCase());
    }

    return configuredDevices.get(macAddr.toUpperCase());
  }

  /**
   * 此处获取所有已配置的设备
   * @return
   */
  public List<DeviceObjs> getConfiguredDevices(){
    List<DeviceObjs> configs = new ArrayList<DeviceObjs>();
    configs.addAll(configuredDevices.values());
    return configs;
  }

  /**
   * 根据mac获取发现的设备
   * @param mac
   * @return
   */
  public DeviceObjs getFoundDevice(String mac){
    // A name present in both maps resolves to the local found entry.
    if(foundDevices.containsKey(mac)){
      return foundDevices.get(mac);
    } else if(remoteDevices.containsKey(mac)){
      return remoteDevices.get(mac);
    }

    return null;
  }

  /**
   * 获取未配置过得设备
   * @return
   */
  public synchronized List<DeviceObjs> getUnconfiguredDevices(){
    // Returns a copy, so callers can iterate while discovery keeps changing the map.
    List<DeviceObjs> unconfigured = new ArrayList<DeviceObjs>();
    Collection<DeviceObjs> collections = unconfiguredDevices.values();
    for (DeviceObjs objs : collections) {
      unconfigured.add(objs);
    }
    LogManager.e(unconfiguredDevices.size() + "   " + unconfigured.size());
    return unconfigured;
  }

  public int getUnconfiguredCount(){
    return unconfiguredDevices.size();
  }

  public DeviceObjs getLocalDevice(String mac){
    if(foundDevices.containsKey(mac)){
      return foundDevices.get(mac);
    }

    return null;
  }

  /**
   * 此处获取所以局域网发现得设备（包涵未配置过得和已配置过得）
   * @return
   */
  public List<DeviceObjs> getFoundDevices(){
    List<DeviceObjs> allFound = new ArrayList<DeviceObjs>();
    allFound.addAll(foundDevices.values());
    allFound.addAll(remoteDevices.values());
    return allFound;
  }

  public boolean isFound(String macAddr){
    return foundDevices.containsKey(macAddr) || remoteDevices.containsKey(macAddr);
  }

  public List<DeviceObjs> getOfflineDevices(){
    List<DeviceObjs> foundDevs = new ArrayList<DeviceObjs>();
    foundDevs.addAll(foundDevices.values());
    foundDevs.addAll(remoteDevices.values());

    HashMap<String, DeviceObjs> configed = new HashMap<>();
    configed.putAll(configuredDevices);
    // Example: configured A and B with B found gives [A]; matching is by device name, not object
    // identity.
    for (DeviceObjs dev:foundDevs) {
      configed.remove(dev.getDeviceName());
    }

    List<DeviceObjs> offline = new ArrayList<DeviceObjs>();
    offline.addAll(configed.values());
    return offline;
  }

  public boolean isUnconfigured(String macAddr){
    return unconfiguredDevices.containsKey(macAddr);
  }

  /**
   * 获取局域网发现得已配置过得设备
   * @return
   */
  public List<DeviceObjs> getConfiguredFoundDevices(){
    List<DeviceObjs> allFound = new ArrayList<DeviceObjs>();
    allFound.addAll(foundDevices.values());
    allFound.addAll(remoteDevices.values());

    List<DeviceObjs> unconfigured = new ArrayList<DeviceObjs>();
    unconfigured.addAll(unconfiguredDevices.values());
    // removeAll compares with equals, so found or remote objects that also appear in the
    // unconfigured map are dropped.
    allFound.removeAll(unconfigured);

    return allFound;
  }
}
