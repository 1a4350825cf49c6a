/*
 * Polls a remote device list for a logged-in account and keeps one XiaoKDevice per reported kid.
 * Each connect() call advances a counter, and the poll runs through isConnected() on the first
 * call and every tenth one after it, only while the PKEY_XIAOK_IS_LOGIN preference is set. New
 * entries are built from device_type, given a description, stored and asked to query their status.
 * disconnect() reports each stored device as lost and empties the map.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK1rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK2rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdMini;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdPro;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKDevice;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class XiaoKFinder extends AbstractFinder {

    private Context context;
    /**
     * Only a connect() made while this is 0 triggers a poll, so every tenth connect polls; the
     * increment and modulo keep it in 0..9.
     */
    int pollCount = 0;
    /**
     * Keyed by kid. An id already present is skipped on later polls, so the first object built for
     * it is kept.
     */
    HashMap<String,XiaoKDevice> devices = new HashMap<>();
    public XiaoKFinder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void connect() {
        if (pollCount == 0) {
            isConnected();
        }
        ++pollCount;
        pollCount %= 10;
    }

    /**
     * Devices are reported lost by device name, not by kid. The map is then cleared, so the next
     * poll builds every device again.
     */
    @Override
    public void disconnect() {
        for (XiaoKDevice device : devices.values()) {
            ThirdPartDeviceManager.getInstance().onDeviceLost(device.getDeviceName());
        }
        devices.clear();
    }

    @Override
    public boolean sendCommand(String devId, String cmd) {
        return false;
    }

    /**
     * Returns true whether or not the login flag is set or the request succeeds; the response is
     * handled only inside the callback.
     */
    @Override
    public boolean isConnected() {
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN")) {
            XiaoKUtils.getKList(new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean success, JSONObject str, JSONObject error) {
                    try {
                        if (str != null) {
                            LogManager.e(str.toString());
                        }
                        if (error != null) {
                            LogManager.e(error.toString());
                        }
                        if (success) {
                            // A success whose result is 0 reads datalist, and any other result
                            // value is ignored. A missing field throws JSONException, caught
                            // below, which ends the loop and skips the remaining entries of that
                            // response.
                            int result = str.getInt("result");
                            if (result == 0) {
                                JSONArray datalist = str.getJSONArray("datalist");
                                for (int i = 0; i < datalist.length(); i++) {
                                    JSONObject k = datalist.getJSONObject(i);
                                    String id = k.getString("kid");
                                    String deviceName = k.getString("device_name");
                                    if (!devices.containsKey(id)) {
                                        String type = k.getString("device_type");
                                        XiaoKDevice device = null;
                                        switch (type) {
                                            case "1":
                                                device = new XiaoK1rd(id);
                                                break;
                                            case "2":
                                                device = new XiaoK2rd(id);
                                                break;
                                            case "3":
                                                device = new XiaoK3rdMini(id);
                                                break;
                                            case "4":
                                                device = new XiaoK3rdPro(id);
                                                break;
                                            default:
                                                // Unknown device_type values are logged and not
                                                // stored, so they are checked again on every poll.
                                                LogManager.e("unknow xiaok device");
                                                break;
                                        }
                                        if (device != null) {
                                            device.setDescription("小K" + deviceName);
                                            devices.put(id, device);
                                            // The device is stored before queryStatus() so a later
                                            // poll does not recreate it; its description is "小K"
                                            // followed by device_name.
                                            device.queryStatus();
                                        }
                                    }
                                }
                            }
                        } else {
                            // On failure the error's des field is logged only when it is present.
                            if (error != null  && error.has("des")) {
                                LogManager.e(error.toString() + " " + error.get("des"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }
}
