/*
 * Sends account and device requests through the EzvizAPI transfer channel and reduces each reply
 * to pass-or-throw. Each request method builds one of the request objects and fills its params,
 * adding the access token from the EzvizAPI singleton where that request has such a field. It then
 * converts the object to JSON with ReflectionUtils, sends the string through transferAPI and hands
 * the reply to checkResponse. Every request method therefore returns true or throws, so callers
 * learn of failure only through BaseException or JSONException.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.iii360.sup.common.utl.LogManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.ReflectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferAPI {
    public static final int SUCCESS_CODE = 200;
    public static final String RESULT_KEY = "result";
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";

    public static boolean requestSecureSmsCode() throws BaseException, JSONException {
        GetSecureSmcCodeReq req = new GetSecureSmcCodeReq();
        req.params.accessToken = EzvizAPI.getInstance().getAccessToken();
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(req);
        return checkResponse(EzvizAPI.getInstance().transferAPI(jsonObject.toString()));
    }

    /**
     * Succeeds only when result.code is 200. A null reply becomes code 0 with a null message, a
     * missing code defaults to 10000, and a missing msg becomes "Resp Error:" plus the code; each
     * of these is thrown as BaseException. A reply that is not JSON, or that lacks a result
     * object, throws JSONException instead. Example: {"result":{}} throws with code 10000 and
     * message Resp Error:10000.
     */
    public static boolean checkResponse(String response) throws BaseException, JSONException {
        int code;
        String msg;
        LogManager.e(response);
        if (null != response) {
            JSONObject root = new JSONObject(response);
            JSONObject result = root.getJSONObject(RESULT_KEY);
            code = result.optInt(CODE_KEY, 10000);
            msg = result.optString(MSG_KEY, "Resp Error:" + code);
        } else {
            code = 0;
            msg = null;
        }
        if (code != SUCCESS_CODE) {
            throw new BaseException(msg, code);
        }
        return true;
    }

    /**
     * The isDefence value is forwarded unchecked into the request's isDefence key.
     */
    public static boolean updateDefence(String deviceSerial, int isDefence) throws BaseException, JSONException {
        UpdateDefenceReq req = new UpdateDefenceReq();
        req.params.accessToken = EzvizAPI.getInstance().getAccessToken();
        req.params.deviceSerial = deviceSerial;
        req.params.defenceEnabled = isDefence;

        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(req);
        return checkResponse(EzvizAPI.getInstance().transferAPI(jsonObject.toString()));
    }


    /**
     * No access token is set here, because OpenYSServiceReq has no such field; the request carries
     * only the phone and the SMS code.
     */
    public static boolean openYSService(String phone, String smsCode) throws BaseException, JSONException {
        OpenYSServiceReq req = new OpenYSServiceReq();
        req.params.phone = phone;
        req.params.smsCode = smsCode;
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(req);
        return checkResponse(EzvizAPI.getInstance().transferAPI(jsonObject.toString()));
    }

    public static boolean requestOpenYSServiceSmsCode(String phone) throws BaseException, JSONException {
        OpenYSServiceSmsCodeReq req = new OpenYSServiceSmsCodeReq();
        req.params.phone = phone;
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(req);
        return checkResponse(EzvizAPI.getInstance().transferAPI(jsonObject.toString()));
    }


    public static boolean addDevice(String deviceSerial, String validateCode) throws BaseException, JSONException {
        AddDeviceReq req = new AddDeviceReq();
        req.params.deviceSerial = deviceSerial;
        req.params.validateCode = validateCode;
        req.params.accessToken = EzvizAPI.getInstance().getAccessToken();
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(req);
        return checkResponse(EzvizAPI.getInstance().transferAPI(jsonObject.toString()));
    }

    public static boolean secureValidate(String smsCode) throws BaseException, JSONException {
        SecureValidateReq req = new SecureValidateReq();
        req.params.smsCode = smsCode;
        req.params.accessToken = EzvizAPI.getInstance().getAccessToken();
        JSONObject jsonObject = ReflectionUtils.convObjectToJSON(req);
        return checkResponse(EzvizAPI.getInstance().transferAPI(jsonObject.toString()));
    }


}
