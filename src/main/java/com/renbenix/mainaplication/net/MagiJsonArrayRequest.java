/*
 * Extends Volley's JSON array request so each call carries the app's access token. The
 * constructors funnel into two that call the base class, logging the URL and any string body;
 * array or object bodies are turned into strings first. At send time getHeaders checks the stored
 * token expiry, calls User.autoSignIn once it has passed, then reads the stored token into a
 * cookie header.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagiJsonArrayRequest extends JsonArrayRequest {

    public MagiJsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        LogManager.e(url);
    }

    public MagiJsonArrayRequest(int method, String url, String body,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        LogManager.e(url + "|" + body);
    }

    public MagiJsonArrayRequest(int method, String url, JSONArray body,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null JSONArray becomes a null string body rather than the text null.
        this(method, url, body == null ? null : body.toString(), listener,
                errorListener);
    }

    public MagiJsonArrayRequest(int method, String url, JSONObject body,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        this(method, url, body == null ? null : body.toString(), listener,
                errorListener);
    }

    public MagiJsonArrayRequest(String url, Response.Listener<JSONArray> listener,
                                Response.ErrorListener errorListener) {
        // With no body the request defaults to GET.
        this(Method.GET, url, listener, errorListener);
    }

    public MagiJsonArrayRequest(String url, JSONArray body,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The method follows the body: null gives GET, any array gives POST, so even an empty
        // array [] yields POST.
        this(body == null ? Method.GET : Method.POST, url, body,
                listener, errorListener);
    }

    public MagiJsonArrayRequest(String url, JSONObject body,
                                Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        this(body == null ? Method.GET : Method.POST, url, body,
                listener, errorListener);
    }

    // Refreshes an expired token before attaching it as a cookie
    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is returned on each call, so these two headers replace whatever the base
        // class would supply.
        Map<String, String> headers = new HashMap<String, String>();
        // Expiry is compared in milliseconds against the current time; an equal value does not
        // trigger sign-in.
        if (MyApplication.mBaseContext
                .getPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME") < System
                .currentTimeMillis()) {
            User.autoSignIn();
        }
        // The token is read after the sign-in call, so whatever that call has stored by now is
        // what gets sent.
        String access_token = MyApplication.mBaseContext
                .getPrefString("PKEY_SELF_TOKEN");
        headers.put("cookie", "access_token=" + access_token);
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // Parsing is left entirely to the base class.
        Response<JSONArray> jSONArray = super
                .parseNetworkResponse(response);
        return jSONArray;
    }
}
