/*
 * Represents a router from the smart-home service as a plain device that only fixes its device
 * type and loads its fields from JSON through the parent.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

import org.json.JSONObject;

public class HTRouter extends HTDevices
{

    public HTRouter(String mac)
    {
        super(mac);
    }

    public HTRouter(String mac, JSONObject jsonObject, String modalName)
    {
        // Passes null as the second argument, where HTNPress passes an empty string.
        super(mac, null, DeviceTypes.HUANTENG_ROUTER, modalName);
        updateFromJson(jsonObject);
    }

    @Override
    public void updateFromJson(JSONObject json)
    {
        super.updateFromJson(json);
    }
}
