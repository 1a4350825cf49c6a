package com.renbenix.mainaplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.videogo.openapi.EzvizAPI;
import com.renbenix.mainapp.R;

/**
 * Web login to the Ezviz account, opened with "com.videogo.EXTRA_WEBVIEW_ACTION" 0 (no caller
 * opens another action). The login page of the auth server ends by redirecting to an address
 * that carries access_token (and uid) in its query or fragment. The token is then kept as the
 * account login keeps it, handed to EzvizAPI, and OAUTH_SUCCESS is broadcast for EzvizBroadCast.
 */
public class YingshiLoginActivity extends UmengActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onLoginUrl(url);
			}
		});
		webView.loadUrl(getString(R.string.yingshi_auth_url));
	}

	/**
	 * True, and the login done, when url carries the token; other addresses load as usual.
	 */
	boolean onLoginUrl(String url) {
		String token = getParam(url, "access_token");
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		String uid = getParam(url, "uid");
		MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_TOKEN", token);
		MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_USER_ID", uid);
		// Same term as the account login: YingShiFounder refreshes the token after it.
		MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", System.currentTimeMillis() + 518400000L);
		EzvizAPI.getInstance().setAccessToken(token);
		EzvizAPI.getInstance().setUserCode(uid);
		Intent intent = new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		finish();
		return true;
	}

	/**
	 * The decoded value of name in the query or the fragment of url, or null.
	 */
	static String getParam(String url, String name) {
		for (String part : url.split("[?#&]")) {
			if (part.startsWith(name + "=")) {
				return Uri.decode(part.substring(name.length() + 1));
			}
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
