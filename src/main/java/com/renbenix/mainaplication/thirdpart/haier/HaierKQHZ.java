/*
 * A sensor device that reads its uSDKDevice attributes on each status refresh into cached
 * integers, which it exposes through the sensor getters. It also learns and sends IR codes. The
 * uSDK constructor sends the init commands in the order 2000ZZ, 60w0ZZ, 2000ZY, 60w0ZY. The
 * name-only constructor leaves device null, so learnIR and sendIR return false. Learning stores a
 * callback that receives the content of later type 106 messages. Adding the device to a room saves
 * it together with two appliance records.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainaplication.view.ElericImage;

import java.util.HashMap;

public class HaierKQHZ extends HaierDevice implements IAirSenserDevice, IRDevices {

    private static final String HUMIDITY_ATTR = "60w002";
    private static final String TEMP_ATTR = "60w001";
    private static final String PARTICLE_ATTR = "60w004";
    private static final String GAS_ATTR = "60w007";
    private static final String LEARN_IR_CMD = "20w00i";
    private static final String EXIT_LEARN_CMD = "20w00j";
    /**
     * Attribute that sendIR writes with the IR code as its value.
     */
    private static final String SEND_IR_CMD = "60w0ZT";
    /**
     * Cached readings stay 0 until the first refresh and keep their last value when an attribute
     * is absent.
     */
    private int humidity;
    private int temperature;
    private int particleLevel;
    private int gasLevel;
    /**
     * Set by learnIR and never cleared here, so every later type 106 message reaches it.
     */
    private ResultCallBack callback;


    public HaierKQHZ(uSDKDevice device, UplusFinder finder) {
        super(device, finder, DeviceTypes.HAIER_KQHZ);
        initPointcuts();

        // Z runs before Y, and each override sends the base command before its own.
        sendInitCommandZ();
        sendInitCommandY();

    }

    public HaierKQHZ(String deviceName) {
        super(deviceName);
    }


    @Override
    public void initPointcuts() {
    }

    @Override
    public void refreshStatus() {
        updateAttributes();

    }

    private void updateAttributes() {
        HashMap<String, uSDKDeviceAttribute> attrs = device.getAttributeMap();
        LogManager.e(String.valueOf(attrs.size()));
        if (attrs.containsKey("60w001")) {
            LogManager.e("keyTEMP 温度 " + attrs.get("60w001").getAttrvalue());
            int val = Integer.parseInt(attrs.get("60w001").getAttrvalue());
            // Integer division truncates toward zero: raw 553 gives 55 - 30 = 25, raw 295 gives 29
            // - 30 = -1. A value that is not an integer makes parseInt throw.
            int Celsius = val / 10 - 30;//转换成摄氏度
            temperature = Celsius;
        }


        if (attrs.containsKey("60w002")) {
            LogManager.e("60w002 湿度 " + attrs.get("60w002").getAttrvalue());
            int perHumidity = Integer.parseInt(attrs.get("60w002").getAttrvalue());
            // Raw 456 gives 45.
            humidity = perHumidity / 10;

        }

        // This attribute and the ones checked below it, up to 60w007, are only logged, not stored.
        if (attrs.containsKey("60w00j")) {
            LogManager.e("60w00j voc " + attrs.get("60w00j").getAttrvalue());
        }

        if (attrs.containsKey("60w004")) {
            // parseLevel's 1 to 4 becomes 0 to 3 here, and an unmatched value becomes -2.
            particleLevel = parseLevel(attrs.get("60w004").getAttrvalue()) - 1;

        }

        if (attrs.containsKey("60w00r")) {
            LogManager.e("60w00r 甲醛 " + attrs.get("60w00r").getAttrvalue());

        }
        if (attrs.containsKey("60w00s")) {
            LogManager.e("60w00s pm2.5 " + attrs.get("60w00s").getAttrvalue()
                    + "  " + attrs.get("60w00t"));

        }

        if (attrs.containsKey("60w00k")) {
            LogManager.e("60w00k pm2.5 " + attrs.get("60w00k").getAttrvalue());

        }
        if (attrs.containsKey("60w007")) {
            gasLevel = parseLevel(attrs.get("60w007").getAttrvalue()) - 1;

        }

    }

    /**
     * Only the last character counts: "xx3" gives 3, and anything not ending in 1 to 4 gives -1.
     */
    private int parseLevel(String levelAttr) {
        int level = -1;
        if (levelAttr.endsWith("1"))
            level = 1;
        else if (levelAttr.endsWith("2"))
            level = 2;
        else if (levelAttr.endsWith("3"))
            level = 3;
        else if (levelAttr.endsWith("4"))
            level = 4;

        return level;
    }

    @Override
    public int getTemperature() {
        return humidity;
    }

    @Override
    protected void onTransparentMessage(int callbackType, uSDKTransparentMessage data) {
        switch (callbackType) {
            // Only type 106 reaches the callback, and only when both the message and the callback
            // are present.
            case 106: {
                if (data != null) {
                    String content = data.getMessageContent();
                    if (callback != null) {
                        callback.onResult(content);
                    }
                }
            }
            break;

        }

        // Runs for every type, so 103 and 104 still trigger a refresh.
        super.onTransparentMessage(callbackType, data);
    }

    @Override
    public int getHumidity() {
        return -1;
    }

    @Override
    public void addDeviceToRoom(Activity activity) {// 添加智能家电到房间
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String roomName) {
                setRoomName(roomName);
                // The device is saved, which may also upload it, before the two appliance records
                // that refer to it are saved.
                saveDevice();
                AirSensorApliace airSensorApliace = new AirSensorApliace(HaierKQHZ.this, ElericApliasType.AIR_SENSOR);
                airSensorApliace.setImageID(ElericImage.AIR_SENSOR.name());
                airSensorApliace.save();

                IRElericApliace irElericApliace = new IRElericApliace(HaierKQHZ.this, ElericApliasType.HF);
                irElericApliace.save();
            }
        });
    }

    @Override
    public int getPm25() {
        return -1;
    }

    @Override
    public int getAirQuality() {
        return -1;
    }

    @Override
    public void exitLearnIR() {
        // Unlike learnIR, there is no null check on device here, and the stored callback is left
        // in place.
        UplusUtils.sendCommand(EXIT_LEARN_CMD, device);

    }

    @Override
    public String translateError(String msg) {
        // Returns null for every alarm, so alarms get no translated text.
        return null;
    }

    @Override
    public int getVoc() {
        return gasLevel;
    }

    @Override
    public int getPm2d5() {
        return particleLevel;
    }


    @Override
    public boolean learnIR(ResultCallBack callback, String retName, Activity activity) {
        if (device != null) {
            // The callback is stored before sending so that an early reply reaches it; it stays
            // stored even if sending fails.
            this.callback = callback;
            if (UplusUtils.sendCommand(LEARN_IR_CMD, device) == uSDKErrorConst.RET_USDK_OK) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sendIR(String cmd) {
        if (device != null) {
            // Returns true only when the uSDK reports RET_USDK_OK.
            if (UplusUtils.sendAttribute(SEND_IR_CMD, cmd, device) == uSDKErrorConst.RET_USDK_OK) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getTemperatureValue() {
        return temperature;
    }

    @Override
    public void sendInitCommandY() {
        super.sendInitCommandY();
        UplusUtils.sendCommand(new HaierCommand("60w0ZY", "60w0ZY"), device);

    }

    @Override
    public void sendInitCommandZ() {
        super.sendInitCommandZ();
        UplusUtils.sendCommand(new HaierCommand("60w0ZZ", "60w0ZZ"), device);
    }
}
