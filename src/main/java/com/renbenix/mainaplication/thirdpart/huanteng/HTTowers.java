/*
 * Represents an air tower from the smart-home service that both reports air readings and accepts
 * climate settings. Readings and settings live in package-level fields that updateFromJson fills
 * asynchronously from a separate fetch, so they stay at 0 or false until that fetch succeeds. Each
 * setter sends the full set of settings with one value replaced, taking the rest from the cached
 * fields. On success it feeds the reply back into updateFromJson, which fetches the tower again.
 * The control card adds a dialog that builds a temperature or humidity threshold condition and
 * posts it to the rule service, and adding the tower to a room creates an air sensor appliance.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dexafree.materialList.model.Card;
import com.google.gson.JsonObject;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.inf.IAirConditionDevice;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class HTTowers extends HTDevices implements IAirConditionDevice, IAirSenserDevice
{
    /**
     * Four threshold event types shared by all towers. The condition keys built in the dialog
     * below use exactly these names.
     */
    private static List<EventType> eventTypes = new ArrayList<>();

    static
    {
        eventTypes.add(new EventType("HUANTENG_ECOTOWER_MORETHANTEMPERATURA", "当温度大于#"));
        eventTypes.add(new EventType("HUANTENG_ECOTOWER_LESSTHANTEMPERATURA", "当温度小于#"));
        eventTypes.add(new EventType("HUANTENG_ECOTOWER_MORETHANHUMIDITY", "当湿度大于#"));
        eventTypes.add(new EventType("HUANTENG_ECOTOWER_LESSTHANHUMIDITY", "当湿度小于#"));
    }

    public HTTowers(String mac)
    {
        super(mac);
        triggerHelper.setEventTypes(eventTypes);
    }

    public HTTowers(String mac, JSONObject jsonObject, String modalName)
    {
        super(mac, null, DeviceTypes.HUANTENG_TOWER, modalName);
        // This starts an asynchronous fetch, so the reading fields are not yet filled when the
        // constructor returns.
        updateFromJson(jsonObject);
        // The tower's rules are kept under its number, as the threshold dialog below saves them.
        triggerHelper = new TriggerHelper(getNameForBean(null), getRemark(), this);
        triggerHelper.setEventTypes(eventTypes);
    }

    @Override
    public List<Card> createCards(final Activity activity, FragmentManager fragmentManager)
    {
        // The parent's cards come first and the trigger card is appended last, so the returned
        // list must accept add.
        List<Card> cards = super.createCards(activity, fragmentManager);
        final CustomListCard customListCard = triggerHelper.createCard(activity);
        customListCard.setMenuIcon(activity.getResources().getDrawable(R.drawable.trigger_add, activity.getTheme()));

        customListCard.setOnMenuClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogManager.e("on menu Click");
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                View constitionLayout = layoutInflater.inflate(R.layout.dialog_tempset, null);

                final Button moreLessButton = (Button) constitionLayout.findViewById(R.id.more_less);
                final Button typeButton = (Button) constitionLayout.findViewById(R.id.type);
                final EditText valueInput = (EditText) constitionLayout.findViewById(R.id.number);

                // Each tap swaps the label between temperature and humidity and leaves any other
                // text alone. The confirm handler treats every label other than humidity as
                // temperature.
                typeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String messageType = typeButton.getText().toString();
                        if (messageType.equals("温度"))
                        {
                            typeButton.setText("湿度");
                        }
                        else if (messageType.equals("湿度"))
                        {
                            typeButton.setText("温度");
                        }
                    }
                });
                // Swaps the comparison label between greater-than and less-than. The confirm
                // handler treats every label other than greater-than as less-than.
                moreLessButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String more_less = moreLessButton.getText().toString();
                        if (more_less.equals("大于"))
                        {
                            moreLessButton.setText("小于");
                        }
                        else if (more_less.equals("小于"))
                        {
                            moreLessButton.setText("大于");
                        }
                    }
                });
                DialogInfo.showCustomDialog(activity, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Conditions conditions = new Conditions();
                        conditions.ifttt_condition = new Conditions.IftttCondition();
                        int value;
                        try
                        {
                            // Integer.valueOf rejects empty input, decimals and values outside the
                            // int range. In that case the user gets a failure toast and no request
                            // is sent. A sign is accepted, so "-5" gives -5.
                            value = Integer.valueOf(valueInput.getText().toString());
                        }
                        catch (NumberFormatException e)
                        {
                            DialogInfo.showToast("添加失败");
                            return;
                        }
                        String conditionString;
                        JsonObject extra = new JsonObject();
                        // For example, greater-than, humidity and 60 give
                        // HUANTENG_ECOTOWER_MORETHANHUMIDITY with extra {"humidity":60}.
                        // Less-than, temperature and 18 give the LESSTHANTEMPERATURA key with
                        // {"temperature":18}.
                        if (moreLessButton.getText().equals("大于"))
                        {

                            if (typeButton.getText().equals("湿度"))
                            {
                                conditionString = "HUANTENG_ECOTOWER_MORETHANHUMIDITY";
                                extra.addProperty("humidity", value);
                            }
                            else
                            {
                                conditionString = "HUANTENG_ECOTOWER_MORETHANTEMPERATURA";
                                extra.addProperty("temperature", value);
                            }
                        }
                        else
                        {
                            if (typeButton.getText().equals("湿度"))
                            {
                                conditionString = "HUANTENG_ECOTOWER_LESSTHANHUMIDITY";
                                extra.addProperty("humidity", value);
                            }
                            else
                            {
                                conditionString = "HUANTENG_ECOTOWER_LESSTHANTEMPERATURA";
                                extra.addProperty("temperature", value);
                            }
                        }
                        conditions.ifttt_condition.setCondition(conditionString);
                        conditions.ifttt_condition.setExtra(extra.toString());
                        // The remark must hold a decimal integer: Integer.valueOf throws
                        // NumberFormatException otherwise, and nothing in this handler catches it.
                        // The same remark string also goes into extra_user_id, and the tower
                        // number goes into device_id.
                        conditions.ifttt_condition.setUser_id(Integer.valueOf(getRemark()));
                        conditions.ifttt_condition.setExtra_user_id(getRemark());
                        conditions.ifttt_condition.setDevice_id(getNameForBean(null));
                        // The request runs once this is subscribed. Success is reported on
                        // completion, and the onNext result is ignored.
                        InfoSync.addCondition(conditions).subscribe(new Observer<JSONObject>()
                        {
                            @Override
                            public void onCompleted()
                            {
                                DialogInfo.showToast("添加成功");
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                                DialogInfo.showToast("添加失败");
                                LogManager.e(IOnRequsetDone.buildErrorInfo(e).toString());
                            }

                            @Override
                            public void onNext(JSONObject jsonObject)
                            {
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener()
                {
                    // Cancel sends no request.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }, constitionLayout, "设定新的条件");
            }
        });
        cards.add(customListCard);
        return cards;
    }

    @Override
    public void updateFromJson(JSONObject json)
    {
        super.updateFromJson(json);
        LogManager.e(json.toString());
        // The state comes from a second request keyed by the tower number. Its callback can run
        // after this method and its caller have returned.
        HuantengUtils.getEcoTower(getNameForBean(null), new IOnRequsetDone<JSONObject>()
        {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject errorMsg)
            {
                if (isSuccess)
                {
                    try
                    {
                        // The three readings have no has() checks, so a reply missing one throws
                        // JSONException. Fields assigned before the missing key keep their new
                        // values, and every field after it keeps its old one.
                        currentTemperature = (float) result.getDouble("current_temperature");
                        currentHumidity = (float) result.getDouble("current_humidity");
                        currentAirQuality = (float) result.getDouble("current_air_quality");
                        // The targets and the power flag are optional and stay unchanged when the
                        // reply lacks them.
                        if (result.has("target_temperature"))
                        {
                            targetTemperature = result.getInt("target_temperature");
                        }
                        if (result.has("target_mode"))
                        {
                            targetMode = result.getInt("target_mode");
                        }
                        if (result.has("target_fan_speed"))
                        {
                            targetFanSpeed = result.getInt("target_fan_speed");
                        }
                        if (result.has("turned_on"))
                        {
                            turnedOn = result.getBoolean("turned_on");
                        }
                    }
                    catch (JSONException e)
                    {
                        // Only the stack trace is logged; there is no retry, and the cached fields
                        // stay as they are.
                        LogManager.printStackTrace(e);
                    }
                }
            }
        });
    }

    @Override
    public int getPm25()
    {
        LogManager.e(currentAirQuality + "");
        // The cast truncates toward zero, so 37.9 becomes 37.
        return (int) currentAirQuality;
    }

    @Override
    public int getTemperature()
    {
        return (int) currentHumidity;
    }

    /**
     * These fields are package-private and hold the Java defaults, 0 and false, until the first
     * successful fetch.
     */
    float currentTemperature;
    float currentHumidity;
    float currentAirQuality;
    int targetTemperature;
    int targetMode;
    int targetFanSpeed;
    boolean turnedOn;

    @Override
    public int getTemperatureValue()
    {
        // Truncates toward zero, so 23.7 becomes 23 and -0.5 becomes 0.
        return (int) currentTemperature;
    }

    @Override
    public void addDeviceToRoom(Activity activity)
    {
        ApliaceBuilder apliaceBuilder=ApliaceBuilder.create();
        // The device is saved and the appliance created only when onRoomSelected is called with a
        // room.
        apliaceBuilder.showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String roomName) {
                setRoomName(roomName);
                saveDevice();
                // The appliance is built with the air sensor type and image and tagged as created
                // automatically.
                AirSensorApliace airSensorApliace = new AirSensorApliace(HTTowers.this, ElericApliasType.AIR_SENSOR);
                airSensorApliace.setImageID(ElericImage.AIR_SENSOR.name());
                airSensorApliace.setTag("FKEY_TAG_AUTOCREATED");
                airSensorApliace.save();
            }
        });
    }

    /**
     * This getter and the other three range getters below return -1 whatever the tower's state is.
     */
    public int getMinTemperature()
    {
        return -1;
    }

    public int getMaxTemperature()
    {
        return -1;
    }

    public boolean isOpened()
    {
        // Returns the last fetched turned_on value, which is false until a fetch provides one.
        return turnedOn;
    }

    public int getMinFanSpeed()
    {
        return -1;
    }

    public int getMaxFanSpeed()
    {
        return -1;
    }

    @Override
    public void setFanSpeed(int value)
    {
        // Sends the cached power, mode and target temperature together with the new speed. For
        // example, cached true, mode 2 and temperature 26 with setFanSpeed(3) send (true, 2, 3,
        // 26). Before any fetch, the cached values sent are false and 0.
        HuantengUtils.updateEcoTower(deviceName, turnedOn, targetMode, value, targetTemperature, new IOnRequsetDone<JSONObject>()
        {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject errorMsg)
            {
                // The reply passes through the parent update and starts another fetch, so
                // targetFanSpeed changes only when that fetch returns.
                if (isSuccess)
                    updateFromJson(result);
            }
        });
    }

    @Override
    public void setMode(int mode)
    {
        // Same pattern, replacing only the mode. A failed request leaves the cache unchanged and
        // reports nothing to the caller.
        HuantengUtils.updateEcoTower(deviceName, turnedOn, mode, targetFanSpeed, targetTemperature, new IOnRequsetDone<JSONObject>()
        {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject errorMsg)
            {
                if (isSuccess)
                    updateFromJson(result);
            }
        });
    }

    @Override
    public void setOpen(boolean open)
    {
        // Replaces only the power flag. turnedOn itself changes only after the follow-up fetch.
        HuantengUtils.updateEcoTower(deviceName, open, targetMode, targetFanSpeed, targetTemperature, new IOnRequsetDone<JSONObject>()
        {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject errorMsg)
            {
                if (isSuccess)
                    updateFromJson(result);
            }
        });
    }

    @Override
    public void setTemprature(int targetTemperature)
    {
        // The parameter shadows the field, so the new target is sent while the field keeps its old
        // value until the follow-up fetch fills it.
        HuantengUtils.updateEcoTower(deviceName, turnedOn, targetMode, targetFanSpeed, targetTemperature, new IOnRequsetDone<JSONObject>()
        {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject result, JSONObject errorMsg)
            {
                if (isSuccess)
                    updateFromJson(result);
            }
        });
    }
}
