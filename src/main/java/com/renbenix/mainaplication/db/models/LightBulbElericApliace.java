package com.renbenix.mainaplication.db.models;

import android.app.Activity;

import com.renbenix.mainaplication.inf.IHightLightDevice;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.util.ElericApliasType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Light bulb appliance. doTask parses the task title as JSON and forwards light or color values to
 * the device.
 */
public class LightBulbElericApliace extends SwitchElericApliace {

    public LightBulbElericApliace() {
        super(ElericApliasType.LIGHT_CONTROLLER.name());
    }

    public LightBulbElericApliace(DeviceObjs deviceObjs) {
        this();
        init(deviceObjs);
    }

    @Override
    public void onClick(Activity activity) {
        super.onClick(activity);

    }

    @Override
    public void doTask(Task task, IOnDeviceExcuteListen l) {
        // The parent's doTask always runs first, whether or not the device is connected.
        super.doTask(task,l);
        if (isConnect()) {
            String str = task.getTitle();
            try {
                JSONObject jsonObject = new JSONObject(str);
                // The title must be JSON with string fields "key" and "value", and keys other than
                // light and color are ignored. On a parse failure or a missing field, only the
                // parent's doTask has run.
                switch (jsonObject.getString("key")) {
                    case "light":
                        ((IHightLightDevice)owerDevice).setBrightness(jsonObject.getString("value"));
                        break;
                    case "color":
                        ((IHightLightDevice)owerDevice).setColorTemperature(jsonObject.getString("value"));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
