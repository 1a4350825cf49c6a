package com.renbenix.mainaplication.thirdpart.haier;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.haier.uhome.usdk.api.uSDKDevice;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the Haier cloud for the logged-in Haier account. URLs start with the settings
 * string haier_base_url; every request carries the stored token in the "accessToken" header, and
 * a reply counts as success when the HTTP status does.
 */
public class HaierNetUtil {

    /**
     * GET users/{userId}/devices. The reply lists the account's devices:
     * {"devices":[{"mac","type":{"typeIdentifier"},"status":{"online"},
     * "version":{"smartlink":{"smartLinkSoftwareVersion","smartLinkPlatform"}}}]}.
     */
    public static void fetchDevices(IOnRequsetDone<JSONObject> callback) {
        send(Request.Method.GET, "users/" + userId() + "/devices", null, callback);
    }

    /**
     * GET users/{userId}/adapter: the server the remote devices are reached through, as
     * {"appAdapter":{"uri":"scheme://host:port"}}.
     */
    public static void requestAssignAdapter(IOnRequsetDone<JSONObject> callback) {
        send(Request.Method.GET, "users/" + userId() + "/adapter", null, callback);
    }

    /**
     * POST users/{userId}/devices with {"devices":[{"mac","typeIdentifier","name"}]}: binds the
     * devices to the account under the given name.
     */
    public static void uploadDevices(List<uSDKDevice> devices, String name, IOnRequsetDone<JSONObject> callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (uSDKDevice device : devices) {
                JSONObject item = new JSONObject();
                item.put("mac", device.getDeviceMac());
                item.put("typeIdentifier", device.getTypeIdentifier());
                item.put("name", name);
                list.put(item);
            }
            body.put("devices", list);
        } catch (JSONException e) {
            LogManager.printStackTrace(e);
        }
        send(Request.Method.POST, "users/" + userId() + "/devices", body, callback);
    }

    /**
     * DELETE devices/{mac}/users/{userId}: the device, being deleted, leaves the user's account.
     */
    public static void bindDeviceUsers(String mac, String userId, IOnRequsetDone<JSONObject> callback) {
        send(Request.Method.DELETE, "devices/" + mac + "/users/" + userId, null, callback);
    }

    private static String userId() {
        return MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID", "");
    }

    private static void send(int method, String path, JSONObject body, IOnRequsetDone<JSONObject> callback) {
        String url = MyApplication.context.getString(R.string.haier_base_url) + path;
        final String token = MyApplication.mBaseContext.getPrefString("PKEY_HAIER_TOKEN", "");
        LogManager.e(url);
        MyApplication.mQueue.add(new JsonObjectRequest(method, url, body, callback.listener, callback.errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("accessToken", token);
                return headers;
            }
        });
    }
}
