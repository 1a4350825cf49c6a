/*
 * Fetches a response as text: parseNetworkResponse decodes the body with the charset named in the
 * response headers, falling back to UTF-8, and deliverResponse passes the string to the listener.
 * An optional string body is sent UTF-8 encoded; Token uses this class.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequst extends Request {
    protected static final String ENCODING = "utf-8";

    private final Response.Listener listener;
    private String body;

    public StringRequst(int method, String url, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequst(int method, String url, String body, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
    }

    protected void deliverString(String str) {
        listener.onResponse(str);
    }

    @Override
    protected void deliverResponse(Object o) {
        // Raw Request type; the cast holds because a successful parse always produces a String.
        deliverString((String) o);
    }

    @Override
    public byte[] getBody() {
        try {
            // No body when body is null, as with the four-argument constructor.
            return body == null ? null : body.getBytes(ENCODING);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body,
                    ENCODING);
            return null;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        try {
            // E.g. Content-Type 'text/plain; charset=ISO-8859-1' decodes with ISO-8859-1; with no
            // charset the UTF-8 default applies.
            parsed = Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, ENCODING)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes a ParseError, which reaches the error listener
            // instead.
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }
}
