/*
 * Volley request for JSON object responses that sends a bearer token header from app preferences.
 * If the stored expiry time in milliseconds has passed, it first starts an authorization call
 * whose result is ignored. After Volley parses a response, the parsed response is logged. The
 * body's "des" string is checked for "invalid_token", and a match starts another authorization
 * call. The response is always passed on unchanged, so the listener still receives the failed
 * reply.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XKJsonObjectRequest extends JsonObjectRequest {

    /**
     * These constructors only forward their arguments to the matching JsonObjectRequest
     * constructors.
     */
    public XKJsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public XKJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public XKJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public XKJsonObjectRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public XKJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map carries only the Authorization header, which replaces Volley's default headers.
        Map map = new HashMap();
        // token expired: request a new one in the background
        if (System.currentTimeMillis() > MyApplication.mBaseContext.getPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME"))
        {
            // The no-op callback means the expiry check only triggers authorization and never
            // delays or alters this request.
            XiaoKUtils.authorize(new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean b, JSONObject jsonObject, JSONObject statu) {
                }
            });
        }
        // The token is read after the check, so it is whatever the preference holds at this point.
        map.put("Authorization", "Bearer "+MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_TOKEN"));
        return map;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject>  jsonObjectResponse =  super.parseNetworkResponse(response);
        LogManager.e(jsonObjectResponse.toString());
        try {
            // getString throws if "des" is absent. If parsing failed and result is null, a
            // NullPointerException is thrown instead. Either case lands in the catch below.
            if (jsonObjectResponse.result.getString("des").contains("invalid_token")) {
                XiaoKUtils.authorize(new IOnRequsetDone<JSONObject>() {
                    @Override
                    public void onRequestDone(boolean b, JSONObject jsonObject, JSONObject statu) {
                    }
                });
            }
        }
        catch (Exception ex)
        {
            // Errors here are only logged, and the response is still returned, so a body without
            // "des" is delivered normally.
            LogManager.printStackTrace(ex);
        }
        return jsonObjectResponse;
    }
}
