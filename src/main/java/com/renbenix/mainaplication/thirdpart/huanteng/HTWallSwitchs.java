/*
 * Controls a multi-channel wall switch through HuantengUtils requests. When the device is online,
 * updateFromJson asks for the switch state and fills channelCount, channelStates and ports from
 * the reply. open, close, shutdown and changeStatus then send one request per channel, keyed by
 * that channel's port id. Their callbacks update channelStates and opened asynchronously and
 * broadcast through CustomBusProvider.scheduleDevicesStatus. saveDevice keeps the ports array as
 * JSON in the model name, and setModelName reads it back. Trigger cards and action beans cover
 * only the first three ports.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTWallSwitchs extends HTDevices implements IMulitiISwitchDevice {

    /**
     * Created in createCards, so they stay null until that method has run.
     */
    TriggerHelper triggerHelper1;
    TriggerHelper triggerHelper2;
    TriggerHelper triggerHelper3;

    /**
     * Channel count from the last successful getWallSwitch reply. It is zero before that reply, so
     * open, shutdown and changeStatus send nothing, and close, getStatus and open(channel) reject
     * every index.
     */
    int channelCount = 0;
    /**
     * Both arrays hold twelve slots, so a reply listing more than twelve channels cannot be
     * stored. Slots at channelCount and above keep their defaults of false and 0, or the values
     * loaded by setModelName.
     */
    boolean[] channelStates = new boolean[12];
    int[] ports = new int[12];
    /**
     * The device id without its first character, used as the key for the getWallSwitch request.
     * For example, an id of "x123" gives "123". Only the three-argument constructor sets it.
     */
    String shortId;


    public HTWallSwitchs(String id,JSONObject dataJsonObj, String description) {
        super(id, null, DeviceTypes.HUANTENG_WALL_SWITCH, description);
        shortId=id.substring(1);
        // Runs after shortId is set, because the refresh request needs it.
        updateFromJson(dataJsonObj);
    }

    /**
     * This constructor leaves shortId null and channelCount at zero until other calls fill them.
     */
    public HTWallSwitchs(String id) {
        super(id);
    }
    @Override
    public String getNameForBean(ValueBean bean) {
        if (bean != null) {
            return bean.getName();
        } else {
            return super.getNameForBean(bean);
        }
    }

    @Override
    public List<Card> createCards(Activity activity, FragmentManager fragmentManager) {
        // Appends three trigger cards after the parent's cards. Each TriggerHelper is keyed by a
        // port id as a string, so a port not yet loaded becomes "0".
        List<Card> cards = super.createCards(activity, fragmentManager);

        triggerHelper1 = new TriggerHelper(ports[0]+"",deviceId,null);
        triggerHelper2 = new TriggerHelper(ports[1]+"",deviceId,null);
        triggerHelper3 = new TriggerHelper(ports[2]+"",deviceId,null);

        // The same static event list is shared by all three helpers and by every instance.
        triggerHelper1.setEventTypes(eventTypes);
        triggerHelper2.setEventTypes(eventTypes);
        triggerHelper3.setEventTypes(eventTypes);

        triggerHelper1.setTitle("\u8bbe\u7f6e\u5f00\u51731\u89e6\u53d1\u4e8b\u4ef6");
        triggerHelper2.setTitle("\u8bbe\u7f6e\u5f00\u51732\u89e6\u53d1\u4e8b\u4ef6");
        triggerHelper3.setTitle("\u8bbe\u7f6e\u5f00\u51733\u89e6\u53d1\u4e8b\u4ef6");
        cards.add(triggerHelper1.createCard(activity));
        cards.add(triggerHelper2.createCard(activity));
        cards.add(triggerHelper3.createCard(activity));
        return cards;
    }

    @Override
    public void updateFromJson(JSONObject dataJsonObj) {
        super.updateFromJson(dataJsonObj);
        // online comes from the parent state that super.updateFromJson has just applied. When the
        // device is offline, no refresh is requested.
        if(online){
            HuantengUtils.getWallSwitch(shortId, new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean ok, JSONObject response, JSONObject request) {
                    // A failed request leaves all channel data unchanged.
                    if(ok){
                        try {
                            channelCount=response.getInt("channels_count");
                            JSONArray array=response.getJSONArray("channel_bulbs");
                            // The loop follows the array length, not channels_count, so the two
                            // may differ.
                            for(int i=0;i<array.length();i++){
                                JSONObject obj=array.getJSONObject(i);
                                channelStates[i]=obj.getBoolean("turned_on");
                                ports[i]=obj.getInt("id");
                                // This only ever sets opened to true. A refresh in which every
                                // channel is off leaves opened as it was.
                                if(channelStates[i])
                                    opened=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public TwoStringParamClass buildParams(ValueBean valueBean) {
        return super.buildParams(valueBean);
    }

    @Override
    public int getPortCount() {
        return 3;
    }

    @Override
    public void changeStatus() {

        LogManager.e("changeStatus"+channelCount);
        // Holds the current opened flag. If the switch is opened, every channel is shut down;
        // otherwise every channel is opened.
        boolean allOff=opened;

        if(allOff){
            shutdown();
        }else{
            open();
        }


    }

    @Override
    public void close(final int channel) {

        // Indices from channelCount up are only logged and no request is sent.
        if(channel>=channelCount){
            LogManager.e("error, ~~");
        }else{

            // The request addresses the bulb by its port id, not by the channel index.
            String port=ports[channel]+"";
            HuantengUtils.switchOffBulb(port, new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean b, JSONObject jsonObject, JSONObject jsonObject2) {
                    // On a failed request, no state changes and no status broadcast is sent.
                    if(b){
                        try {
                            // Only a reply with success true clears the channel.
                            if(jsonObject.getBoolean("success")){
                                channelStates[channel]=false;
                            }

                            // the switch stays on while any channel is still on
                            for(int i=0;i<channelCount;i++){
                                if(channelStates[i]){
                                    CustomBusProvider.scheduleDevicesStatus();
                                    return;
                                }
                            }
                            // Reached only when no channel from 0 to channelCount-1 is still on.
                            // For example, with states [false,true,false], closing channel 0 finds
                            // channel 1 on, so the code broadcasts and returns with opened still
                            // true.
                            opened=false;
                            CustomBusProvider.scheduleDevicesStatus();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    @Override
    public void setModelName(String modelName) {
        super.setModelName(modelName);

        try {
            JSONObject object=new JSONObject(modelName);
            JSONArray array=object.getJSONArray("ports");
            for(int i=0;i<array.length();i++){
                ports[i]=array.getInt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getStatus(int port) {
        if(port>=channelCount){
            LogManager.e("error, ~~");
            return false;
        }else{
            return channelStates[port];}
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void saveDevice(){

        JSONObject object=new JSONObject();
        try {
            JSONArray array=new JSONArray();
            for(int i=0;i<ports.length;i++){
                array.put(ports[i]);
            }
            object.put("ports",array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogManager.e(object.toString());
        setModelName(object.toString());
        super.saveDevice();

    }

    @Override
    public void open() {
        // Sends one independent request per channel. The callbacks can finish in any order, and
        // each one broadcasts status.
        for(int i=0;i<channelCount;i++){
            open(i);
        }

    }

    @Override
    public void open(final int channel) {

        if(channel>=channelCount){
            LogManager.e("error, ~~");
        }else{

            String port=ports[channel]+"";
            LogManager.e(port);
                HuantengUtils.switchOnBulb(port, new IOnRequsetDone<JSONObject>() {
                    @Override
                    public void onRequestDone(boolean b, JSONObject jsonObject, JSONObject jsonObject2) {
                        // Unlike close, this callback broadcasts status even when the request
                        // fails.
                        try {
                            if (b && jsonObject.getBoolean("success")) {
                                channelStates[channel] = true;
                                opened = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // opened is set only when the reply reports success.
                        CustomBusProvider.scheduleDevicesStatus();
                    }
                });


        }


    }

    @Override
    public List<ValueBean> getValueBeans() {

        List<ValueBean> list=new ArrayList<>();
        ValueBean bean=new ValueBean("\u6253\u5f00\u7aef\u53e31", "HUANTENG_WALLSWITCH_ON");
        bean.setValue(ports[0]+"");
        list.add(bean);

        bean=new ValueBean("\u6253\u5f00\u7aef\u53e32", "HUANTENG_WALLSWITCH_ON");
        bean.setValue(ports[1]+"");
        list.add(bean);

        bean=new ValueBean("\u6253\u5f00\u7aef\u53e33", "HUANTENG_WALLSWITCH_ON");
        bean.setValue(ports[2]+"");
        list.add(bean);

        bean=new ValueBean("\u5173\u95ed\u7aef\u53e31", "HUANTENG_WALLSWITCH_OFF");
        bean.setValue(ports[0]+"");
        list.add(bean);

        bean=new ValueBean("\u5173\u95ed\u7aef\u53e32", "HUANTENG_WALLSWITCH_OFF");
        bean.setValue(ports[1]+"");
        list.add(bean);

        bean=new ValueBean("\u5173\u95ed\u7aef\u53e33", "HUANTENG_WALLSWITCH_OFF");
        bean.setValue(ports[2]+"");
        list.add(bean);


        return list;
    }

    /**
     * A static list shared by every instance. It holds three event codes, for on, off and long
     * press, which the trigger helpers offer.
     */
    private static List<EventType> eventTypes=new ArrayList<>();

    static {
        eventTypes.add(new EventType("HUANTENG_WALLSWITCH_TRUE","\u6253\u5f00\u65f6"));
        eventTypes.add(new EventType("HUANTENG_WALLSWITCH_FALSE","\u5173\u95ed\u65f6"));
        eventTypes.add(new EventType("HUANTENG_WALLSWITCH_LONGTAP","\u957f\u6309\u65f6"));
    }



    @Override
    public void shutdown() {
        // Requests are sent per channel, but opened is cleared right away, before any reply
        // arrives and even if the requests later fail.
        for(int i=0;i<channelCount;i++){
            close(i);
        }
        opened=false;
    }

}
