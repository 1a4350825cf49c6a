/*
 * Connects the app to the XiaoK cloud service. Sign-in scrapes the web authorization form with
 * Jsoup and exchanges the resulting code for tokens. The access token, refresh token, expiry time,
 * user id and username are kept in preferences. The request helpers each build a JSON body from
 * the stored user id plus a device kid, queue an XKJsonObjectRequest on the shared Volley queue,
 * and hand results to the caller's IOnRequsetDone listeners, so login and the follow-up
 * fetchUserId must complete before they carry a user id. refreshToken renews tokens behind a
 * global in-flight flag, logout clears all stored state, and the instance methods let the account
 * list show, log in and log out this service.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NotificationUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.inf.IOnModeChangListen;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;
import org.jsoup.select.Elements;

/**
 * Only the IAccounts methods are instance methods; everything else is static and shares state
 * solely through preferences, the global refresh flag and MyApplication.mQueue.
 */
public class XiaoKUtils implements IAccounts {
	/**
	 * Sent together with clientSecret and redirectUri both in the authorization-code exchange and
	 * in the refresh-token request; the authorize URL also carries it as a query parameter.
	 */
	private static String clientId = "YOUR_CLIENT_ID";// 正式的ClientId
	private static String clientSecret = "YOUR_CLIENT_SECRET";// 正式的Secret
	/**
	 * Resolved once at class initialization from MyApplication.context, so that context must be
	 * set before any member of this class is first touched; endpoint paths are appended to it
	 * directly with nothing inserting a separator.
	 */
	private static final String baseUrl = MyApplication.context.getString(R.string.xiaok_base_url);
	private static final String redirectUri = MyApplication.context.getString(R.string.xiaok_redirect_uri);

	/**
	 * Blocking: all network I/O runs on the calling thread, which is why showLoginDialog calls it
	 * from a worker thread. Returns true once tokens are stored; any exception, whether from the
	 * network, the page, a location without "=", or a JSON reply lacking a token field, is logged
	 * and yields false.
	 */
	public static boolean loginAccount(String username, String password) {
		try {
			// First step of an authorization-code flow: a GET of the authorize page with client id
			// and redirect URI as query parameters.
			Connection h = Jsoup.connect(baseUrl + "authorize?response_type=code&client_id=" + clientId
					+ "&redirect_uri=" + redirectUri);
			Document doc = h.get();
			List<FormElement> forms = doc.getAllElements().forms();
			// With no form on the page the submit is skipped and doc stays the authorize page
			// itself, whose location is then parsed for the code.
			if (forms.size() > 0) {
				FormElement loginForm = forms.get(0);
				Elements accountEl = loginForm.select("input[name=username]");
				Elements passwordEl = loginForm.select("input[name=password]");
				// Setting value on the matched inputs makes FormElement.submit() send the
				// credentials along with the form's other named fields.
				accountEl.attr("value", username);
				passwordEl.attr("value", password);
				// Jsoup follows redirects by default, so doc ends at the final redirect target and
				// its location is expected to hold the authorization code.
				doc = loginForm.submit().post();
			}
			String codeStr = doc.location();
			String code = codeStr.split("=")[1];
			LogManager.e(doc.location());
			Connection getToeknReq = Jsoup.connect(baseUrl+"accessToken");
			getToeknReq.data("grant_type", "authorization_code");
			getToeknReq.data("client_id", clientId);
			getToeknReq.data("client_secret", clientSecret);
			getToeknReq.data("redirect_uri", redirectUri);
			getToeknReq.data("code", code);
			// ignoreContentType is required because Jsoup otherwise rejects a non-HTML body such
			// as this JSON token reply.
			String htmlStr2 = getToeknReq.ignoreContentType(true).method(Connection.Method.POST).execute().body();
			JSONObject jo = new JSONObject(htmlStr2);
			String access_token = jo.getString("access_token");
			String refresh_token = jo.getString("refresh_token");
			long expires_in = jo.getLong("expires_in");
			MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", access_token);
			MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", refresh_token);
			MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", true);
			MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERNAME", username);
			// expires_in arrives in seconds and becomes an absolute epoch-millisecond deadline:
			// 7200 turns into now + 7,200,000.
			expires_in = System.currentTimeMillis() + expires_in * 1000;
			MyApplication.mBaseContext.setPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME", expires_in);
			// Asynchronous: the user id arrives later through the Volley queue, so this method
			// returns true before PKEY_XIAOK_USERID is set, and a failure there does not change
			// the result.
			fetchUserId();
			return true;

		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}

		return false;
	}

	/**
	 * Reuses an account-setup layout with its scan and default-password buttons hidden. The
	 * positive button starts the login flow; the negative one dismisses all dialogs.
	 */
	public static void showLoginDialog(final Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.talletro_account_setup, null);
		final EditText ttAccount = (EditText) view.findViewById(R.id.account);
		final EditText ttPassword = (EditText) view.findViewById(R.id.et_password);
		Button scanIcon = (Button) view.findViewById(R.id.scan_account);
		Button setDefaultPassword = (Button) view.findViewById(R.id.default_passwd);
		scanIcon.setVisibility(View.GONE);
		setDefaultPassword.setVisibility(View.GONE);

		DialogInfo.showCustomViewDialog(activity, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final String account = ttAccount.getText().toString();
				final String password = ttPassword.getText().toString();
				// An empty account or password makes the click do nothing, with no message shown.
				if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
					DialogInfo.showCancelableLoadingDialog(activity, "loadinging", null);

					// loginAccount does blocking network I/O, so it runs on its own thread; the
					// status check and binding afterwards are posted to MyApplication.mHandler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							boolean isSucess = loginAccount(account, password);
							DialogInfo.dismissAll();
							if (isSucess) {

								CustomBusProvider.postAccountUpdated();
								DialogInfo.showToast(activity.getString(R.string.kongke_account_login_sucess));
								MyApplication.mHandler.post(new Runnable() {

									@Override
									public void run() {
										// After a successful login, ThirdPartAccounts.checkStatus
										// decides the next step; only status 0 leads to binding
										// the new XiaoK tokens through
										// ThirdPartAccounts.bindAccount.
										ThirdPartAccounts.checkStatus(activity, new IOnStatusChange() {

											@Override
											public void onStatusChanged(int status) {
												if (0 == status) {
													DialogInfo.showLoadingDialog(activity,
															MyApplication.mBaseContext.getString(R.string.loading));
													String token = MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_TOKEN", "");
													String refreshToken = MyApplication.mBaseContext
															.getPrefString("PKEY_XIAOK_REFRESH_TOKEN", "");
													// Remaining token lifetime in whole seconds, as a
													// string: a deadline 7,200,000 ms ahead gives
													// "7200"; if no deadline is stored the default
													// equals the current time and the value comes out
													// near "0".
													String expireTime = ""
															+ (MyApplication.mBaseContext.getPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME",
																	System.currentTimeMillis()) - System.currentTimeMillis())
															/ 1000;
													// The binding result is only reported by toast; the
													// XiaoK login stored by loginAccount stays in place
													// either way.
													ThirdPartAccounts.bindAccount(token, refreshToken, expireTime,
															new IOnRequsetDone<JSONObject>() {

																@Override
																public void onRequestDone(boolean success, JSONObject response, JSONObject params) {
																	DialogInfo.dismissAll();
																	if (success) {
																		DialogInfo.showToast(MyApplication.context
																				.getString(R.string.bind_to_magi_sucess));
																	} else {
																		DialogInfo.showToast(MyApplication.context
																				.getString(R.string.bind_account_to_magi_fail));
																	}
																}
															});

												}

											}
										});

									}
								});
							} else {
								DialogInfo.showToast(activity.getString(R.string.kongke_account_login_fail_please_retry));
							}

						}
					}).start();
				}

			};

		}, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				DialogInfo.dismissAll();
			}
		}, view, null);
	}

	/**
	 * Renews tokens with the stored refresh token. A global flag allows one refresh in flight: a
	 * call made while it is set returns at once and its callback is never invoked. Both the
	 * response and error paths clear the flag.
	 */
	public static void refreshToken(final IOnRequsetDone<JSONObject> callback) {
		if (MyApplication.mBaseContext.getGlobalBoolean("GKEY_IS_XIAOK_REFRESHING_TOKEN")) {
			return;
		}
		MyApplication.mBaseContext.setGlobalBoolean("GKEY_IS_XIAOK_REFRESHING_TOKEN", true);
		HashMap<String, String> params = new HashMap<String, String>();
		String refreshToken = MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_REFRESH_TOKEN");
		params.put("grant_type", "refresh_token");
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		params.put("redirect_uri", redirectUri);
		params.put("refresh_token", refreshToken);
		// Builds an x-www-form-urlencoded body by hand, encoding each key and value; HashMap
		// iteration order is unspecified and a trailing "&" remains after the last pair.
		StringBuilder sb = new StringBuilder();
		Set<String> keySet = params.keySet();
		for (String key : keySet) {
			sb.append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key))).append("&");
		}
		String paramStr = sb.toString();
		// Posts to the "token" path, not the "accessToken" path that loginAccount uses; the
		// encoded string is the request body.
		JsonObjectRequest req = new JsonObjectRequest(Method.POST, baseUrl + "token", paramStr,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handlerResponse(response);
					}

					// Success needs access_token, refresh_token and expires_in all present; a
					// missing one counts as failure. A reply whose text contains "invalid
					// refresh_token" also logs the user out and shows warning notification 1003
					// asking for a fresh login.
					private void handlerResponse(JSONObject response) {
						String access_token;
						boolean isSucess = false;
						try {
							access_token = response.getString("access_token");
							String refresh_token = response.getString("refresh_token");
							// Seconds are converted to milliseconds before being added to the
							// current time, giving the same deadline format that loginAccount
							// stores.
							long expires_in = response.getLong("expires_in") * 1000l;
							MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", access_token);
							MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", refresh_token);
							expires_in = System.currentTimeMillis() + expires_in;
							MyApplication.mBaseContext.setPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME", expires_in);
							isSucess = true;
						} catch (JSONException e1) {
							LogManager.printStackTrace(e1);
							LogManager.f(response.toString() + " refresh");
							if (response.toString().contains("invalid refresh_token")) {
								logout();
								NotificationUtil.getInstance().showWarning(
										MyApplication.context.getString(R.string.xiaok_auto_login_fail),
										MyApplication.context.getString(R.string.xiaok_login_fail_please_re_login),
										1003, R.drawable.ic_launcher, null);
							}
						}
						// Cleared before the callback runs, so a callback that starts another
						// refresh is not turned away by the flag.
						MyApplication.mBaseContext.setGlobalBoolean("GKEY_IS_XIAOK_REFRESHING_TOKEN", false);
						// On a parse failure the callback still receives the raw reply with
						// isSucess false.
						callback.onRequestDone(isSucess, response, null);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP errors go to the callback's errorListener instead of
						// onRequestDone.
						callback.errorListener.onErrorResponse(error);
						LogManager.f("refresh xiaok token meet error ");
						MyApplication.mBaseContext.setGlobalBoolean("GKEY_IS_XIAOK_REFRESHING_TOKEN", false);
					}
				}) {
			// Overrides the JSON content type so the server reads the body as form fields.
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded";
			}
		};
		MyApplication.mQueue.add(req);

	}

	/**
	 * Clears every stored XiaoK credential and identity and resets the expiry to 0, then posts an
	 * account update and reloads ThirdPartDeviceManager from the database. Also reached from
	 * refreshToken when the refresh token is rejected.
	 */
	public static void logout() {
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERID", null);
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERNAME", null);
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", null);
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", null);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", false);
		MyApplication.mBaseContext.setPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME", 0);
		CustomBusProvider.postAccountUpdated();
		ThirdPartDeviceManager.getInstance().loadFromDb();
	}

	/**
	 * Sends no body; the reply goes straight to the callback's own success and error listeners.
	 */
	public static void getUserInfo(IOnRequsetDone<JSONObject> callback) {
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "UserInfo", callback.successListener,
				callback.errorListener);
		MyApplication.mQueue.add(req);

	}

	/**
	 * Stores userid and username from the user-info reply; the device helpers below read
	 * PKEY_XIAOK_USERID, so they depend on this having succeeded. Both fields are read before
	 * either is saved, so a missing field leaves both earlier values untouched.
	 */
	public static void fetchUserId() {
		XiaoKUtils.getUserInfo(new IOnRequsetDone<JSONObject>() {

			@Override
			public void onRequestDone(boolean success, JSONObject response, JSONObject params) {
				if (success) {
					String userName;
					try {
						userName = response.getString("username");
						String userId = response.getString("userid");
						MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERID", userId);
						MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERNAME", userName);
					} catch (JSONException e) {
						LogManager.printStackTrace(e);
					}
				} else {
					LogManager.e("get user id error");
				}

			}
		});

	}

	/**
	 * 获取小K列表
	 */
	public static void getKList(IOnRequsetDone<JSONObject> callback) {
		// Each helper from here on follows this pattern: a JSON body with userid from preferences,
		// plus kid and options where a device is addressed, posted through XKJsonObjectRequest
		// with the caller's listeners; the JSONException catch only logs, so the request is still
		// sent.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/getKList", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获取常用遥控器控制命令
	 */
	public static void getGeneralRemoteList(IOnRequsetDone<JSONObject> callback) {
		// loadRemoteOrders reads this reply as result, then datalist entries carrying kid,
		// remoteType and orders.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/getGeneralRemoteList", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获取小 K 的状态
	 */
	public static void getKStatus(String kid, IOnRequsetDone<JSONObject> callback) {
		// Same endpoint and body as getKState.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKState", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获取小 K 的状态
	 */
	public static void getKState(String kid, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKState", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 得到小K的亮度信息
	 */
	public static void getKLightInfo(String kid, IOnRequsetDone<JSONObject> callback) {
		// Asks User/getKLightInfo for one kid's brightness information.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/getKLightInfo", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获得小 K 最近检测到有人的信息
	 */
	public static void getKLatestHumanInfo(String kid, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKLatestHumanInfo", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获取单个小K 的电量
	 */
	public static void getElectricity(String kid,IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKElectricity", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获取 K 的使用状态（可视化状态）
	 */
	public static void getSingleKStatus(String kid, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getSingleKStatus", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获得 K 周边环境的情况
	 */
	public static void getEnvironmentInfo(String kid, IOnRequsetDone<JSONObject> callback) {
		// Both this and getEnvironmentData post the same body to KInfo/getEnvironmentInfo.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getEnvironmentInfo", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获得 K 周边环境的情况
	 */
	public static void getEnvironmentData(String kid, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getEnvironmentInfo", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 开关 K 灯
	 */
	public static void switchKLight(String kid, boolean isOn, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			// The boolean travels as the string "open" or "close" under key, the same encoding
			// switchK uses, but posted to User/switchKLight.
			if (isOn) {
				params.put("key", "open");
			} else {
				params.put("key", "close");
			}
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/switchKLight", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 开启充电保护功能
	 */
	public static void openChargingProtection(String kid,String interval,IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			// interval is passed through as given, with no range check here.
			params.put("interval", interval);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/openChargingProtection", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 关闭充电保护功能
	 */
	public static void closeChargingProtection(String kid,IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/closeChargingProtection", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 取消延时任务
	 */
	public static void removeDelayTask(String kid, IOnRequsetDone<JSONObject> callback) {
		// Only userid and kid are sent; no task id narrows what is removed.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/removeDelayTask", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获得关闭的延时状态
	 */
	public static void getDelayCloseInfo(String kid, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKDelayCloseInfo", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 获得打开的延时状态
	 */
	public static void getDelayOpenInfo(String kid, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKDelayOpenInfo", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	/**
	 * 创建延时任务
	 */
	public static void setDelayTask(String kid, boolean openEnable, String countdownOpen, boolean closeEnable,
			String countdownClose, String repeat, IOnRequsetDone<JSONObject> callback) {
		// userid
		// kid
		// openEnable
		// countdownOpen
		// closeEnable
		// countdownClose
		// repeat
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			// Enable flags go out as JSON booleans; countdowns and repeat go out as strings
			// exactly as given.
			params.put("openEnable", openEnable);
			params.put("countdownOpen", countdownOpen);
			params.put("closeEnable", closeEnable);
			params.put("countdownClose", countdownClose);
			params.put("repeat", repeat);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/setDelayTask", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	public static void getTimerList(String kid, IOnRequsetDone<JSONObject> callback) {
		// Lists the timers of one kid from KInfo/getKTimerList.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KInfo/getKTimerList", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	public static void removeTimer(String kid, String timerId, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			// Unlike removeDelayTask, a single timer is named by timerId.
			params.put("timerId", timerId);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/removeTimerTask", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	public static void setTimer(String kid, String timerId, boolean openEnable, String openTime, boolean closeEnable,
			String closeTime, String repeat, IOnRequsetDone<JSONObject> callback) {
		// Same body shape as setDelayTask plus timerId, with openTime and closeTime in place of
		// countdowns, posted to User/setTimerTask.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			params.put("timerId", timerId);
			params.put("openEnable", openEnable);
			params.put("openTime", openTime);
			params.put("closeEnable", closeEnable);
			params.put("closeTime", closeTime);
			params.put("repeat", repeat);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "User/setTimerTask", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	public static void switchK(String kid, boolean isOn, IOnRequsetDone<JSONObject> callback) {
		// Switches the device itself through KControl/doSwitchK, with the same open/close encoding
		// as switchKLight.
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			if (isOn) {
				params.put("key", "open");
			} else {
				params.put("key", "close");
			}
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KControl/doSwitchK", params,
				callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	public static void sendRemoteOrder(int remoteType, String kid, String order, IOnRequsetDone<JSONObject> callback) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERID"));
			params.put("kid", kid);
			// remoteType is sent as a JSON number, whereas loadRemoteOrders reads it from the list
			// reply as text.
			params.put("remoteType", remoteType);
			params.put("order", order);
		} catch (JSONException e1) {
			LogManager.printStackTrace(e1);
		}
		JsonObjectRequest req = new XKJsonObjectRequest(Method.POST, baseUrl + "KControl/sendGeneralRemoteOrder",
				params, callback.successListener, callback.errorListener);
		MyApplication.mQueue.add(req);
	}

	@Override
	public String getToken() {
		return "小K";
	}

	@Override
	public void login(Activity activity) {
		showLoginDialog(activity);
	}

	@Override
	public int getStatus() {
		// Returns the logo drawable resource id, the same value whether or not the user is logged
		// in.
		return R.drawable.logo_kongke;
	}

	@Override
	public void logout(Activity activity) {
		logout();
	}

	public static void authorize(IOnRequsetDone<JSONObject> onRequsetReponse) {
		// With PKEY_IS_XIAOK_BIND_SERVER set, renewal goes through
		// ThirdPartAccounts.refreshAccounts via refreshAccount; otherwise tokens are refreshed
		// directly with refreshToken.
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_XIAOK_BIND_SERVER")) {
			refreshAccount(onRequsetReponse);
		}else{
			refreshToken(onRequsetReponse);
		}
		
	}

	@Override
	public boolean isLoggedIn() {
		// Defaults to false; loginAccount sets it, logout clears it, and refreshToken leaves it
		// alone.
		return MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN", false);
	}

	@Override
	public String getAccountName() {
		// Set by loginAccount to the typed name and overwritten by fetchUserId with the server's
		// username.
		return MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERNAME");
	}

	public static void refreshAccount(IOnRequsetDone<JSONObject> callback) {
		ThirdPartAccounts.refreshAccounts();
	}

	public static void noOp() {
	}

	@Override
	public void onClick() {
		
	}

	public static void doNothing() {
	}

	public static void idle() {
	}

	public static void skip() {
	}

	public static void pass() {
	}

	/**
	 * 加载远程命令
	 */
	public static void loadRemoteOrders(IOnModeChangListen onModeChangListen, final DeviceObjs deviceObjs) {

		// Each call saves a fresh IRElericApliace of type HF before the reply is examined, so one
		// is stored even when the request fails; every matched order becomes a DeviceCommandObj
		// whose extra holds that appliance's id.
		XiaoKUtils.getGeneralRemoteList(new IOnRequsetDone<JSONObject>() {

			@Override
			public void onRequestDone(boolean success, JSONObject response, JSONObject params) {
				IRElericApliace obj = new IRElericApliace(deviceObjs, ElericApliasType.HF);
				obj.setName("小K红外数据");
				obj.save();
				if (success) {
					try {
						int result = response.getInt("result");
						// Only result 0 leads to parsing; any other value stores nothing beyond
						// the appliance record.
						if (0 == result) {
							JSONArray dataList = response.getJSONArray("datalist");
							for (int i = 0; i < dataList.length(); i++) {
								JSONObject kObj = dataList.getJSONObject(i);
								String kid = kObj.getString("kid");
								String remoteType = kObj.getString("remoteType");
								// Only entries whose kid equals this device's name contribute
								// commands.
								if (kid.equals(deviceObjs.getDeviceName())) {

									JSONArray cmdArray = kObj.getJSONArray("orders");
									for (int j = 0; j < cmdArray.length(); j++) {
										JSONObject cmdObj = cmdArray.getJSONObject(j);
										String action = cmdObj.getString("action");
										String order = cmdObj.getString("order");
										DeviceCommandObj command = new DeviceCommandObj();
										// The name encodes order and type: order "A1" with
										// remoteType "2" gives "{data:A1,type:2}"; action becomes
										// the command.
										command.setName("{data:" + order + ",type:" + remoteType + "}");
										command.setCommand(action);
										command.setType(remoteType);
										command.setExtra(obj.getId());
										command.save();

									}
								}

							}
						}

					} catch (Exception e) {
						// A malformed entry stops parsing at that point; commands already saved
						// stay in the database.
						LogManager.printStackTrace(e);
					}
				}
				DialogInfo.dismissAll();
				// success reflects the request outcome, not whether any command was parsed;
				// dismissAll runs first so loading dialogs close on every path.
				onModeChangListen.onModeChanged(success);
			}
		});

	}
}
