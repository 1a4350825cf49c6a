package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.req.GetAlarmInfoList;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.FramePlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ezviz open SDK entry point. It reaches no server: it keeps one account in
 * memory, that is its name and password, the access token, the cameras bound to it (with their
 * verification codes and defence state) and their alarm records. Each alarm also leaves a recorded
 * clip of CLIP_SECONDS. Tests and device stand-ins feed it through setAccount, addCamera and
 * addAlarm or detectMotion; the cloud's sign-in is signIn. A device is added only when it is on
 * the network (OneStepWifiConfigurationManager) and its verification code matches. The SDK's own
 * login, add-device and settings pages are not part of it. Each defence change, camera added and add
 * refused is printed on stdout ("camera: C60000001 defence on", "camera: C60000003 added",
 * "camera: C60000003 not added: 20010 设备验证码错误").
 */
public class EzvizAPI {
	public static final int CLIP_SECONDS = 30;
	static final int OK = 200;
	static final int PARAM_ERROR = 10001;
	static final int TOKEN_ERROR = 10002;
	static final int ACCOUNT_ERROR = 10011;
	static final int SMS_CODE_ERROR = 10012;
	public static final int DEVICE_NOT_EXIST = 20002;
	public static final int DEVICE_OFFLINE = 20007;
	static final int VALIDATE_CODE_ERROR = 20010;
	static final int DEVICE_ADDED = 20017;
	private static final String TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";
	private static final EzvizAPI instance = new EzvizAPI();

	private Application application;
	private String account;
	private String password;
	private String userId;
	private String accessToken;
	private final List<CameraInfo> cameras = new ArrayList<>();
	private final Map<String, String> validateCodes = new HashMap<>();
	/** Newest first. */
	private final List<AlarmInfo> alarms = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Random random = new Random();
	private String sentSmsCode;

	public static void init(Application application, String appKey, String sdkDir) {
		synchronized (instance) {
			instance.application = application;
		}
	}

	public static EzvizAPI getInstance() {
		return instance;
	}

	/** Nothing to do: the stand-in talks to no server. */
	public void setServerUrl(String apiUrl, String authUrl) {
	}

	/** Nothing to do: the stand-in holds no connection. */
	public void refreshNetwork() {
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** Nothing to keep: the stand-in's account has one user. */
	public void setUserCode(String userCode) {
	}

	public synchronized void logout() {
		accessToken = null;
	}

	/**
	 * Stand-in only: opens a new account, named by its phone number, with a new user id and no
	 * cameras, alarms or sign-in.
	 */
	public synchronized void setAccount(String account, String password) {
		this.account = account;
		this.password = password;
		userId = UUID.randomUUID().toString().replace("-", "");
		accessToken = null;
		cameras.clear();
		validateCodes.clear();
		alarms.clear();
	}

	/**
	 * Stand-in only, the cloud's sign-in: a new access token of the account. The password is
	 * checked unless it is null, as for the app's server, which signs in with the app's key.
	 */
	public synchronized String signIn(String account, String password) throws BaseException {
		if (account == null || !account.equals(this.account) || (password != null && !password.equals(this.password))) {
			throw new BaseException("用户名或密码错误", ACCOUNT_ERROR);
		}
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Stand-in only: the account's user id, which signIn's callers hand to the app with the token. */
	public synchronized String getUserId() {
		return userId;
	}

	/** Stand-in only: binds a camera to the account. validateCode may be null. */
	public synchronized void addCamera(CameraInfo camera, String validateCode) {
		cameras.add(camera);
		if (validateCode != null) {
			validateCodes.put(camera.getCameraId(), validateCode);
		}
	}

	/**
	 * Stand-in only: records an alarm of a bound camera (named by cameraId or deviceSerial) and
	 * pushes it once the push service runs.
	 */
	public synchronized void addAlarm(AlarmInfo alarm) {
		CameraInfo camera;
		try {
			camera = find(alarm.getCameraId() != null ? alarm.getCameraId() : alarm.getDeviceSerial());
		} catch (BaseException e) {
			throw new IllegalArgumentException(e);
		}
		alarm.setCameraId(camera.getCameraId());
		alarm.setDeviceSerial(camera.getDeviceSerial());
		if (alarm.getAlarmId() == null) {
			alarm.setAlarmId(UUID.randomUUID().toString());
		}
		alarms.add(0, alarm);
		AndroidpnUtils.pushAlarm(alarm);
	}

	/** Stand-in only: the bound camera deviceSerial detects motion now (addAlarm). */
	public void detectMotion(String deviceSerial) {
		AlarmInfo alarm = new AlarmInfo();
		alarm.setDeviceSerial(deviceSerial);
		alarm.setAlarmName("移动侦测");
		alarm.setAlarmType(10002);
		alarm.setAlarmStart(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
		addAlarm(alarm);
	}

	/** Stand-in only: the last SMS code "sent" to the user. */
	public synchronized String getSentSmsCode() {
		return sentSmsCode;
	}

	/** Stand-in only: whether code is the verification code of the camera. */
	public synchronized boolean isValidateCode(String cameraId, String code) {
		return code != null && code.equals(validateCodes.get(cameraId));
	}

	public synchronized List<CameraInfo> getCameraInfoList(GetCameraInfoList req) throws BaseException {
		checkToken(accessToken);
		List<CameraInfo> ret = new ArrayList<>();
		for (CameraInfo c : page(cameras, req)) {
			ret.add(copy(c));
		}
		return ret;
	}

	public synchronized String getCameraSnapshot(String cameraId) throws BaseException {
		checkToken(accessToken);
		CameraInfo camera = find(cameraId);
		if (camera.getStatus() != 1) {
			throw new BaseException("device offline", DEVICE_OFFLINE);
		}
		String path = FramePlayer.savePicture(camera);
		if (path == null) {
			throw new BaseException("snapshot not saved", PARAM_ERROR);
		}
		return "file://" + path;
	}

	public synchronized List<AlarmInfo> getAlarmInfoList(GetAlarmInfoList req) throws BaseException {
		checkToken(accessToken);
		long from = parse(req.getStartTime(), Long.MIN_VALUE);
		long to = parse(req.getEndTime(), Long.MAX_VALUE);
		List<AlarmInfo> found = new ArrayList<>();
		for (AlarmInfo a : alarms) {
			long at = parse(a.getAlarmStart(), 0);
			if ((req.getCameraId() == null || req.getCameraId().equals(a.getCameraId()))
					&& (req.getAlarmType() == -1 || req.getAlarmType() == a.getAlarmType())
					&& (req.getStatus() == 2 || req.getStatus() == a.getIsChecked())
					&& at >= from && at <= to) {
				found.add(a);
			}
		}
		return new ArrayList<>(page(found, req));
	}

	public synchronized void setAlarmRead(String alarmId) throws BaseException {
		checkToken(accessToken);
		for (AlarmInfo a : alarms) {
			if (a.getAlarmId().equals(alarmId)) {
				a.setIsChecked(1);
				return;
			}
		}
		throw new BaseException("no alarm " + alarmId, PARAM_ERROR);
	}

	/** The clips of one camera that overlap the request's time window, oldest first. */
	public synchronized List<RemoteFileInfo> getCloudFileList(GetCloudFileList req) throws BaseException {
		checkToken(accessToken);
		String cameraId = find(req.getCameraId()).getCameraId();
		long from = parse(req.getStartTime(), Long.MIN_VALUE);
		long to = parse(req.getEndTime(), Long.MAX_VALUE);
		List<RemoteFileInfo> files = new ArrayList<>();
		for (AlarmInfo a : alarms) {
			long start = parse(a.getAlarmStart(), 0);
			long stop = start + CLIP_SECONDS * 1000L;
			if (cameraId.equals(a.getCameraId()) && start <= to && stop >= from) {
				RemoteFileInfo file = new RemoteFileInfo();
				file.setFileName(a.getAlarmId());
				file.setStartTime(calendar(start));
				file.setStopTime(calendar(stop));
				files.add(0, file);
			}
		}
		return new ArrayList<>(page(files, req));
	}

	public synchronized void getSmsCode(int type, String sign) throws BaseException {
		try {
			sendSmsCode("user:" + new JSONObject(sign).getJSONObject("params").getString("userId"));
		} catch (JSONException e) {
			throw new BaseException(e.getMessage(), PARAM_ERROR);
		}
	}

	public synchronized void verifySmsCode(int type, String userId, String account, String code) throws BaseException {
		checkSmsCode("user:" + userId, code);
	}

	/** Nothing to show: the SDK's settings page is not part of the stand-in. */
	public void gotoSetDevicePage(String deviceId, String cameraId) {
	}

	/** Nothing to show: the SDK's login page is not part of the stand-in. */
	public void gotoLoginPage(boolean showBack) {
	}

	/**
	 * Adds the device to the account as the SDK's add-device page would, then broadcasts
	 * ADD_DEVICE_SUCCESS_ACTION. When adding fails the app is told nothing; the refusal is printed.
	 */
	public void gotoAddDevicePage(String deviceSerial, String validateCode) {
		Application app;
		synchronized (this) {
			try {
				checkToken(accessToken);
				addDevice(deviceSerial, validateCode);
			} catch (BaseException e) {
				System.out.println("camera: " + deviceSerial + " not added: " + e.getErrorCode() + " " + e.getMessage());
				return;
			}
			app = application;
		}
		if (app != null) {
			Intent intent = new Intent("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
			intent.setPackage(app.getPackageName());
			intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
			app.sendBroadcast(intent);
		}
	}

	/**
	 * Runs one open-platform call given as {"method":…,"params":{…}} and answers
	 * {"result":{"code":…,"msg":…}}, code 200 on success.
	 */
	public synchronized String transferAPI(String body) {
		int code = OK;
		String msg = "操作成功";
		try {
			JSONObject req = new JSONObject(body);
			JSONObject params = req.optJSONObject("params");
			transfer(req.getString("method"), params != null ? params : new JSONObject());
		} catch (JSONException e) {
			code = PARAM_ERROR;
			msg = e.getMessage();
		} catch (BaseException e) {
			code = e.getErrorCode();
			msg = e.getMessage();
		}
		try {
			return new JSONObject().put("result", new JSONObject().put("code", code).put("msg", msg)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void transfer(String method, JSONObject p) throws BaseException, JSONException {
		switch (method) {
			case "updateDefence":
				checkToken(p.optString("accessToken", null));
				find(p.getString("deviceSerial")).setDefence(p.getInt("isDefence"));
				System.out.println("camera: " + p.getString("deviceSerial") + " defence "
						+ (p.getInt("isDefence") == 0 ? "off" : "on"));
				break;
			case "device/sdk/addDevice":
				checkToken(p.optString("accessToken", null));
				addDevice(p.getString("deviceSerial"), p.optString("validateCode", null));
				break;
			case "msg/smsCode/secure":
				checkToken(p.optString("accessToken", null));
				sendSmsCode("secure");
				break;
			case "msg/sdk/secureValidate":
				checkToken(p.optString("accessToken", null));
				checkSmsCode("secure", p.getString("smsCode"));
				break;
			case "msg/smsCode/openYSService":
				sendSmsCode("phone:" + p.getString("phone"));
				break;
			case "user/sdk/openYSService":
				checkSmsCode("phone:" + p.getString("phone"), p.getString("smsCode"));
				break;
			default:
				throw new BaseException("unknown method " + method, PARAM_ERROR);
		}
	}

	private void addDevice(String deviceSerial, String validateCode) throws BaseException {
		for (CameraInfo c : cameras) {
			if (deviceSerial.equalsIgnoreCase(c.getDeviceSerial())) {
				throw new BaseException("device already added", DEVICE_ADDED);
			}
		}
		String code = OneStepWifiConfigurationManager.validateCode(deviceSerial);
		if (code == null) {
			throw new BaseException("设备不存在", DEVICE_NOT_EXIST);
		} else if (!code.equals(validateCode)) {
			throw new BaseException("设备验证码错误", VALIDATE_CODE_ERROR);
		}
		CameraInfo camera = new CameraInfo();
		camera.setCameraId(deviceSerial);
		camera.setDeviceId(deviceSerial);
		camera.setDeviceSerial(deviceSerial);
		camera.setCameraName(deviceSerial);
		camera.setStatus(1);
		addCamera(camera, validateCode);
		System.out.println("camera: " + deviceSerial + " added");
	}

	private void checkToken(String token) throws BaseException {
		if (token == null || !token.equals(accessToken)) {
			throw new BaseException("accessToken异常或过期", TOKEN_ERROR);
		}
	}

	private void sendSmsCode(String key) {
		sentSmsCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(key, sentSmsCode);
	}

	private void checkSmsCode(String key, String code) throws BaseException {
		if (code == null || !code.equals(smsCodes.get(key))) {
			throw new BaseException("验证码错误", SMS_CODE_ERROR);
		}
		smsCodes.remove(key);
	}

	/** A bound camera by camera id, device id or serial, in any case. */
	private CameraInfo find(String id) throws BaseException {
		for (CameraInfo c : cameras) {
			if (id != null && (id.equalsIgnoreCase(c.getCameraId()) || id.equalsIgnoreCase(c.getDeviceId())
					|| id.equalsIgnoreCase(c.getDeviceSerial()))) {
				return c;
			}
		}
		throw new BaseException("设备不存在", DEVICE_NOT_EXIST);
	}

	private static <T> List<T> page(List<T> all, GetCameraInfoList req) {
		long from = (long) req.getPageStart() * req.getPageSize();
		if (from >= all.size()) {
			return Collections.emptyList();
		}
		return all.subList((int) from, (int) Math.min(all.size(), from + req.getPageSize()));
	}

	private static long parse(String time, long absent) throws BaseException {
		if (time == null) {
			return absent;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			throw new BaseException("bad time " + time, PARAM_ERROR);
		}
	}

	private static Calendar calendar(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	private static CameraInfo copy(CameraInfo c) {
		CameraInfo ret = new CameraInfo();
		ret.setCameraId(c.getCameraId());
		ret.setCameraName(c.getCameraName());
		ret.setDeviceId(c.getDeviceId());
		ret.setDeviceSerial(c.getDeviceSerial());
		ret.setStatus(c.getStatus());
		ret.setDefence(c.getDefence());
		ret.setIsEncrypt(c.getIsEncrypt());
		ret.setVideoLevel(c.getVideoLevel());
		return ret;
	}
}
