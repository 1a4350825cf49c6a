/*
 * Learns and sends remote codes through the request helper. learnIR starts study mode and then
 * polls for a code on a background thread, sendIR passes a code to sendData, and refreshStatus
 * sends a refresh command but uses only its result code.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;

import com.google.gson.Gson;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BLRM1 extends BLDevice implements IRDevices {
    /**
     * The same helper that the base constructor stores in requestUtil.
     */
    BLRequestUtil requestUtil4;
    private String lastCode;

    public BLRM1(String key) {
        super(key);
    }

    public BLRM1(BLDeviceInfo deviceInfo, BLRequestUtil requestUtil) {
        super(deviceInfo, requestUtil, DeviceTypes.BROADLINKRM1);
        this.deviceInfo = deviceInfo;
        this.requestUtil4 = requestUtil;
    }

    @Override
    public int refreshStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "refresh");
            jsonObject.put("rm_refresh_req_t", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestResult result = requestUtil4.sendCommand(deviceInfo, jsonObject.toString());
        if (result.code == 0) {
        }
        return result.code;
    }

    @Override
    public void exitLearnIR() {

    }


    @Override
    public String getModelName() {
        // Always the JSON of deviceInfo, with no fallback to the stored model name as in BLDevice.
        return new Gson().toJson(deviceInfo);
    }

    @Override
    public boolean learnIR(final ResultCallBack callback, String param, Activity activity) {
        // Returns false at once if study mode cannot start. Otherwise it returns true, and the
        // callback reports later from the polling thread.
        RequestResult result = requestUtil4.startStudy(deviceInfo);
        if (result.code == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long current = System.currentTimeMillis();
                    // Sleeps 3 s before each fetch and stops after 45 s, which gives about 15
                    // fetches. An interruption is logged and polling goes on.
                    while (System.currentTimeMillis() - current <= 1000 * 45) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        RequestResult result = requestUtil4.fetchCode(deviceInfo);
                        if (result.code == 0) {
                            // Reads the code text from response.rm_code_res_t.data; when time runs
                            // out, the callback gets null instead.
                            String ircode = result.data.get("response").getAsJsonObject().get("rm_code_res_t").getAsJsonObject().get("data").getAsString();
                            LogManager.e(ircode);
                            callback.onResult(ircode);
                            return;
                        }
                    }
                    callback.onResult(null);
                }
            }).start();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean sendIR(String code) {
        RequestResult result = requestUtil4.sendData(deviceInfo, code);
        // True only when the helper reports code 0.
        return result.code == 0;
    }
}
