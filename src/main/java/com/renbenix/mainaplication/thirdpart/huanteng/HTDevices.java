/*
 * Base class for devices reached through HuantengUtils. It derives deviceId from deviceType,
 * attaches a TriggerHelper built from the type and remark, and tracks an online flag parsed from a
 * status JSON object.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.util.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDevices extends DeviceObjs {
    /**
     * deviceType minus its first character; subclasses send it in their requests.
     */
    String deviceId;
    boolean online;
    TriggerHelper triggerHelper;

    public HTDevices(String deviceType) {
        super(deviceType);
        deviceId = deviceType.substring(1);
        triggerHelper = new TriggerHelper(deviceType, getRemark(), this);
    }

    protected HTDevices(String deviceType, String powerType, DeviceTypes deviceTypes, String name) {
        super(deviceType, powerType, deviceTypes);
        this.deviceId = deviceType.substring(1);
        setRemark(name);
        triggerHelper = new TriggerHelper(deviceType, getRemark(), this);
    }

    @Override
    public String getNameForBean(ValueBean bean) {
        return deviceId;
    }

    /**
     * online becomes true for any connectivity value other than 离线 (offline). A missing
     * connectivity key throws before anything is set, so online, the description and the logged
     * onlineStatus (null) stay as they were. A missing name key leaves only the description
     * unchanged.
     */
    public void updateFromJson(JSONObject jsonObject) {
        LogManager.i(jsonObject.toString());
        String onlineStatus = null;
        try {
            onlineStatus = jsonObject.getString("connectivity");
            online = !onlineStatus.equals("离线");
            setDescription(jsonObject.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.i(deviceName + "|" + online + "|" + onlineStatus);
    }

    /**
     * Reports only the last parsed online flag.
     */
    public boolean initPointcuts() {
        return online;
    }
}
