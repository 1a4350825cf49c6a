/*
 * Door-access switch whose opened flag takes the success field of an open request's reply.
 * shutdown clears the flag locally, and changeStatus toggles between open and shutdown based on
 * it.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDoorAccess extends HTDevices implements ISwitchDevice {
    /**
     * Held only in memory; it starts false.
     */
    boolean opened;

    public HTDoorAccess(String deviceType) {
        super(deviceType);
    }

    public HTDoorAccess(String deviceType, JSONObject jsonObject, String deviceName) {
        super(deviceType, null, DeviceTypes.HUANTENG_DOORACCESS, deviceName);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        super.updateFromJson(jsonObject);
    }

    @Override
    public void changeStatus() {
        if (opened) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public void open() {
        // The request is addressed by deviceName rather than deviceId. A reply with success false
        // resets opened; a failed request or a missing field leaves it unchanged.
        HuantengUtils.openDoorAccess(deviceName, new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean issucess, JSONObject suc, JSONObject err) {
                if (issucess) {
                    try {
                        opened = suc.getBoolean("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clears the flag without sending any request to the device.
     */
    @Override
    public void shutdown() {
        opened = false;
    }
}
