/*
 * Fetches a response as raw bytes without caching: parseNetworkResponse keeps the body unchanged
 * and records the response headers in a public field, and deliverResponse passes the byte array to
 * the listener. An optional string body is sent as UTF-8, and the supplied parameter map is
 * returned from getParams.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StreamRequest extends Request<byte[]> {
    protected static final String ENCODING = "utf-8";
    private final Response.Listener<byte[]> listener;
    private String body;
    private Map<String, String> params;

    public StreamRequest(int method, String url, Response.Listener<byte[]> listener,
                         Response.ErrorListener errorListener, HashMap<String, String> param,
                         String body) {
        super(method, url, errorListener);
        // Caching is off, so each call goes to the network instead of returning a stored byte
        // array.
        setShouldCache(false);
        this.listener = listener;
        this.params = param;
        this.body = body;
    }

    protected void deliverBytes(byte[] bytes) {
        listener.onResponse(bytes);
    }

    @Override
    protected void deliverResponse(byte[] o) {
        deliverBytes(o);
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body means no request body is sent.
            return body == null ? null : body.getBytes(ENCODING);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body,
                    ENCODING);
            return null;
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }

    /**
     * Filled during parsing, which Volley runs before delivery, so the listener can read the
     * headers of this response.
     */
    public Map<String, String> responseHeaders;

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        this.responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
