/*
 * Models a water-heater appliance. It tags itself with the WATER_HEATER_REAL type and reads its
 * power state from the bound device, but only while connected. It builds its display text from the
 * registered device's description and opens the appliance content screen when clicked.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;

import com.renbenix.mainaplication.NewApliaceContentActivity;
import com.renbenix.mainaplication.inf.IWaterHeater;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;

public class WaterHeaterApliace extends ElericApliace {
    /**
     * init() runs before type is assigned, so the WATER_HEATER_REAL value set last is the one that
     * remains after construction.
     */
    public WaterHeaterApliace() {
        super(ElericApliasType.WATER_HEATER_REAL.name());
        init();
        type = ElericApliasType.WATER_HEATER_REAL;
    }

    public WaterHeaterApliace(DeviceObjs deviceObjs) {
        this();
        init(deviceObjs);
    }

    @Override
    public String getDescrbtion() {

        // The description is left empty when no device is registered for this MAC.
        DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(getMac());
        String devDesc = ownerDevice != null ? ownerDevice.getDescription() : "";
        return devDesc + " 热水器";
    }

    @Override
    public boolean getStatus() {
        // The cast to IWaterHeater is reached only when isConnect() is true; otherwise the
        // appliance is reported as off.
        if (isConnect())
            return ((IWaterHeater) owerDevice).isPowerOn();
        else
            return false;
    }

    @Override
    public void onClick(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, NewApliaceContentActivity.class);
        // Only the appliance id is handed to the next screen, under the elericID extra key.
        intent.putExtra("elericID", getId());
        activity.startActivity(intent);
    }
}
