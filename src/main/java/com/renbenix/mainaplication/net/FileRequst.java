/*
 * Downloads a response body into a local file with Volley: the queue fetches the URL,
 * parseNetworkResponse writes the bytes to filePath on the network thread, and deliverResponse
 * hands the resulting File to the listener. getBody sends the optional string body as UTF-8.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iii360.sup.common.utl.LogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileRequst extends Request {
    protected static final String ENCODING = "utf-8";

    private final Response.Listener listener;
    private String body;
    /**
     * Destination path for the downloaded bytes; only the six-argument constructor sets it.
     */
    private String filePath;

    public FileRequst(int method, String url, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public FileRequst(int method, String url, String body, Response.Listener<File> listener, Response.ErrorListener errorListener, String filePath) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
        this.filePath = filePath;
        LogManager.e(url + "|" + filePath);
    }

    /**
     * Called from deliverResponse with the File built in parseNetworkResponse, and passes it
     * straight to the listener.
     */
    protected void deliverFile(File file) {
        LogManager.e("error");
        listener.onResponse(file);
    }

    @Override
    protected void deliverResponse(Object o) {
        // The raw Request type makes the payload an Object; the cast holds because
        // parseNetworkResponse succeeds only with a File.
        deliverFile((File) o);
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body yields null, so Volley sends no request body; otherwise the string is
            // encoded as UTF-8.
            return body == null ? null : body.getBytes(ENCODING);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, ENCODING);
            return null;
        }
    }

    // Writes the response body to the target file
    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        LogManager.e(response.data.length + "|" + new String(response.data));
        File f = new File(filePath);
        FileOutputStream fos = null;
        // Any existing file at filePath is overwritten; an open or write failure becomes a
        // ParseError for the error listener instead of a File.
        try {
            fos = new FileOutputStream(f);
            fos.write(response.data);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The cache entry is derived from the response headers, as Volley's built-in requests do.
        return Response.success(f, HttpHeaderParser.parseCacheHeaders(response));
    }
}
