/*
 * Matches an infrared device against cloud codes: it learns an IR signal through the device's
 * IRDevices interface and passes the captured bytes to CloudInfraredCode.smartMatch. The device
 * given at construction must also be an IRDevices, and its device name must hold two fields joined
 * by "~", the second an integer. The cloud result callbacks only log, and the view shown is a
 * fixed layout.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.BindDeviceEnum;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.R;
import com.zenlavex.lib.wiwo.bo.InfraredProduct;
import com.zenlavex.lib.wiwo.model.CloudInfraredCode;

import java.util.List;

/**
 * 通过云端匹配红外码，本地通过学习功能获取红外信号
 */
public class SetupHFCodeFragment extends UmengFragment {

    private final DeviceObjs device;
    private final BindDeviceEnum bindType;
    /**
     * The same object as device, viewed through IRDevices; the cast in the constructor fails with
     * ClassCastException if the device does not implement it.
     */
    private final IRDevices irDevice;

    public SetupHFCodeFragment() {
        this(null, null);
    }

    public SetupHFCodeFragment(DeviceObjs device, BindDeviceEnum type) {
        this.device = device;
        bindType = type;
        irDevice = (IRDevices) device;
    }

    /**
     * 学习红外后从云端匹配红外码
     */
    public void downloadInfraredCode(Context context) {
        // For a name such as "abc~3", bid is "abc" and type is 3; a name without "~" throws
        // ArrayIndexOutOfBoundsException at params[1], and a non-numeric second field throws
        // NumberFormatException.
        String[] params = device.getDeviceName().split("~");
        String bid = params[0];
        int type = Integer.valueOf(params[1]);
        LogManager.e("start download " + bid + "  " + type + context);
        // The matcher is built before learning starts because the learn callback calls smartMatch
        // on it, which is also why it is final.
        final CloudInfraredCode code = new CloudInfraredCode(context, bid, type);

        code.setOnCloudInfraredCodeResult(new CloudInfraredCode.CloudInfraredCodeResult() {
            @Override
            public void onInfraredProductList(List<InfraredProduct> infraredProducts) {
                for (InfraredProduct infraredProduct : infraredProducts) {
                    LogManager.e(infraredProduct.getUrl());
                }

            }

            @Override
            public void onDownloadSuccess() {
                LogManager.e("onDownloadSuccess ");
            }

            @Override
            public void onFailure(int failureCode) {
                LogManager.e("fail " + failureCode);
            }
        });
        irDevice.learnIR(new ResultCallBack() {
            @Override
            public void onResult(String ret) {
                // The learned signal arrives as a string and is converted to bytes before being
                // handed to the cloud matcher.
                byte[] retArray = NetDataTypeTransform.intStringToByte(ret);
                code.smartMatch("311011", retArray);
            }
        }, null, getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about, null);
    }
}
