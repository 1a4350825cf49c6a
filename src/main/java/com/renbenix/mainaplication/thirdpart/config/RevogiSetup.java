/*
 * Adds a strip by joining its own Wi-Fi hotspot, asking it for the networks it can see, and
 * sending it the network the user picks. startConfig finds the hotspot and connects, and
 * WifiConnectListener then calls showDeviceChoices. That method fetches the signal list over HTTP
 * and posts ShowNetworkDialogTask to the application handler. The user's choice returns through
 * SetupDoneCallback, which calls startConfigThread to send the credentials on a new thread; the
 * SSID-to-security map built here travels with those objects so the choice can be checked.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.WifiUtils;
import com.renbenix.mainapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RevogiSetup extends AddDeviceAbs {
    final Activity activity;
    private final WifiUtils wifiUtils;

    public RevogiSetup(Activity activity) {
        this.activity = activity;
        this.wifiUtils = new WifiUtils(activity);
    }

    @Override
    public ArrayList<DeviceObjs> startAddDevice() {
        // startConfig only begins an asynchronous hotspot join and returns at once; the rest of
        // the flow continues in callbacks after this method has returned.
        startConfig();
        return super.startAddDevice();
    }

    /**
     * Returns a map from SSID to security value; the map is empty when the request throws an
     * IOException or the reply lacks code 200.
     */
    private static HashMap<String, String> fetchSignalList(String ip) {

        HashMap<String, String> result = new HashMap<String, String>();

        // 构造请求信号列表请求json
        String command = "http://#ip#?cmd=002&json={}".replace("#ip#", Revogi.httpHost(ip));
        LogManager.e(command);
        try {
            // 调用此方法网络请求，注意放入子程序中
            String content = httpConnectUtil.readContentFromGet(command, null);
            LogManager.e(content);

            // A plain substring test: the reply counts as success only if it contains "code":200
            // with no space after the colon.
            if (content.contains("\"code\":200") == false) {
                LogManager.e("excute error ");
            } else {
                // 列表请求成功
                JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
                // Expects data.signal to be an array of objects holding ssid, security and range;
                // the catch below covers only IOException, so a parse error reaches the caller.
                JsonArray contentList = jsonObject.getAsJsonObject("data").get("signal").getAsJsonArray();

                for (int i = 0; i < contentList.size(); i++) {
                    JsonObject signal = contentList.get(i).getAsJsonObject();

                    String ssid = signal.get("ssid").getAsString();
                    String security = signal.get("security").getAsString();
                    String range = signal.get("range").getAsString();

                    // Keyed by SSID, so when two entries share an SSID only the last entry's
                    // security value is kept.
                    result.put(ssid, security);
                }
            }
        } catch (IOException e) {
            // 处理服务器访问错误
            LogManager.printStackTrace(e);
            LogManager.e("excute error");
        }

        return result;
    }

    // 在子线程中发送配网请求
    static void startConfigThread(String ip, String ssid, String password, String security,
                                  IOnStatusChange listener) {
        // SetupRequestTask takes password before ssid, unlike this method's parameter order.
        new Thread(new SetupRequestTask(ip, password, ssid, security, listener)).start();
    }

    public void showDeviceChoices(final String ip) {

        // Blocks until the request finishes or fails; after a failure the map is empty and the
        // dialog is still posted, with no choices.
        final HashMap<String, String> networks = fetchSignalList(ip);

        // The picker gets the keys in HashMap iteration order, which is unspecified; the map
        // itself is kept to check the choice and look up its security value.
        final List ssidList = new ArrayList();
        ssidList.addAll(networks.keySet());

        // The dialog is opened through MyApplication.mHandler instead of directly on the thread
        // that ran the fetch.
        MyApplication.mHandler.post(new ShowNetworkDialogTask(this, networks, ip, ssidList));

    }

    @Override
    public String getName() {
        return activity.getString(R.string.revogi);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_device_ui_revogi;
    }

    @Override
    public void startConfig() {

        // 查找 Revogi 设备热点
        final String strip = wifiUtils.findStripSsid();

        if (TextUtils.isEmpty(strip) == false) { // 如果不为空
            // 连接该热点
            DialogInfo.showLoadingDialog(activity,
                    activity.getString(R.string.joining_revogi_network));
            // The join result arrives in WifiConnectListener, which either moves on to the signal
            // list or shows an error toast.
            wifiUtils.connectToWifi(new WifiConnectListener(this), strip, null);
        } else {
            DialogInfo.showToast(activity
                    .getString(R.string.can_not_find_revogi_ap));
        }

    }

}
