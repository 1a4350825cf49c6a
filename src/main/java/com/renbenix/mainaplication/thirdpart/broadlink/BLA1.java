/*
 * Reads the air-sensor values from the device with a refresh command and keeps them for the
 * getters, which then return the cached numbers without contacting the device.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.inf.IBLInit;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the readings from the last successful refresh in refreshStatus. The getters return 0
 * until one succeeds.
 */
public class BLA1 extends BLDevice implements IAirSenserDevice,IBLInit {
    private int temperature;
    private int humidity;
    private int light;
    private int air;
    private int noise;
    private String name;

    /**
     * The same request helper that the base constructor stores in requestUtil.
     */
    private BLRequestUtil requestUtil3;

    public BLA1(String key) {
        super(key);
    }

    public BLA1(BLDeviceInfo deviceInfo, BLRequestUtil requestUtil) {
        super(deviceInfo, requestUtil, DeviceTypes.BROADLINKA1);
        this.deviceInfo = deviceInfo;
        this.requestUtil3 = requestUtil;
    }

    @Override
    public int getTemperature() {
        return humidity;
    }

    @Override
    public int getHumidity() {
        return light;
    }

    @Override
    public int getPm25() {
        return air;
    }

    @Override
    public int refreshStatus() {
        // Request body: {"command":"refresh","a1_refresh_req_t":{}}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "refresh");
            jsonObject.put("a1_refresh_req_t", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestResult result = requestUtil3.sendCommand(deviceInfo, jsonObject.toString());
        // Only a zero result code updates the cache. The code is returned either way, so callers
        // can tell a failed refresh from stale values.
        if (result.code == 0) {
            try {
                // Float readings are cut to int toward zero, so 23.7 becomes 23. A missing field
                // throws, and the catch leaves that field and the ones after it unchanged, while
                // earlier fields keep their new values.
                temperature = (int) (result.data.get("temperature").getAsFloat());
                humidity = (int) (result.data.get("humidity").getAsFloat());
                light = result.data.get("light").getAsInt();
                air = result.data.get("air").getAsInt();
                noise = result.data.get("noisy").getAsInt();
                name = result.data.get("name").getAsString();
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }
        }
        return result.code;
    }

    @Override
    public int getNoise() {
        return noise;
    }

    @Override
    public int getTemperatureValue() {
        return temperature;
    }

    @Override
    public int getCo2() {
        // Returns -1, as getPm2d5 does, instead of a reading.
        return -1;
    }

    @Override
    public int getPm2d5() {
        return -1;
    }

    @Override
    public String getDescription() {
        // Null until a successful refresh reads the name field.
        return name;
    }
}
