/*
 * Sends the chosen Wi-Fi credentials to the strip in one HTTP GET and reports the outcome to a
 * listener on the thread that runs it; RevogiSetup.startConfigThread gives it a new thread. The
 * request is a URL template whose placeholders are replaced with the host, a fixed mode of 1, the
 * escaped SSID and password, and the raw security value.
 */
package com.renbenix.mainaplication.thirdpart.config;

import com.google.gson.JsonPrimitive;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.httpConnectUtil;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.thirdpart.Revogi;

import java.io.IOException;
import java.net.URLEncoder;

final class SetupRequestTask implements Runnable {

    final String ip;
    final String password;
    final String ssid;
    final String security;
    final IOnStatusChange listener;

    SetupRequestTask(String ip, String password, String ssid, String security, IOnStatusChange listener) {
        this.ip = ip;
        this.password = password;
        this.ssid = ssid;
        this.security = security;
        this.listener = listener;
    }

    @Override
    public void run() {
        // #secret# is not inside quotes, so the security text is inserted as a bare JSON value.
        String content = "http://#ip#?cmd=001&json={\"mode\": #mode#," + "\"ssid\":\"#ssid#\","
                + "\"password\":\"#password#\"," + "\"security\":#secret#}";

        // 999 stays when the reply lacks code 200, 0 means success and 2 an IOException; the
        // listener gets exactly one of these.
        int status = 999;
        try {

            // 拼装请求json
            String command = content.replace("#ip#", Revogi.httpHost(ip)).replace("#mode#", "1")
                    .replace("#password#", jsonStringValue(password))
                    .replace("#ssid#", jsonStringValue(ssid)).replace("#secret#", security);

            String result = httpConnectUtil.readContentFromGet(command, null);

            if (result.contains("\"code\":200") == false) {

                LogManager.e("excute error ");

            } else {
                // 配网成功
                status = 0;
            }

        } catch (IOException e) {
            LogManager.printStackTrace(e);
            LogManager.e("excute error");
            // 配网失败
            status = 2;
        }

        // A null listener is allowed; the request still runs and only the report is skipped.
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Escapes the value as JSON string content, then URL-encodes it. For example, a"b becomes
     * "a\"b" from JsonPrimitive, the outer quotes are cut, and a\"b encodes to a%5C%22b; spaces
     * become '+'. URLEncoder's UnsupportedEncodingException is an IOException, which run() turns
     * into status 2.
     */
    private static String jsonStringValue(String value) throws IOException {
        String quoted = new JsonPrimitive(value).toString();
        return URLEncoder.encode(quoted.substring(1, quoted.length() - 1), "UTF-8");
    }
}
