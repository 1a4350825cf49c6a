/*
 * Calls the backend in three ways. send and query return an Rx Observable that fails when the
 * reply has "result" false, queryArray returns the raw array, and sync posts with no result to the
 * caller and only while an account is signed in. Request bodies are built by hand with params and
 * put, or from model objects by gsonJson and toJson through Gson. Every request goes through the
 * application's Volley queue to a path under KeyList.apiBaseUrl.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.AutoTask;
import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The user's data on the app's own backend: the local devices, appliances, commands, tasks and
 * scenes are copied up as they change, and the cloud conditions (scenes and triggers with their
 * commands) and their auto tasks live there. All requests carry the account's token cookie.
 */
public class InfoSync {

    /**
     * The condition type of a scene; its device_id is the scene's name.
     */
    public static final String SCENE_CONDITION = "SCENE";

    /**
     * Asks only for conditions of the SCENE type; the value is a constant and needs no URL
     * encoding.
     */
    public static Observable<ArrayList<Conditions>> getScenes() {
        return queryConditions("ifttt/conditions?condition=" + SCENE_CONDITION);
    }

    /**
     * Sends the same request as getScenes.
     */
    public static Observable<ArrayList<Conditions>> loadConditions() {
        return getScenes();
    }

    public static Observable<ArrayList<Conditions>> getConditions() {
        return queryConditions("ifttt/conditions");
    }

    /**
     * Both values are URL-encoded, and a null one is sent as an empty value.
     */
    public static Observable<ArrayList<Conditions>> getConditions(String deviceId, String account) {
        return queryConditions("ifttt/conditions?device_id=" + encode(deviceId) + "&account=" + encode(account));
    }

    /**
     * A scene is a condition whose device_id holds the name; it is created with an empty command
     * list so the body still carries a "commands" array.
     */
    public static Observable<JSONObject> addScene(String name) {
        Conditions scene = new Conditions();
        scene.ifttt_condition = new Conditions.IftttCondition();
        scene.ifttt_condition.setDevice_id(name);
        scene.ifttt_condition.setCondition(SCENE_CONDITION);
        scene.commands = new ArrayList<>();
        return addCondition(scene);
    }

    /**
     * Creates the condition with the commands it carries.
     */
    public static Observable<JSONObject> addCondition(Conditions conditions) {
        return send("ifttt/create", toJson(conditions));
    }

    public static Observable<JSONObject> deleteCondition(Conditions conditions) {
        // Names the condition only by the id of its ifttt_condition.
        return send("ifttt/delete", params("id", conditions.ifttt_condition.getId()));
    }

    /**
     * Adds one command to an existing condition.
     */
    public static Observable<JSONObject> addConditionCommand(Conditions.IftttCommand command) {
        // Serialized by Gson, so the command's fields go under their Java field names.
        return send("ifttt/add_command", gsonJson(command));
    }

    public static Observable<JSONObject> updateConditionCommand(Conditions.IftttCommand command) {
        return send("ifttt/update_command", gsonJson(command));
    }

    public static Observable<JSONObject> deleteConditionCommand(Conditions.IftttCommand command) {
        return send("ifttt/delete_command", params("id", command.getId()));
    }

    public static Observable<JSONObject> executeScene(String deviceId) {
        // Scenes are addressed by device_id, which for a scene is its name.
        return send("ifttt/execute", params("device_id", deviceId));
    }

    /**
     * Reports a device event, so the server runs the conditions set on it.
     */
    public static Observable<JSONObject> trigger(String deviceId, String event, String extraUserId) {
        JSONObject body = params("device_id", deviceId);
        put(body, "condition", event);
        // JSONObject.put with a null value removes the key, so a null extraUserId is left out of
        // the body.
        put(body, "extra_user_id", extraUserId);
        return send("ifttt/trigger", body);
    }

    public static Observable<JSONObject> createAutoTask(AutoTask task) {
        return send("auto_tasks/create", gsonJson(task));
    }

    public static Observable<JSONObject> updateAutoTask(AutoTask task) {
        return send("auto_tasks/update", gsonJson(task));
    }

    public static Observable<JSONObject> deleteAutoTask(String id) {
        return send("auto_tasks/delete", params("id", id));
    }

    public static Observable<List<AutoTask>> loadTasksByCondition(String conditionId) {
        // Gson maps the array onto AutoTask objects; the TypeToken keeps the List element type
        // that erasure would otherwise lose.
        return queryArray("auto_tasks?ifttt_condition_id=" + encode(conditionId)).map(array ->
                new Gson().<List<AutoTask>>fromJson(array.toString(), new TypeToken<List<AutoTask>>() {
                }.getType()));
    }

    // Copies of the local tables, sent while an account is signed in; the replies are only logged.

    public static void addDevice(DeviceObjs device) {
        sync("sync/device/add", deviceJson(device));
    }

    public static void updateDevice(DeviceObjs device) {
        sync("sync/device/update", deviceJson(device));
    }

    public static void deleteDevice(String mac) {
        sync("sync/device/delete", params("mac", mac));
    }

    public static void onApliaceAdded(ElericApliace apliace) {
        sync("sync/apliace/add", apliaceJson(apliace));
    }

    public static void onApliaceUpdated(ElericApliace apliace) {
        sync("sync/apliace/update", apliaceJson(apliace));
    }

    public static void onApliaceDeleted(String id) {
        sync("sync/apliace/delete", params("id", id));
    }

    public static void addCommand(DeviceCommandObj command) {
        sync("sync/command/add", commandJson(command));
    }

    public static void updateCommand(DeviceCommandObj command) {
        sync("sync/command/update", commandJson(command));
    }

    public static void deleteCommand(String uniqueId) {
        sync("sync/command/delete", params("unique_id", uniqueId));
    }

    public static void deleteTask(String uniqueId) {
        sync("sync/task/delete", params("unique_id", uniqueId));
    }

    /**
     * ScenesDB hands over null when no stored scene had that id; nothing was deleted then.
     */
    public static void onSceneDeleted(Scenes scene) {
        if (scene != null) {
            sync("sync/scene/delete", params("unique_id", scene.getSceneId()));
        }
    }

    static JSONObject deviceJson(DeviceObjs device) {
        // The device's name is sent under "mac", which is also the key deleteDevice sends.
        JSONObject json = params("mac", device.getDeviceName());
        put(json, "room", device.getRoomName());
        put(json, "device_type", device.getDeviceType().name());
        put(json, "name", device.getDescription());
        put(json, "tag1", device.getTag1());
        put(json, "tag2", device.getTag2());
        return json;
    }

    static JSONObject apliaceJson(ElericApliace apliace) {
        JSONObject json = params("id", apliace.getId());
        put(json, "mac", apliace.getMac());
        put(json, "type", apliace.getType().name());
        put(json, "room", apliace.getRoom());
        put(json, "name", apliace.getName());
        put(json, "image_id", apliace.getImageID());
        put(json, "device_type", apliace.getDeviceType());
        put(json, "tag", apliace.getTag());
        put(json, "update_time", apliace.getUpdateTime());
        return json;
    }

    static JSONObject commandJson(DeviceCommandObj command) {
        JSONObject json = params("unique_id", command.getUniqueId());
        put(json, "device_mac", command.getDeviceMac());
        put(json, "command_data", command.getCommandData());
        put(json, "command_wenzi", command.getCommandWenzi());
        put(json, "command_type", command.getCommandType());
        put(json, "table_command_name", command.getTableCommandName());
        // The command's timestamp goes under update_time, the same key the appliance copy uses.
        put(json, "update_time", command.getTimestamp());
        return json;
    }

    static JSONObject toJson(Conditions conditions) {
        JSONObject json = gsonJson(conditions.ifttt_condition);
        // The condition's own fields come from Gson, and the commands are then added as a JSON
        // array; a null list becomes [].
        try {
            json.put("commands", new JSONArray(new Gson().toJson(
                    conditions.commands != null ? conditions.commands : new ArrayList<>())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * The object's fields as JSON, under their Java names.
     */
    static JSONObject gsonJson(Object object) {
        try {
            return new JSONObject(new Gson().toJson(object));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isSignedIn() {
        return MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN");
    }

    static void sync(String path, JSONObject body) {
        // Without a signed-in account nothing is sent, and the change is not kept for a later
        // upload.
        if (!isSignedIn()) {
            return;
        }
        // Both the reply and the error are only written to the log; the caller gets no result.
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, KeyList.apiBaseUrl + path,
                body.toString(), response -> LogManager.i(path + " " + response),
                error -> LogManager.e(path + " " + IOnRequsetDone.parseError(error))));
    }

    /**
     * POSTs the body; a reply with "result":false is an error.
     */
    static Observable<JSONObject> send(String path, JSONObject body) {
        // The future serves as both the reply and the error listener of the request and is then
        // handed to toObservable.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, KeyList.apiBaseUrl + path,
                body.toString(), future, future));
        return checked(IOnRequsetDone.toObservable(future));
    }

    static Observable<JSONObject> query(String path) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.GET, KeyList.apiBaseUrl + path, future, future));
        return checked(IOnRequsetDone.toObservable(future));
    }

    static Observable<JSONObject> checked(Observable<JSONObject> replies) {
        // A reply without a "result" field counts as success; {"result":false,"message":"x"}
        // becomes an IllegalStateException whose message is the whole reply.
        return replies.flatMap(json -> json.optBoolean("result", true)
                ? Observable.just(json) : Observable.<JSONObject>error(new IllegalStateException(json.toString())));
    }

    static Observable<JSONArray> queryArray(String path) {
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        MyApplication.mQueue.add(new MagiJsonArrayRequest(Request.Method.GET, KeyList.apiBaseUrl + path, future, future));
        // Array replies are not passed through checked, since they have no "result" field to test.
        return IOnRequsetDone.toObservable(future);
    }

    static Observable<ArrayList<Conditions>> queryConditions(String path) {
        return queryArray(path).map(array -> {
            ArrayList<Conditions> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is written back to text and parsed by Conditions.getConditions into
                // one Conditions object.
                list.add(Conditions.getConditions(array.optJSONObject(i).toString()));
            }
            return list;
        });
    }

    public static JSONObject params(String key, Object value) {
        // Starts a new object with one key; callers add further keys with put.
        return put(new JSONObject(), key, value);
    }

    /**
     * Returns the same object so calls can be chained; a JSONException, such as one for a NaN
     * number, is logged and that key is left out.
     */
    static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogManager.printStackTrace(e);
        }
        return json;
    }

    static String encode(String value) {
        try {
            // null is encoded as an empty string; URLEncoder uses form encoding, so a space
            // becomes "+".
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
