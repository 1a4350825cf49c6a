package com.renbenix.mainaplication.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.iii360.sup.common.utl.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Callback of one Volley request. Pass listener (or successListener) and errorListener to the
 * request; both end in onRequestDone: on success with the parsed reply and a null error, on
 * failure with a null result and the error as JSON (see parseError).
 */
public abstract class IOnRequsetDone<T> {

	public final Response.Listener<T> listener = new Response.Listener<T>() {
		@Override
		public void onResponse(T response) {
			onRequestDone(true, response, null);
		}
	};

	/**
	 * The same listener as listener.
	 */
	public final Response.Listener<T> successListener = listener;

	public final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LogManager.printStackTrace(error);
			onRequestDone(false, null, parseError(error));
		}
	};

	public abstract void onRequestDone(boolean isSuccess, T result, JSONObject error);

	/**
	 * Describes a failed request as JSON. When the server answered with a JSON body, that body is
	 * returned as it is. Otherwise the result is {"error":text} plus "status" when an HTTP status is
	 * known: no "result", which callers read as the server's refusal (User.autoSignIn then forgets
	 * the account). A VolleyError wrapped by a RequestFuture is unwrapped first.
	 */
	public static JSONObject parseError(Throwable e) {
		Throwable cause = e;
		while (!(cause instanceof VolleyError) && cause != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		NetworkResponse response = cause instanceof VolleyError ? ((VolleyError) cause).networkResponse : null;
		if (response != null && response.data != null) {
			try {
				return new JSONObject(new String(response.data, "UTF-8"));
			} catch (Exception notJson) {
				// not a JSON body: described below
			}
		}
		JSONObject json = new JSONObject();
		try {
			json.put("error", e == null ? "unknown error" : e.getMessage() != null ? e.getMessage() : e.toString());
			if (response != null) {
				json.put("status", response.statusCode);
			}
		} catch (JSONException ignored) {
			// keys are literals and values are non-null
		}
		return json;
	}

	public static JSONObject getErrorInfo(Throwable e) {
		return parseError(e);
	}

	public static JSONObject buildErrorInfo(Throwable e) {
		return parseError(e);
	}

	/**
	 * Emits the reply the future receives, or its error. Waiting happens on the io scheduler, so
	 * subscribing on the main thread does not block the Volley delivery.
	 */
	public static <T> Observable<T> toObservable(RequestFuture<T> future) {
		return Observable.from(future).subscribeOn(Schedulers.io());
	}
}
