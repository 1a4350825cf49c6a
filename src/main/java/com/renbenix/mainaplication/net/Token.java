/*
 * Requests a secret string with a GET through the library's shared queue; on success it logs only
 * the string's length, on failure the error message.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iii360.sup.common.base.MyApplication;
import com.iii360.sup.common.utl.LogManager;

public class Token {

	public static void requestSecret() {
		final String path = "http://secrets.service.example:80/api/secrets/utc";

		StringRequst jsRequset = new StringRequst(Request.Method.GET, path,
				new Response.Listener() {
					@Override
					public void onResponse(Object object) {
						// The raw listener yields an Object; StringRequst delivers a String here.
						onSecretReceived((String) object);
					}

					public void onSecretReceived(String jArr) {
						LogManager.e("secret received, length " + jArr.length());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the error's message is logged; nothing else reacts to the failure.
						LogManager.e(error.getMessage());

					}
				});

		MyApplication.mQueue.add(jsRequset);

	}
}
