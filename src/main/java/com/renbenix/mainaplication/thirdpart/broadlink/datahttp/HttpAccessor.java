package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Base of the BroadLink HTTP accessors: the request method, the request in flight, the client and
 * the stop flag the subclasses check while reading.
 */
public abstract class HttpAccessor {

	private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
	private static final int READ_TIMEOUT_MS = 30 * 1000;

	/**
	 * 1 POST form, 2 GET with query string, 3 multipart POST, 4 GET with parameters appended.
	 */
	protected final int httpMethod;

	/**
	 * The request being sent; set by the subclass for each call.
	 */
	protected HttpRequestBase httpRequest;

	/**
	 * Set by stop(); the subclasses then drop whatever they were reading.
	 */
	protected volatile boolean stopped;

	private HttpClient httpClient;

	protected HttpAccessor(Context context, int httpMethod) {
		this.httpMethod = httpMethod;
	}

	/**
	 * One client per accessor, created on first use.
	 */
	protected synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MS);
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	}

	/**
	 * Marks the accessor stopped and aborts the request in flight.
	 */
	public void stop() {
		stopped = true;
		HttpRequestBase request = httpRequest;
		if (request != null) {
			request.abort();
		}
	}
}
