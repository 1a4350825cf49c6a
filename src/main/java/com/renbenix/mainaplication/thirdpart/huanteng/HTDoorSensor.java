/*
 * Door sensor that feeds open, close and alarm events into its TriggerHelper and keeps an arming
 * flag, locked. onTrigger maps each event to the selected flag, forwards it to the helper and
 * schedules a status refresh. setLocked writes the flag to memory, then to app preferences, then
 * to the device. The JSON constructor parses status first, then restores locked from preferences,
 * then registers the event list with the helper.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.CustomListCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HTDoorSensor extends HTDevices implements ISensorDevices {
    public static final String OPEN_EVENT = "HUANTENG_DOORSENSORS_TRUE";
    public static final String CLOSE_EVENT = "HUANTENG_DOORSENSORS_FALSE";
    public static final String WARNING_EVENT = "HUANTENG_DOORSENSORS_TRUE_IN_WARING";

    /**
     * Static list shared by every instance and filled once in the static block. WARNING_EVENT is
     * handled by onTrigger but is not in this list, so it is not offered as an event type.
     */
    private static List<EventType> EVENTS = new ArrayList<>();

    static {
        EVENTS.add(new EventType(OPEN_EVENT, "门被打开"));
        EVENTS.add(new EventType(CLOSE_EVENT, "门被关闭"));
    }

    private boolean locked;

    public HTDoorSensor(String deviceType) {
        super(deviceType);
        triggerHelper.setEventTypes(EVENTS);
    }

    public HTDoorSensor(String deviceType, JSONObject jsonObject, String deviceName) {
        super(deviceType, "", DeviceTypes.HUANTENG_DOORSENSOR, deviceName);
        updateFromJson(jsonObject);
        // Restored from preferences under the key setLocked writes: the prefix plus this.deviceName.
        locked = MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_DOOR_SENSOR_STATUS" + this.deviceName);
        triggerHelper.setEventTypes(EVENTS);
    }

    @Override
    public void requestInfo(String enent, onInfoBack onInfoBack) {
        triggerHelper.fetchInfo(enent, onInfoBack);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
        // After the parent parse, requests the sensor state but only logs a successful reply; no
        // field of this object changes.
        HuantengUtils.getDoorSensor(deviceId, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    LogManager.e(suc.toString());
                }
            }
        });
    }

    @Override
    public List<EventType> getEventTypes() {
        return triggerHelper.getEventTypes();
    }

    /**
     * Appends the trigger card after the parent's cards; a null parent list is replaced with a new
     * one.
     */
    @Override
    public List<Card> buildControlCards(Activity activity) {
        CustomListCard card = triggerHelper.createCard(activity);
        ArrayList<Card> cards = (ArrayList<Card>) super.buildControlCards(activity);
        if (cards == null) {
            cards = new ArrayList<>();
        }
        cards.add(card);
        return cards;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    /**
     * Any event other than OPEN_EVENT or WARNING_EVENT, whether CLOSE_EVENT or an unknown name,
     * sets selected to false before the helper is notified.
     */
    @Override
    public void onTrigger(String event) {
        if (event.equals(OPEN_EVENT) || event.contentEquals(WARNING_EVENT)) {
            this.selected = true;
        } else {
            this.selected = false;
        }
        triggerHelper.onTrigger(event);
        CustomBusProvider.scheduleDevicesStatus();
    }

    /**
     * The reply is ignored, so locked and the stored preference keep wantlock even when the
     * device's alert change fails.
     */
    @Override
    public void setLocked(boolean wantlock) {
        this.locked = wantlock;
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_DOOR_SENSOR_STATUS" + deviceName, wantlock);
        HuantengUtils.setDoorSensorAlert(deviceId, wantlock, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {

            }
        });
    }
}
