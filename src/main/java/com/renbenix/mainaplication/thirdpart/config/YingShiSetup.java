/*
 * Device-adding entry for YingShi cameras. The constructor installs a DeviceLoginLauncher as
 * EzvizBroadCast's static listener and registers this object on the Otto bus, so InfoGeted events
 * reach onInfoget. startAddDevice offers the add-method list when logged in, and otherwise
 * initialises or downloads the SDK. onInfoget splits scanned text into lines and, when there are
 * exactly four, opens the SDK's add-device page with the second and third.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Intent;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.InfoGeted;
import com.renbenix.mainaplication.service.broadcast.EzvizBroadCast;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.List;

public class YingShiSetup extends AddDeviceAbs {
    final Activity activity;
    final UmengFragment fragment;
    /**
     * Shared with AddMethodDialogListener, which starts the scanner with it; onActivityResult
     * ignores results that carry any other code.
     */
    int requestCode = 456;

    public YingShiSetup(Activity activity, UmengFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;

        // A static field, so each new YingShiSetup replaces the listener that an earlier one set.
        EzvizBroadCast.dataChangeListener = new DeviceLoginLauncher(this, activity);
        CustomBusProvider.register(this);

    }


    @Override
    public ArrayList<DeviceObjs> startAddDevice() {
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {

            List<String> itemList = new ArrayList<>();
            itemList.add("");
            // Only position 1, this item, starts the scanner in AddMethodDialogListener; position
            // 0 leads to Wi-Fi configuration.
            itemList.add("绑定设备到帐号中");

            DialogInfo.showListChoiceDialog(activity, "",
                    itemList, new AddMethodDialogListener(this));
        } else {
            // An SDK already marked as set up is initialised, otherwise it is downloaded; either
            // way the base result is returned right after.
            if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", false)) {
                YingshiUtil.initSdk(activity);
            } else {
                YingshiUtil.downloadSdk(activity);
            }

        }
        return super.startAddDevice();
    }

    @Override
    public void onActivityResult(Intent data, int requestCode) {

        super.onActivityResult(data, requestCode);
        // A null intent is ignored; the scanned text from the result extra is handled by a direct
        // call, not posted on the bus.
        if (data != null && requestCode == this.requestCode) {
            String res = data.getStringExtra("result");

            onInfoget(new InfoGeted(res));
        }
    }

    @Override
    public String getName() {
        return activity.getString(R.string.Ezviz);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_device_ui_ezviz;
    }

    @Override
    public void startConfig() {

    }

    @Subscribe
    public void onInfoget(InfoGeted getted) {
        String trim = getted.info;

        if (trim != null) {

            LogManager.e(NetDataTypeTransform.BytesToIntString(trim.getBytes()));
            // Splits on runs of CR and LF, so blank lines add no empty entries and trailing
            // empties are dropped by String.split, but a leading newline still gives an empty
            // first entry. Example: a\r\nb\r\nc\r\nd\r\n gives four parts, and b and c are passed
            // on.
            String[] strings = trim.split("[\r\n]+");

            LogManager.e("" + strings.length + strings);
            if (strings.length == 4) {
                // 二维码
                EzvizAPI.getInstance().gotoAddDevicePage(strings[1], strings[2]);
            }
        }

    }

}
