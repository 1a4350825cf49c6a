/*
 * Base for devices controlled through a request helper and described by a device-info record whose
 * MAC serves as the key. It adds a lock switch card that asks the helper to change the lock state
 * and flips the local flag only when the request succeeds. It also serialises the info record to
 * JSON as the model name, and setDeviceType stores that JSON and saves the device.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.google.gson.Gson;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IBLInit;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.view.CustomSwitchCard;
import com.renbenix.mainapp.R;
import com.renbenix.mainaplication.notify.CustomBusProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BLDevice extends DeviceObjs implements IBLInit {
    public BLDevice(BLDeviceInfo deviceInfo, BLRequestUtil requestUtil, DeviceTypes devicetype) {
        // The MAC is the key and the address is empty; deviceName is then set to the upper-cased
        // MAC.
        super(deviceInfo.getMac(), "", devicetype);
        this.deviceInfo = deviceInfo;
        this.requestUtil = requestUtil;
        if (deviceInfo != null) {
            deviceName = deviceInfo.getMac().toUpperCase();
        }
    }

    public BLDevice(String key) {
        super(key);
    }

    public BLDeviceInfo deviceInfo;
    public BLRequestUtil requestUtil;
    /**
     * Local lock state. Subclasses may set it from a refresh, and the switch card flips it after a
     * successful lock request.
     */
    protected boolean locked;
    protected boolean opened;

    private void updateLockCard(CustomSwitchCard lockSwitch) {
        if (!locked) {
            lockSwitch.setCustomText(MyApplication.context.getString(R.string.unlocked));
            lockSwitch.setChecked(false);
            lockSwitch.setDescription(MyApplication.context
                    .getString(R.string.broadlink_lock_notice));
        } else {
            lockSwitch.setCustomText(MyApplication.context.getString(R.string.locked));
            lockSwitch.setChecked(true);
            lockSwitch.setDescription(MyApplication.context
                    .getString(R.string.broadlink_lock_notice));
        }
    }

    @Override
    public void setDeviceType(int type) {
        LogManager.e("code: " + type);
        switch (type) {
            case -7:
                // Only -7 is handled: the info looked up by deviceName is stored as JSON in the
                // model name and saved. A null lookup changes nothing.
                BLDeviceInfo info = requestUtil.getDevice(deviceName);
                if (info != null) {
                    this.setModelName(new Gson().toJson(info));
                    saveDevice();
                }
        }
    }

    public void setDeviceInfo(BLDeviceInfo info) {
        this.deviceInfo = info;
        // Unlike the constructor, this keeps the MAC as given rather than upper-cased.
        this.deviceName = info.getMac();
    }

    public void setLocked(boolean lockSwitch) {
        this.locked = lockSwitch;
    }

    @Override
    public List<Card> buildControlCards(final Activity a) {
        // The parent list must be an ArrayList, or the cast throws ClassCastException.
        ArrayList<Card> controlCards = (ArrayList<Card>) super.buildControlCards(a);
        final CustomSwitchCard lockSwitch = new CustomSwitchCard(a);
        updateLockCard(lockSwitch);
        lockSwitch.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.e("onClick()");
                RequestResult result;
                if (locked) {
                    // Asks for the opposite of the current state. The flag flips only on result
                    // code 0, and the card is redrawn and a status refresh scheduled either way.
                    result = requestUtil.lockDevice(!locked, deviceInfo);
                } else {
                    result = requestUtil.lockDevice(!locked, deviceInfo);
                }
                if (result.code == 0) {
                    locked = !locked;
                } else {
                    DialogInfo.showToast("excute error");
                }
                updateLockCard(lockSwitch);
                CustomBusProvider.scheduleDevicesStatus();
            }
        });
        controlCards.add(lockSwitch);
        return controlCards;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public int refreshStatus() {
        // Default result for subclasses that do not refresh; no request is made.
        return -100;
    }

    @Override
    public BLDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getModelName() {
        // Returns the live info as JSON when present, or else the stored model name, which
        // setDeviceType fills from the same JSON.
        String device = null;
        if (deviceInfo != null) {
            device = new Gson().toJson(deviceInfo);
            LogManager.e(device);
        } else {
            device = super.getModelName();
        }
        return device;
    }

    @Override
    public String getRemark() {
        return "broadlink";
    }
}
