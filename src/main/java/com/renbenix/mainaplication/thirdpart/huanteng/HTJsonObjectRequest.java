/*
 * Builds Volley requests that expect one JSON object back and sends the same account headers as
 * the array request, with a choice between the v1 and v2 media types. Most constructors, including
 * the URL-only GET form and the method-plus-JSONObject form, chain into the six-argument
 * constructor that takes a string body. The two URL-plus-JSONObject forms end in the last
 * constructor instead. In both cases useV2 is set after the super call returns. getHeaders runs
 * when Volley sends the request: it refreshes an expired binding, then reads the token and picks
 * the Accept value from useV2.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renbenix.mainaplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTJsonObjectRequest extends JsonObjectRequest
{

    public HTJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener)
    {
        // An empty string, not null, is passed as the body, so Volley's getBody yields a
        // zero-length byte array rather than null.
        this(method, url, "", listener, errorListener);
    }

    public HTJsonObjectRequest(int method, String url, String requestBody,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        // Defaults to the v1 media type.
        this(method, url, requestBody, listener, errorListener, false);
    }

    public HTJsonObjectRequest(int method, String url, String requestBody,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,boolean v2)
    {
        super(method, url, requestBody, listener, errorListener);
        // The flag is set after super returns. getHeaders runs only later, when the queue sends
        // the request, so the flag is in place by then.
        useV2 = v2;
    }

    public HTJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        // toString() is evaluated before delegating, so a null jsonRequest throws
        // NullPointerException here.
        this(method, url,jsonRequest.toString(),listener, errorListener);
    }


    public HTJsonObjectRequest(String url, Response.Listener<JSONObject> jsonListener,
                              Response.ErrorListener errorListener)
    {
        // The URL-only form becomes a GET with an empty body and v1, by way of the chain above.
        this(Method.GET,url,jsonListener,errorListener);
    }
    public HTJsonObjectRequest(String url,JSONObject jsonRequest,  Response.Listener<JSONObject> jsonListener,
                              Response.ErrorListener errorListener)
    {
        this(url,jsonRequest,jsonListener,errorListener,false);
    }

    public HTJsonObjectRequest(String url,JSONObject jsonRequest,  Response.Listener<JSONObject> jsonListener,
                               Response.ErrorListener errorListener,boolean v2)
    {
        // Volley chooses the method here: POST when jsonRequest is non-null and GET when it is
        // null.
        super(url,jsonRequest,jsonListener,errorListener);
        useV2 = v2;
    }
    // selects the v2 API media type in the Accept header
    private boolean useV2;
    /**
     * Only these two media types are ever sent.
     */
    private final String acceptV1 = "application/vnd.huantengsmart-v1+json";
    private final String acceptV2 = "application/vnd.huantengsmart-v2+json";
    //header
    @Override
    public Map<String, String> getHeaders()
    {   Map<String, String> headerMap = new HashMap<>();
        //refresh token if expired
        long avalibleTime = MyApplication.mBaseContext.getPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME");
        // The same expiry check as the array request runs before each send, ahead of reading the
        // token.
        if (avalibleTime < System.currentTimeMillis())
        {
            HuantengUtils.refreshBinding();
        }

        headerMap.put("Authorization", "token " + MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_TOKEN"));
        // false selects v1, which is the value every constructor without a v2 argument passes.
        if(!useV2)
            headerMap.put("Accept", acceptV1);
        else
            headerMap.put("Accept", acceptV2);
        headerMap.put("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
        headerMap.put("device-uuid", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_DEVICE_UUID"));
        return headerMap;
    }
}
