/*
 * Sends JSON-object requests with the app's access token attached as a cookie. Constructors chain
 * to the two that call the base class, logging URL and body; getHeaders refreshes the token via
 * User.autoSignIn once the stored expiry time has passed; each parse result is logged before
 * delivery. IFTTT posts its rules through this class.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MagiJsonObjectRequest extends JsonObjectRequest {

    public MagiJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        LogManager.e(url);
    }

    public MagiJsonObjectRequest(int method, String url, String jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        LogManager.e(url + "|" + jsonRequest);
    }

    public MagiJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null JSONObject becomes a null string body rather than the text null.
        this(method, url,
                (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    public MagiJsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public MagiJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // GET when no body is given, POST otherwise; an empty object {} still yields POST.
        this(jsonRequest == null ? Method.GET : Method.POST, url,
                jsonRequest, listener, errorListener);
    }

    // Refreshes an expired token before attaching it as a cookie
    @Override
    public Map<String, String> getHeaders() {
        // Built fresh on each call with just the cookie and Accept headers.
        Map<String, String> headers = new HashMap<String, String>();
        // Sign-in runs only when the saved expiry is strictly earlier than now, in milliseconds.
        if (MyApplication.mBaseContext.getPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME") < System
                .currentTimeMillis()) {
            User.autoSignIn();
        }
        // Read after any sign-in, so the header uses the token stored at that point.
        String access_token = MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN");
        headers.put("cookie", "access_token="
                + access_token);
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> jSONObject = super.parseNetworkResponse(response);
        // Logs the Response wrapper's toString, then returns it unchanged, error results included.
        LogManager.e(jSONObject.toString());
        return jSONObject;
    }
}
