/*
 * Learns and sends codes the same way as BLRM1, but polls every second. Its refresh reads the
 * temperature and lock flag, and its action entry builds parameters from the device JSON plus the
 * code to send.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BLRM2 extends BLDevice implements IRDevices {

    /**
     * The integer temperature from the last successful refresh, as text; null before the first
     * one.
     */
    private String status;
    BLRequestUtil requestUtil5;

    public BLRM2(String key) {
        super(key);
    }

    /**
     * Lets the caller choose the device type; the two-argument form uses BROADLINKRM2.
     */
    public BLRM2(BLDeviceInfo deviceInfo, BLRequestUtil requestUtil, DeviceTypes devicetypes) {
        super(deviceInfo, requestUtil, devicetypes);

        this.deviceInfo = deviceInfo;
        this.requestUtil5 = requestUtil;
    }

    public BLRM2(BLDeviceInfo deviceInfo, BLRequestUtil requestUtil) {
        this(deviceInfo, requestUtil, DeviceTypes.BROADLINKRM2);
    }

    @Override
    public TwoStringParamClass buildParams(ValueBean device) {
        JSONObject jsonObject = null;
        try {
            // getModelName() must return JSON. If parsing fails, no params are built and null
            // is returned.
            jsonObject = new JSONObject(getModelName());
            // Adds the chosen value bean's label to the device JSON as "code", so {"id":1,...}
            // becomes {"id":1,...,"code":label}.
            jsonObject.put("code", device.getLabel());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // The action name matches the key that getValueBeans adds.
        return new TwoStringParamClass("BROADLINK_RM2_SEND", jsonObject.toString());
    }

    @Override
    public int refreshStatus() {
        RequestResult result = requestUtil5.refreshDevice(deviceInfo, "rm_refresh_req_t");
        if (result.code == 0) {
            // Reads response.rm_refresh_res_t.status.rm_status_t.temp_integer, so 26 becomes "26".
            // A missing key in either chain throws here, since nothing catches it.
            status = result.data.get("response").getAsJsonObject().get("rm_refresh_res_t").getAsJsonObject().get("status").getAsJsonObject().get("rm_status_t").getAsJsonObject().get
                    ("temp_integer").getAsInt() + "";
            // A lock value of 1 sets locked; any other value clears it.
            locked = result.data.get("response").getAsJsonObject().get("rm_refresh_res_t").getAsJsonObject().get("info").getAsJsonObject().get("rm_info_t").getAsJsonObject().get
                    ("lock").getAsInt() == 1;
        }
        return result.code;
    }

    @Override
    public void exitLearnIR() {

    }


    @Override
    public boolean learnIR(final ResultCallBack callback, String param, Activity activity) {
        RequestResult result = requestUtil5.startStudy(deviceInfo);
        if (result.code == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long current = System.currentTimeMillis();
                    // After study mode starts, polls every second for up to 45 s, about 45
                    // fetches. On this background thread the callback gets the code from
                    // response.rm_code_res_t.data, or null on timeout.
                    while (System.currentTimeMillis() - current <= 1000 * 45) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        RequestResult result = requestUtil5.fetchCode(deviceInfo);
                        if (result.code == 0) {
                            String response = result.data.get("response").getAsJsonObject().get("rm_code_res_t").getAsJsonObject().get("data").getAsString();
                            LogManager.e(response);
                            callback.onResult(response);
                            return;
                        }
                    }
                    callback.onResult(null);
                }
            }).start();
            // True means only that study mode started.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<ValueBean> getValueBeans() {
        // Adds, on top of the parent's entries, an entry whose key is the action name that
        // buildParams returns.
        List<ValueBean> valueBeans = super.getValueBeans();
        valueBeans.add(new ValueBean("发射红外指令", "BROADLINK_RM2_SEND"));
        return valueBeans;
    }

    @Override
    public boolean sendIR(String code) {
        RequestResult result = requestUtil5.sendData(deviceInfo, code);
        // True only when the helper reports code 0.
        return result.code == 0;
    }

}
