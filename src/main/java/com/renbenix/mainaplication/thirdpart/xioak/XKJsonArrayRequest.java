/*
 * Volley request that expects a JSON array response and sends a bearer token header read from the
 * app's preferences. Before building the header, it compares the current time in milliseconds with
 * a stored expiry preference. If that time has passed, it starts an authorization call whose
 * callback does nothing. The header then uses whatever token the preference holds at that moment.
 * Responses are parsed exactly as JsonArrayRequest parses them.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XKJsonArrayRequest extends JsonArrayRequest {

    /**
     * Each constructor only forwards its arguments to the matching JsonArrayRequest constructor,
     * so the method, body and listeners behave as in Volley.
     */
    public XKJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public XKJsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public XKJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public XKJsonArrayRequest(int method, String url, String requestBody, Response.Listener<JSONArray> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public XKJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public XKJsonArrayRequest(String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener,
                              Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    public XKJsonArrayRequest(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
                              Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The returned map holds only the Authorization entry, so Volley's default headers are
        // replaced by this single header.
        Map map = new HashMap();
        // token expired: request a new one in the background
        if (System.currentTimeMillis() > MyApplication.mBaseContext.getPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME"))
        {
            // The empty callback discards the outcome, so this method neither waits for nor checks
            // the authorization before continuing.
            XiaoKUtils.authorize(new IOnRequsetDone<JSONObject>() {
                @Override
                public void onRequestDone(boolean b, JSONObject jsonObject, JSONObject statu) {
                }
            });
        }
        // The token is read after the expiry check, so the value sent is whatever the preference
        // holds when this line runs.
        map.put("Authorization", "Bearer "+MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_TOKEN"));
        return map;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // The parsed result is returned unchanged; unlike the object variant, the body is not
        // inspected for token errors.
        Response<JSONArray>  jsonObjectResponse =  super.parseNetworkResponse(response);
        return jsonObjectResponse;
    }
}
