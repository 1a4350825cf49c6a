/*
 * Sensor device that turns endpoint reports into trigger events, warning records and
 * notifications, and keeps a locked flag that mirrors the endpoint data. A report comes in through
 * updateDevice and updateEndpoint, which fires an event through TriggerHelper, stores locked, then
 * schedules a status refresh on CustomBusProvider. setLocked does not touch the flag; it sends a
 * command through TalletroNetUtil.loginGateway, and locked only changes when a later report
 * arrives. The event list is static and shared by every instance and both constructors.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 物联感应设备
 *
 */
public class TalletroIndutionDevice extends TalletroDevice implements ISensorDevices {
    /**
     * Set only in updateEndpoint; isSelected and isLocked both return it.
     */
    private boolean locked;
    protected TriggerHelper triggerHelper ;
    /**
     * Filled once by the static block and handed to every TriggerHelper, so a change to it affects
     * all instances.
     */
    private static List<EventType> eventTypes = new ArrayList<EventType>();

    static {
        // updateEndpoint fires the first two ids by these exact strings, so renaming them here
        // breaks those calls.
        eventTypes.add(new EventType("TALLETRO_SENSOR_TRUN", "当探测到有人"));
        eventTypes.add(new EventType("TALLETRO_SENSOR_TRUN_WARN", "当报警模式下有人"));
        eventTypes.add(new EventType("TALLETRO_SENSOR_FALSE", "当探测到无人"));
    }

    TalletroIndutionDevice(DeviceInfo device, DeviceTypes types){
        super(device, types);
        // Built with deviceName and an empty remark, while the id constructor uses the key and
        // getRemark().
        triggerHelper = new TriggerHelper(deviceName, "", this);
        triggerHelper.setEventTypes(eventTypes);
    }

    public TalletroIndutionDevice(String key) {
        super(key);
        triggerHelper = new TriggerHelper(key, getRemark(), this);
        triggerHelper.setEventTypes(eventTypes);
    }


    @Override
    public void updateEndpoint(DeviceEPInfo device) {
        if (device == null) {
            LogManager.e("epinfo == null !!!!");
        }else {
            LogManager.e(device.getEpStatus() + "|" +device.getEpData() +"|" + device.getEp() +"|" + device.getEpType());
            // getEpStatus() equal to "1" means a detection. With getEpData() also "1", the warning
            // event fires and a record and notification are added; otherwise only
            // TALLETRO_SENSOR_TRUN fires.
            if (device.getEpStatus()!= null && device.getEpStatus().equals("1")) {
                if (device.getEpData()!= null && device.getEpData().equals("1")) {
                    onTrigger("TALLETRO_SENSOR_TRUN_WARN");
                    AllRecordDB.getInstance().insertRecord(this,MyApplication.context.getString(R.string.warning), 2);
                    showWarningNotification(this);
                } else
                    onTrigger("TALLETRO_SENSOR_TRUN");
            }
            // Set whether or not a detection was reported. For example, epStatus "0" with epData
            // "1" fires no event but sets locked to true.
            locked = "1".equals(device.getEpData());
            // Runs after locked is updated, so the scheduled refresh reads the new value.
            CustomBusProvider.scheduleDevicesStatus();
        }
    }


    @Override
    public void requestInfo(String fragmentName, onInfoBack back) {
        triggerHelper.fetchInfo(fragmentName, back);
    }


    /**
     * Endpoint code and type come from the stored deviceInfo, which must be non-null, and are null
     * when the device has no endpoint info; the lock flag is passed through unchanged.
     */
    void sendLockCommand(boolean  lock){
        String epcode = null;
        String epId =  null;
        DeviceEPInfo device = deviceInfo.getDevEPInfo();
        if (device != null ){
            epcode = device.getEp();
            epId = device.getEpType();
        } else {
            LogManager.e("none epinfo");
        }
        TalletroNetUtil.loginGateway(deviceInfo.getDevId(), deviceInfo.getGwId(), epcode, epId, lock);
    }

    @Override
    public List<EventType> getEventTypes(){
        return triggerHelper.getEventTypes();
    }

    @Override
    public List<Card> buildControlCards(Activity activity) {
        CustomListCard cardOne = triggerHelper.createCard(activity);
        // The cast assumes the parent returns an ArrayList or null; the trigger card is always
        // appended last.
        ArrayList<Card> cards = (ArrayList<Card>) super.buildControlCards(activity);
        if (cards == null) {
            cards = new ArrayList<>();
        }
        cards.add(cardOne);
        return cards;
    }
    @Override
    public boolean isSelected() {
        return locked;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void onTrigger(String event) {
        triggerHelper.onTrigger(event);
    }

    @Override
    public void setLocked(boolean lock) {
        sendLockCommand(lock);
    }

    public static void showWarningNotification(DeviceObjs obj) {
        NotificationManager notificationManager =(NotificationManager) MyApplication.context.getSystemService(MyApplication.context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyApplication.context);
        // Replaces every "null" substring, so a missing room that concatenates as "nullHall" shows
        // as "Hall".
        String content = (obj.getRoomName() + obj.getDescription()).replaceAll("null", "");
        notificationBuilder.setContentTitle(content).setContentText(content + MyApplication.context.getString(R.string.warning))
                .setSmallIcon(R.drawable.notification_secret)
                .setAutoCancel(true);

        Intent resultIntent = new Intent();
        resultIntent.setClass(MyApplication.context, ApliaceInfoActivity.class);
        try{
            // Throws when the device has no appliances; the catch then logs, and no notification
            // is posted because notify sits inside the try.
            resultIntent.putExtra("elericID", obj.getApliaces().get(0).getId());
            // A request code taken from the current time keeps each PendingIntent distinct, while
            // the fixed id 1001 makes each new warning replace the previous one on screen.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(MyApplication.context, Math.abs((int) System.currentTimeMillis()), resultIntent, PendingIntent.FLAG_ONE_SHOT));
            notificationManager.notify(1001, notificationBuilder.build());
        }catch (Exception e){
            LogManager.printStackTrace(e);
        }
    }
}
