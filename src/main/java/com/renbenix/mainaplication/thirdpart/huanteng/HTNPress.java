/*
 * Models a press-style switch from the smart-home service as a device whose job is to raise
 * trigger events. It registers two event types, tap and long tap, with the trigger helper it
 * inherits. Info requests, the event list, trigger firing and its extra control card are all
 * routed through that helper. The ISwitchDevice methods change no state: changeStatus fires a
 * trigger with an empty key, isOpened reports true, and open and shutdown only log.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.inf.IEventTrigger;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.view.CustomListCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HTNPress extends HTDevices implements IEventTrigger, ISwitchDevice
{
    /**
     * Shared by every instance and filled once by the static block. Each constructor hands this
     * same list to its own helper.
     */
    private static List<EventType> eventTypes = new ArrayList<>();

    static
    {
        eventTypes.add(new EventType("HUANTENG_SWITCHPRESSED_TAP", "按下随心开关"));
        eventTypes.add(new EventType("HUANTENG_SWITCHPRESSED_LONGTAP", "长按随心开关"));
    }

    public HTNPress(String mac)
    {
        super(mac);
        triggerHelper.setEventTypes(eventTypes);
    }

    public HTNPress(String mac, JSONObject jsonObject, String modalName)
    {
        // The second parent argument is an empty string here, while HTRouter passes null in the
        // same position.
        super(mac, "", DeviceTypes.HUANTENG_NPRESS, modalName);
        updateFromJson(jsonObject);
        triggerHelper.setEventTypes(eventTypes);
    }

    @Override
    public void requestInfo(String key, onInfoBack listener)
    {
        triggerHelper.fetchInfo(key, listener);
    }

    @Override
    public void updateFromJson(JSONObject json)
    {
        super.updateFromJson(json);
    }

    @Override
    public void addDeviceToRoom(Activity activity)
    {
        // The room name is fixed rather than asked from the user. The device record is saved
        // before the appliance that wraps it is created and saved.
        setRoomName("随身设备");
        saveDevice();
        ElericApliace elericApliace = new SwitchElericApliace(this);
        elericApliace.setRoom(getRoomName());
        elericApliace.setName(getDescription());
        // Marks the appliance as created automatically, with the same tag that HTTowers uses.
        elericApliace.setTag("FKEY_TAG_AUTOCREATED");
        elericApliace.save();
    }

    @Override
    public List<EventType> getEventTypes()
    {
        return triggerHelper.getEventTypes();
    }

    @Override
    public List<Card> buildControlCards(Activity activity)
    {
        CustomListCard customListCard = triggerHelper.createCard(activity);
        // The cast needs the parent to return an ArrayList or null; any other list type throws
        // ClassCastException. The helper's trigger card is always appended after the parent's
        // cards.
        ArrayList<Card> cards = (ArrayList<Card>) super.buildControlCards(activity);
        if (cards == null)
            cards = new ArrayList<>();
        {
            cards.add(customListCard);
        }
        return cards;
    }

    @Override
    public void changeStatus()
    {
        // Toggling fires the trigger path with an empty key instead of changing any on/off state.
        onTrigger("");
    }

    @Override
    public boolean isOpened()
    {
        return true;
    }

    @Override
    public void onTrigger(String triggerKey)
    {
        triggerHelper.onTrigger(triggerKey);
    }

    @Override
    public void open()
    {
        LogManager.e("open not support");
    }

    @Override
    public void shutdown()
    {
        LogManager.e("close not support");
    }

}
