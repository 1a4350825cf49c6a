/*
 * Infrared presence sensor that turns presence and absence events into the selected flag, forwards
 * every event to its TriggerHelper, and schedules a status refresh after each one. Its event types
 * come from one static list shared by all instances.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.TriggerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HTIRSensor extends HTDevices implements ISensorDevices {

    public static final String PRESENT_EVENT = "HUANTENG_INFRARED_TRUE";
    public static final String ABSENT_EVENT = "HUANTENG_INFRARED_FALSE";
    /**
     * Filled once in the static block and handed to the helper by each constructor.
     */
    private static List<EventType> EVENTS = new ArrayList<>();

    static {
        EVENTS.add(new EventType(PRESENT_EVENT, "当有人时"));
        EVENTS.add(new EventType(ABSENT_EVENT, "当无人时"));
    }

    private TriggerHelper irTriggerHelper;
    private boolean locked;


    public HTIRSensor(String deviceType) {
        super(deviceType);
        triggerHelper.setEventTypes(EVENTS);
    }

    /**
     * The last argument becomes the device's remark. Event types are registered before
     * updateFromJson runs.
     */
    public HTIRSensor(String deviceType, JSONObject jsonObject, String nonValue) {
        super(deviceType, "", DeviceTypes.HUANTENG_UFO, nonValue);
        triggerHelper.setEventTypes(EVENTS);
        updateFromJson(jsonObject);
    }

    /**
     * Puts the trigger card first, ahead of the parent's cards.
     */
    @Override
    public List<Card> createCards(Activity activity, FragmentManager fm) {
        List<Card> cards = super.createCards(activity, fm);
        cards.add(0, triggerHelper.createCard(activity));
        return cards;
    }

    @Override
    public void requestInfo(String eventType, onInfoBack onInfoBack) {
        triggerHelper.fetchInfo(eventType, onInfoBack);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    /**
     * Returns the static list itself rather than asking triggerHelper, so changes made through the
     * returned list affect every instance.
     */
    @Override
    public List<EventType> getEventTypes() {
        return EVENTS;
    }

    /**
     * Always reports locked, whatever setLocked stored.
     */
    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * The helper sees each event before selected changes. Events other than the two constants
     * leave selected as it was, unlike HTDoorSensor, which clears it.
     */
    @Override
    public void onTrigger(String event) {
        triggerHelper.onTrigger(event);
        if (event.equals(PRESENT_EVENT)) {
            this.selected = true;
        } else if (event.equals(ABSENT_EVENT)) {
            this.selected = false;
        }
        CustomBusProvider.scheduleDevicesStatus();
    }

    @Override
    public void setLocked(boolean wantlock) {
        this.locked = wantlock;
    }
}
