/*
 * Controls one bulb over the network through HuantengUtils and keeps a local copy of its on/off
 * state (selected), hue and brightness. updateFromJson fills that copy asynchronously, and the
 * command methods change it only inside request callbacks once the server reports success, so the
 * getters can lag behind a command just sent. The slider card, the room dialog and the automation
 * entries from getValueBeans all lead to the same tune and switch requests. buildParams later
 * parses the entries that getValueBeans builds.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.LightBulbElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.CustomSetColorAndBrightnessCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTBulbs extends HTDevices implements IHightLightDevice {

    /**
     * Static, so every bulb instance shares this one list of trigger event types and hands it to
     * its triggerHelper.
     */
    private static List<EventType> eventTypes = new ArrayList<EventType>();

    static {
        eventTypes.add(new EventType("HUANTENG_BULB_ON", "当灯泡打开时"));
        eventTypes.add(new EventType("HUANTENG_BULB_OFF", "当灯泡关闭时"));
    }

    /**
     * Cached brightness as a fraction, 0 to 1 in the values this class sends. It changes only when
     * a tune request succeeds or a status fetch returns.
     */
    float brightness;

    @Override
    public float getBrightness() {
        return brightness;
    }

    @Override
    public List<Card> createCards(Activity activity, FragmentManager fragmentManager) {
        LogManager.printStackTrace();
        // The parent's cards come first and the colour/brightness card is appended after them. A
        // null from the parent is replaced with an empty list so the append still works.
        List<Card> cards = super.createCards(activity, fragmentManager);
        if (cards == null) {
            cards = new ArrayList<>();
        }
        CustomSetColorAndBrightnessCard colorCard = new CustomSetColorAndBrightnessCard(activity);
        // The cached fractions become slider positions by scaling by 100. For example, hue 0.45
        // gives position 45.
        colorCard.setColorProgress((int) (hue * 100));
        colorCard.setBrightnessProgress((int) (brightness * 100));
        colorCard.setColorListener(new IOnPositionGot() {
            @Override
            public void onPositionGot(int position) {
                // This reverses the scaling. Position 45 becomes the string "0.45", which is what
                // setColorTemperature parses back with Float.valueOf.
                setColorTemperature("" + position / 100f);
            }
        });

        colorCard.setBrightnessListener(new IOnPositionGot() {
            @Override
            public void onPositionGot(int position) {
                setBrightness("" + position / 100f);
            }
        });
        cards.add(colorCard);
        return cards;
    }

    @Override
    public void runTask(Task task, IOnDeviceExcuteListen listen) {
        super.runTask(task, listen);
    }

    public HTBulbs(String deviceName) {
        super(deviceName);
    }

    public HTBulbs(String id, JSONObject info, String name) {
        super(id, null, DeviceTypes.HUANTENG_BULBS, name);
        // The parent is given null info and the JSON is applied here instead, through the
        // overridden updateFromJson, so deviceId and the status fetch are set up by this class.
        updateFromJson(info);
        triggerHelper.setEventTypes(eventTypes);
    }


    @Override
    public void setBrightness(final String value) {
        // tuneBulb always sends both values, so the cached hue goes along unchanged. The field is
        // updated only when the callback confirms success, which means getBrightness keeps
        // returning the old value until then.
        HuantengUtils.tuneBulb(deviceId, Float.valueOf(value), hue, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject successData, JSONObject errorData) {
                try {
                    if (isSuccess && successData.getBoolean("success")) {
                        brightness = Float.valueOf(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
        // The bulb id is the device name without its first character. For example, a name "X123"
        // gives the id "123".
        deviceId = deviceName.substring(1);
        // The request is asynchronous, so hue and brightness stay at 0 until the reply arrives. A
        // failed request leaves all three cached values as they were.
        HuantengUtils.getBulb(deviceId, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject successData, JSONObject errorData) {
                if (isSuccess) {
                    try {
                        selected = successData.getBoolean("turned_on");
                        hue = (float) successData.getDouble("hue");
                        brightness = (float) successData.getDouble("brightness");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void requestStatus(boolean isGarbageDevice) {
        HuantengUtils.autoHueBulb(deviceId, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject successData, JSONObject errorData) {

            }
        });
    }

    /**
     * Cached hue, which is also what getColorTemperature reports. It uses the same 0 to 1 scale as
     * brightness.
     */
    float hue;

    @Override
    public float getColorTemperature() {
        return hue;
    }

    @Override
    public void addDeviceToRoom(final Activity activity) {
        // Once a room is picked, the device is saved under that room. A light appliance record
        // that wraps this bulb is then saved alongside it, marked with the auto-created tag.
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String roomName) {
                setRoomName(roomName);
                saveDevice();
                ElericApliace elericApliace = new LightBulbElericApliace(HTBulbs.this);
                elericApliace.setName(getDescription());
                elericApliace.setImageID(ElericImage.LIGHT.name());
                elericApliace.setType(ElericApliasType.LIGHT_CONTROLLER);
                elericApliace.setTag("FKEY_TAG_AUTOCREATED");
                elericApliace.save();
            }
        });
    }

    @Override
    public void setColorTemperature(final String value) {
        // This mirrors setBrightness, sending the cached brightness with the new hue. Here a
        // failure is also logged, and an unsuccessful reply leaves hue unchanged.
        HuantengUtils.tuneBulb(deviceId, brightness, Float.valueOf(value), new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject successData, JSONObject errorData) {
                if (isSuccess) {
                    try {
                        if (successData.getBoolean("success")) {
                            hue = Float.valueOf(value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogManager.e(errorData.toString());
                }
            }
        });
    }

    @Override
    public TwoStringParamClass buildParams(ValueBean value) {
        // Only the tune entry is handled here, and every other value goes to the parent. Labels
        // come from getValueBeans. For "...|hue:0.3", splitting on "|" gives "hue:0.3", and
        // splitting that on ":" gives 0.3, so the result is HUANTENG_BULB_HUE with {"hue":0.3}.
        if (value.getSubtitle().equals("HUANTENG_BULB_TUNE")) {
            try {
                JSONObject params = new JSONObject();
                String param = value.getLabel().split("\\|")[1];
                if (param.startsWith("hue")) {
                    Float fValue = Float.valueOf(param.split(":")[1]);
                    params.put("hue", fValue);
                    return new TwoStringParamClass("HUANTENG_BULB_HUE", params.toString());
                } else if(param.startsWith("")) {
                    // any parameter other than hue is treated as brightness
                    Float fValue = Float.valueOf(param.split(":")[1]);
                    params.put("brightness", fValue);
                    return new TwoStringParamClass("HUANTENG_BULB_BRIGHTNESS", params.toString());
                } else {
                    return new TwoStringParamClass("HUANTENG_BULB_TUNE", params.toString());
                }
            } catch (JSONException e) {
                // A JSON error is only printed, and control then falls through to the parent's
                // buildParams.
                e.printStackTrace();
            }
        }
        return super.buildParams(value);
    }

    @Override
    public void changeStatus() {
        // The toggle is decided from the cached state, so it depends on the last status fetch or
        // the last confirmed switch.
        if (selected) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Both isSelected and isOpened report the same cached flag.
     */
    @Override
    public boolean isOpened() {
        return selected;
    }

    @Override
    public void open() {
        HuantengUtils.switchOnBulb(deviceId, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject successData, JSONObject errorData) {
                if (isSuccess) {
                    try {
                        if (successData.getBoolean("success")) {
                            selected = true;
                        }
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                    // The device update is posted whenever the request itself succeeds, even if
                    // the reply's success flag was false. Listeners can then re-read the cached
                    // state.
                    CustomBusProvider.postDevicesUpdated();
                } else {
                    LogManager.e(errorData.toString());
                    // A failed request asks the finder to refresh its device list.
                    HuanTengFounder.refreshDevices();
                }
            }
        });
    }

    @Override
    public List<ValueBean> getValueBeans() {
        List<ValueBean> valueBeans = super.getValueBeans();
        valueBeans.add(new ValueBean("开灯", "HUANTENG_BULB_ON"));
        valueBeans.add(new ValueBean("关灯", "HUANTENG_BULB_OFF"));
        valueBeans.add(new ValueBean("切换状态", "HUANTENG_BULB_SWITCH"));
        ValueBean tune = new ValueBean("改变色温/亮度", "HUANTENG_BULB_TUNE");
        // The loop runs 11 times, for ix from 0 to 10, adding a hue item and a brightness item
        // each time, so 22 items in total. For example, ix 3 adds "...30%|hue:0.3" and
        // "...30%|brightness:0.3". The part after "|" is the format buildParams parses.
        for (int ix = 0; ix < 11; ++ix) {
            tune.getItems().add("色温" + ix * 10 + "%|hue:" + ix / 10f);
            tune.getItems().add("亮度" + ix * 10 + "%|brightness:" + ix / 10f);
        }
        valueBeans.add(tune);
        return valueBeans;
    }

    @Override
    public void shutdown() {
        // This follows open with the roles reversed: selected is cleared only on a confirmed
        // success, and the reply is logged before it is handled.
        HuantengUtils.switchOffBulb(deviceId, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject successData, JSONObject errorData) {
                LogManager.e(isSuccess + "~");
                if (isSuccess) {
                    try {
                        if (successData.getBoolean("success")) {
                            selected = false;
                        }
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                    CustomBusProvider.postDevicesUpdated();
                } else {
                    LogManager.e(errorData.toString());
                    HuanTengFounder.refreshDevices();
                }
            }
        });
    }
}
