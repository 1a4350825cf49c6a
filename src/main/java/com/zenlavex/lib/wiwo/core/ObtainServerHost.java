/*
 * Fetches the server host over HTTP from the URL stored under the "wiwo_server_host_url" setting,
 * then always reports a host through the abstract onServerHost callback. A reply whose "Errorcode"
 * is 0 and whose "ip" is non-empty is first saved in ServerHostCache. Failed requests, error codes
 * and unparsable JSON all fall back to whatever host the cache already holds, so subclasses get
 * exactly one callback per request.
 */
package com.zenlavex.lib.wiwo.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlavex.lib.wiwo.data.ServerHostCache;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器IP
 */
public abstract class ObtainServerHost {

    static final String TAG = ObtainServerHost.class.getSimpleName();

    /**
     * 执行获取服务器IP动作
     */
    public void obtain(final Context context) {

        AsyncHttpClient client = new AsyncHttpClient();
        // Gives up after 5000 ms, so a slow endpoint quickly drops to the cached host.
        client.setTimeout(5000);
        client.get(WiwoGlobal.setting(context, "wiwo_server_host_url"), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                onServerHost(ServerHostCache.getServerHost(context));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before parsing.
                String content = new String(responseBody);
                onSuccess(content);
            }

            public void onSuccess(String content) {
                try {
                    JSONObject jobj = new JSONObject(content);
                    // getInt throws JSONException when "Errorcode" is missing, which lands in the
                    // catch below.
                    if (jobj.getInt("Errorcode") == 0) {
                        String serverHost = jobj.getString("ip");
                        if (!StringUtil.isEmpty(serverHost)) {
                            ServerHostCache.saveServerHost(context, serverHost);
                        }
                    } else {
                        LibLog.e(TAG, "obtain()-content:" + content);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    // In finally so the callback fires even after a JSON error, reading back the
                    // value just saved when one was stored.
                    onServerHost(ServerHostCache.getServerHost(context));
                }
            }
        });
    }

    public abstract void onServerHost(String serverHost);

}
