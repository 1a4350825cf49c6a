/*
 * Builds Volley requests that expect a JSON array back and attach the account headers the
 * smart-home service needs. Each constructor passes its arguments unchanged to the matching
 * JsonArrayRequest constructor, so Volley handles the request body and response parsing. Volley
 * calls getHeaders when it sends the request. That method first compares the stored token expiry
 * in the app preferences with the clock and asks HuantengUtils to refresh the binding when the
 * time has passed. Only after that does it read the token, so the header carries whatever token is
 * stored once that call returns.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.renbenix.mainaplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTJsonArrayRequest extends JsonArrayRequest
{
    public HTJsonArrayRequest(int method, String url,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    public HTJsonArrayRequest(int method, String url, String requestBody,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(method, url, requestBody, listener, errorListener);
    }

    public HTJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(method, url,jsonRequest,listener, errorListener);
    }

    public HTJsonArrayRequest(int method, String url,JSONObject jsonRequest,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(method, url,jsonRequest,listener, errorListener);
    }


    public HTJsonArrayRequest(String url, Response.Listener<JSONArray> jsonArrayListener,
                              Response.ErrorListener errorListener)
    {
        super(url,jsonArrayListener,errorListener);
    }
    public HTJsonArrayRequest(String url,JSONArray jsonRequest,  Response.Listener<JSONArray> jsonArrayListener,
                              Response.ErrorListener errorListener)
    {
        super(url,jsonRequest,jsonArrayListener,errorListener);
    }
    public HTJsonArrayRequest(String url,JSONObject jsonRequest,  Response.Listener<JSONArray> jsonArrayListener,
                              Response.ErrorListener errorListener)
    {
        super(url,jsonRequest,jsonArrayListener,errorListener);
    }

    //header
    @Override
    public Map<String, String> getHeaders()
    {
        //refresh token if expired
        long avalibleTime = MyApplication.mBaseContext.getPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME");
        // Both sides are epoch milliseconds. A stored time already behind the clock triggers the
        // refresh on the thread that is building the headers, before the token is read below.
        if (avalibleTime < System.currentTimeMillis())
        {
          HuantengUtils.refreshBinding();
        }

        Map<String, String> headerMap = new HashMap<>();
        String token = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_TOKEN");
        // The scheme word and one space come before the raw token. String concatenation turns a
        // null token into the text "null", so the header is still sent.
        headerMap.put("Authorization", "token " + token);

        // This request always sends the v1 media type. Unlike the object request, it has no switch
        // to v2.
        headerMap.put("Accept", "application/vnd.huantengsmart-v1+json");
        headerMap.put("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
        headerMap.put("device-uuid", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_DEVICE_UUID"));
        return headerMap;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
    {
        // This only delegates. Volley's JsonArrayRequest decodes the body with the response
        // charset and reports a body that is not a JSON array to the error listener as a parse
        // error.
        return super.parseNetworkResponse(response);
    }
}
