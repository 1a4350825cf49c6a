/*
 * Keeps the elecaplias table of household appliances in step with an in-memory cache of it. A
 * lazily built singleton reads every row through CURSOR_MAPPER and create. Create picks a model
 * class from the stored device type, and each result is filed in three static maps keyed by unique
 * id, room and type. Writes go to the database first and then to the maps; add2, update and
 * deleteById also notify InfoSync. Most reads come from the maps, but getByDeviceType and getByMac
 * query the table and return fresh objects.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.CurtainApliace;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.db.models.IndutionApliace;
import com.renbenix.mainaplication.db.models.LightBulbElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchItemApliace;
import com.renbenix.mainaplication.db.models.RFSwitchElericApliace;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.db.models.WaterHeaterApliace;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.util.ElericApliasType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElericApliaceDB {
    public static final String SELECT_ALL_SQL = "select * from elecaplias ";
    public static final String INSERT_SQL = "insert into elecaplias (type,owerdevice,room,name,image,devicetype,tag,uniqueid,updatetime) values (?,?,?,?,?,?,?,?,?)";
    public static final String UPDATE_BY_ID_SQL = "update elecaplias set type=?,owerdevice=?,room=?,name=?,image=?,devicetype=?,tag=?,uniqueid=?,updatetime=? where id=?";
    public static final String UPDATE_TIME_BY_ID_SQL = "update elecaplias set  uniqueid=?,updatetime=? where id=?";
    /**
     * Matches rows by the uniqueid column, which holds the model's id, not by the integer primary
     * key. Update passes the uniqueid as the last of its nine values.
     */
    public static final String UPDATE_BY_UNIQUE_ID_SQL = "update elecaplias set type=?,owerdevice=?,room=?,name=?,image=?,devicetype=?,tag=?,updatetime=? where uniqueid=?";
    /**
     * Column positions are 0 id, 1 type, 2 owerdevice, 3 room, 4 name, 5 image, 6 devicetype, 7
     * tag, 8 uniqueid, 9 updatetime. CURSOR_MAPPER reads by these positions, so changing the
     * column order changes what it loads.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists elecaplias (id integer primary key autoincrement,type varchar(200), owerdevice varchar(200),room varchar(200),name varchar(200),image varchar(200),devicetype varchar,tag varchar,uniqueid varchar,updatetime long)";
    public static final String DROP_TABLE_SQL = "drop table elecaplias";
    public static final String SELECT_BY_DEVICE_TYPE_SQL = "select * from elecaplias where devicetype=?";
    private static final String DELETE_BY_MAC_SQL = "delete from elecaplias where owerdevice=?";
    private static final String SELECT_ORDER_BY_ROOM_SQL = "select * from elecaplias order by room";
    private static final String SELECT_BY_ROOM_SQL = "select * from elecaplias where room=?";
    private static final String SELECT_BY_MAC_SQL = "select * from elecaplias where owerdevice=?";
    private static final String SELECT_BY_UNIQUE_ID_SQL = "select * from elecaplias where uniqueid=?";
    private static final String DELETE_BY_UNIQUE_ID_SQL = "delete from elecaplias where uniqueid=?";

    private final DBOperation dbOperation;
    /**
     * Turns each cursor row into a model through create. If a row's type column is not an
     * ElericApliasType name, valueOf throws; the exception is logged and only that row is skipped.
     * A null or empty cursor gives an empty list.
     */
    public static final DBOperation.MappingCursor<ElericApliace> CURSOR_MAPPER = new DBOperation.MappingCursor<ElericApliace>() {
        @Override
        public List<ElericApliace> map(Cursor cursor) {
            ArrayList<ElericApliace> ar = new ArrayList<ElericApliace>();
            if (cursor != null && cursor.getCount() > 0) {
                LogManager.e("" + cursor.getCount());
                cursor.moveToFirst();
                do {
                    try {
                        // Column 8 (uniqueid) becomes the model's id; column 0, the integer
                        // primary key, is never read.
                        ElericApliace a = ElericApliaceDB.create(
                                cursor.getString(6),//devicetype
                                cursor.getString(2),//mac
                                ElericApliasType.valueOf(cursor.getString(1)),//type
                                cursor.getString(3),//room
                                cursor.getString(4),//name
                                cursor.getString(5), //image
                                cursor.getString(7),//tag
                                cursor.getString(8),//id
                                cursor.getLong(9)
                        );
                        if (a != null) {
                            ar.add(a);
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                } while (cursor.moveToNext());
                LogManager.e("listsize " + ar.size());
            } else {
                LogManager.e("cursor == null");
            }
            return ar;
        }

    };

    private static ElericApliaceDB instance;

    /**
     * Builds the one instance on first call from the application context. Synchronized keeps two
     * threads from each creating an instance and loading the caches.
     */
    public static synchronized ElericApliaceDB getInstance() {
        if (instance == null)
            instance = new ElericApliaceDB(MyApplication.context);
        return instance;
    }

    /**
     * These caches are shared by all callers. Each cached appliance is stored under its id here
     * and also in the list for its room and the list for its type. removeFromCache drops a room or
     * type key once its list is empty, so the lists held in these maps are never empty.
     */
    private static final HashMap<String, ElericApliace> apliacesById = new HashMap<>();
    private static final HashMap<String, List<ElericApliace>> apliacesByRoom = new HashMap<>();
    private static final HashMap<ElericApliasType, List<ElericApliace>> apliacesByType = new HashMap<>();

    /**
     * Loads all rows once. The maps are static but are filled only through an instance, so getById
     * finds nothing until getInstance has run.
     */
    private ElericApliaceDB(Context context) {
        dbOperation = DBOperation.getInstance(context);
        LogManager.e("~~");
        List<ElericApliace> dbqueryresult = dbOperation.query(SELECT_ALL_SQL, null, CURSOR_MAPPER);
        for (ElericApliace a : dbqueryresult) {
            cacheApliace(a);
        }
    }

    public static ElericApliace getById(String id) {
        if (apliacesById.containsKey(id)) {
            return apliacesById.get(id);
        } else
            return null;
    }

    // Builds the model class matching the stored device type
    static ElericApliace create(String deviceType, String owerDeviceMac, ElericApliasType type, String room,
                             String name, String image, String tag, String id, long updatetime) {
        // Never returns null. An unrecognised device type gets a BaseElericApliace carrying that
        // type string, and a null or empty one gets a BaseElericApliace with an empty string.
        // INDUTION and SENSOR both map to IndutionApliace.
        ElericApliace a = null;
        LogManager.e(deviceType);
        if (!StringUtil.isEmpty(deviceType)) {
            if (deviceType.equals(ElericApliasType.HF.name())) {
                a = new IRElericApliace();
            } else if (deviceType.equals(ElericApliasType.SWITCH.name())) {
                a = new SwitchElericApliace();
            } else if (deviceType.equals(ElericApliasType.LIGHT_CONTROLLER.name())) {
                a = new LightBulbElericApliace();
            } else if (deviceType.equals(ElericApliasType.RF.name())) {
                a = new RFSwitchElericApliace();
            } else if (deviceType.equals(ElericApliasType.MULITY_SWITCH.name())) {
                a = new MulitySwitchApliace();
            } else if (deviceType.equals(ElericApliasType.MULITY_SWITCH_ITEM.name())) {
                a = new MulitySwitchItemApliace();
            } else if (deviceType.equals(ElericApliasType.AIR_SENSOR.name())) {
                a = new AirSensorApliace();
            } else if (deviceType.equals(ElericApliasType.WATER_HEATER_REAL.name())) {
                a = new WaterHeaterApliace();
            } else if (deviceType.equals(ElericApliasType.CAMERAS.name())) {
                a = new CameraApliace();
            } else if (deviceType.equals(ElericApliasType.INDUTION.name())
                    || deviceType.equals(ElericApliasType.SENSOR.name())) {
                a = new IndutionApliace();
            } else if (deviceType.equals(ElericApliasType.CURTAIN.name())) {
                a = new CurtainApliace();
            } else if (deviceType.equals(ElericApliasType.FRIAGE.name())
                    || deviceType.equals(ElericApliasType.WASH_MACHINE.name())
                    || deviceType.equals(ElericApliasType.OVEN.name())
                    ) {
                a = new BaseElericApliace(deviceType);
            } else {
                a = new BaseElericApliace(deviceType);
                LogManager.e("unknow aplice!!!" + deviceType + room + name + tag);
            }
        } else {
            a = new BaseElericApliace("");
            LogManager.e("unknow aplice!!!!!" + deviceType + room + name + tag);
        }
        // The stored values are copied onto whichever subclass was chosen; the type argument is
        // set on its own and does not have to match deviceType.
        a.setType(type);
        a.setOwerDeviceMac(owerDeviceMac);
        a.setRoom(room);
        a.setName(name);
        a.setImageID(image);
        a.setTag(tag);
        a.setId(id);
        a.setUpdateTime(updatetime);
        LogManager.i(a.getId());
        return a;
    }

    /**
     * Creates a room or type list the first time it is needed. Caching an id that is already
     * present replaces the id entry but adds a second copy to the room and type lists, which is
     * why update goes through replaceInCache.
     */
    private void cacheApliace(ElericApliace a) {
        apliacesById.put(a.getId(), a);
        LogManager.e("add: " + a.getId() + "|" + a.getRoom() + "|" + a.getType());
        if (apliacesByRoom.containsKey(a.getRoom())) {
            apliacesByRoom.get(a.getRoom()).add(a);
        } else {
            apliacesByRoom.put(a.getRoom(), new ArrayList<ElericApliace>());
            apliacesByRoom.get(a.getRoom()).add(a);
        }
        if (apliacesByType.containsKey(a.getType())) {
            apliacesByType.get(a.getType()).add(a);
        } else {
            apliacesByType.put(a.getType(), new ArrayList<ElericApliace>());
            apliacesByType.get(a.getType()).add(a);
        }
    }

    /**
     * Takes the entry with the same id out of all three maps before re-adding newA, so a changed
     * room or type moves the appliance into its new group.
     */
    private void replaceInCache(ElericApliace newA) {
        removeFromCache(apliacesById.get(newA.getId()));
        cacheApliace(newA);
    }

    // Stops scanning a map once the entry is found, as it may have just been removed from it
    private void removeFromCache(ElericApliace a) {
        // Matches by id, not by object identity, so a different object with the same id removes
        // the cached one. Only the first match in each map is removed.
        rooms:
        for (Map.Entry<String, List<ElericApliace>> en : apliacesByRoom.entrySet()) {
            List<ElericApliace> l = en.getValue();
            for (ElericApliace tmpa : l) {
                if (tmpa.getId().equals(a.getId())) {
                    l.remove(tmpa);
                    if (l.size() == 0) {
                        apliacesByRoom.remove(en.getKey());
                    }
                    break rooms;
                }
            }
        }
        types:
        for (Map.Entry<ElericApliasType, List<ElericApliace>> entry : apliacesByType.entrySet()) {
            List<ElericApliace> l = entry.getValue();
            if (l == null)
                continue;
            for (ElericApliace tmpa : l) {
                if (tmpa.getId().equals(a.getId())) {
                    l.remove(tmpa);
                    if (l.size() == 0) {
                        apliacesByType.remove(entry.getKey());
                    }
                    break types;
                }
            }
        }
        apliacesById.remove(a.getId());
    }

    /**
     * Builds the id from the MAC followed by the current milliseconds; for example, MAC "m1" at
     * 5000 ms gives "m15000". The update time comes from a second clock read, so it can differ
     * slightly from the id's suffix. The method then inserts the row, notifies InfoSync, caches
     * the appliance and returns the id.
     */
    public String add2(ElericApliace aBean) {

        String id = aBean.getMac() + System.currentTimeMillis();
        aBean.setId(id);
        aBean.setUpdateTime(System.currentTimeMillis());
        dbOperation.executeUpdate(INSERT_SQL, new String[]{
                aBean.getType().name(),
                aBean.getMac(),
                aBean.getRoom(),
                aBean.getName(),
                aBean.getImageID(),
                aBean.getDeviceType(),
                aBean.getTag(),
                aBean.getId(),
                aBean.getUpdateTime() + ""

        });
        InfoSync.onApliaceAdded(aBean);
        cacheApliace(aBean);
        return id;
    }

    /**
     * Stores a row with the caller's own id and update time, then builds and caches the model;
     * InfoSync is not notified. type must be an ElericApliasType constant name, or valueOf throws
     * after the row is already written.
     */
    public void insert(String type, String mac, String room, String name, String imageid, String deviceType,
                       String tag, String id, long updateTime) {
        dbOperation.executeUpdate(INSERT_SQL, new String[]{
                type, mac, room, name, imageid, deviceType, tag, id, updateTime + ""
        });

        ElericApliace a = create(deviceType, mac, ElericApliasType.valueOf(type), room,
                name, imageid, tag, id, updateTime);
        cacheApliace(a);
    }

    /**
     * Flattens the room groups into one list, in HashMap iteration order. The v.get(0) call relies
     * on room lists never being empty.
     */
    public List<ElericApliace> getAll() {

        List<ElericApliace> ret = new ArrayList<>();
        Collection<List<ElericApliace>> vs = apliacesByRoom.values();
        for (List<ElericApliace> v : vs) {
            ret.addAll(v);
            LogManager.e(v.get(0).getRoom() + "|" + v.size());
        }
        return ret;
    }

    /**
     * Queries the table, so it returns new objects rather than the cached instances.
     */
    public List<ElericApliace> getByDeviceType(String type) {
        return dbOperation.query(SELECT_BY_DEVICE_TYPE_SQL, new
                String[]{type}, CURSOR_MAPPER);
    }


    /**
     * Finds the row by uniqueid (the model's id) and refreshes its update time. It then writes the
     * other fields, notifies InfoSync and replaces the cached copy.
     */
    public void update(ElericApliace aBean) {
        LogManager.e("update id" + aBean.getId());
        aBean.setUpdateTime(System.currentTimeMillis());
        dbOperation.executeDelete(UPDATE_BY_UNIQUE_ID_SQL, new String[]{
                aBean.getType().name(),
                aBean.getMac(),
                aBean.getRoom(),
                aBean.getName(),
                aBean.getImageID(),
                aBean.getDeviceType(),
                aBean.getTag(),
                aBean.getUpdateTime() + "",
                aBean.getId()
        });

        InfoSync.onApliaceUpdated(aBean);
        replaceInCache(aBean);
    }


    /**
     * Copies each room list, so callers can change the returned lists without touching the cache.
     * The appliance objects themselves are still shared.
     */
    public List<List<ElericApliace>> getRoomGroups() {
        List<List<ElericApliace>> ret = new ArrayList<>();
        Collection<List<ElericApliace>> vs = apliacesByRoom.values();
        for (List<ElericApliace> v : vs) {
            List<ElericApliace> n = new ArrayList<>();
            n.addAll(v);
            ret.add(n);
            LogManager.e(v.get(0).getRoom() + "|" + v.size());
        }
        return ret;
    }

    /**
     * Collects matches first because removeFromCache removes entries from apliacesById. Doing that
     * while iterating its values would throw ConcurrentModificationException. Unlike deleteById,
     * this method does not notify InfoSync.
     */
    public void deleteByMac(String mac) {
        LogManager.e("deleteByMac " + mac);
        List<ElericApliace> toRemove = new ArrayList<>();
        Collection<ElericApliace> vs = apliacesById.values();
        for (ElericApliace a : vs) {
            if (a.getMac().equals(mac)) {
                toRemove.add(a);
            }
        }
        for (ElericApliace e : toRemove) {
            removeFromCache(e);
        }

        dbOperation.executeInsert(DELETE_BY_MAC_SQL, new String[]{
                mac
        });
    }

    /**
     * Drops the whole table rather than deleting its rows, then empties all three caches.
     */
    public void clearAll() {
        dbOperation.execute(DROP_TABLE_SQL, new String[]{

        });
        apliacesById.clear();
        apliacesByRoom.clear();
        apliacesByType.clear();
    }

    /**
     * The cache is cleaned only when the id is known, but the row delete and the InfoSync notice
     * run for any id.
     */
    public void deleteById(String id) {

        ElericApliace a = getById(id);
        LogManager.e("deleteby id" + id);
        if (a != null)
            removeFromCache(a);
        dbOperation.executeInsert(DELETE_BY_UNIQUE_ID_SQL, new String[]{
                id
        });
        InfoSync.onApliaceDeleted(id);
    }

    /**
     * Returns the live cached list, so changes made by the caller alter the cache. An unknown room
     * gives null.
     */
    public List<ElericApliace> getByRoom(String room) {
        return apliacesByRoom.get(room);
    }

    /**
     * Reads from the table like getByDeviceType and returns fresh objects.
     */
    public List<ElericApliace> getByMac(String mac) {

        List<ElericApliace> ret = dbOperation.query(SELECT_BY_MAC_SQL, new String[]{
                mac
        }, CURSOR_MAPPER);
        return ret;

    }
    /**
     * Same lookup as getById with added logging; returns null for an unknown id.
     */
    public ElericApliace findById(String id){
        LogManager.e("id is "+id);
        return apliacesById.get(id);
    }

}
