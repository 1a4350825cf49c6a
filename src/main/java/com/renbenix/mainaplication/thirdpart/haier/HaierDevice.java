/*
 * Base for devices driven through a uSDKDevice. It registers with a UplusFinder for the device's
 * MAC and routes transparent messages to onTransparentMessage, which makes subclasses re-read
 * status, and alarms to onErrorMessage. Alarms are translated by the subclass, kept in lastError,
 * posted on the bus and shown as a notification that the error's status listener cancels. runTask
 * turns a task title of "code" or "code:value" into a command or an attribute write. Helpers build
 * filtered command copies from a key list embedded in a name, read a per-type config file, and
 * call the account binding service on delete and save.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NotificationUtil;
import com.iii360.sup.common.utl.StringUtil;
import com.iii360.sup.common.utl.file.FileUtil;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HaierDevice extends DeviceObjs {
    protected uSDKDevice device;
    /**
     * Latest translated alarm, or null after an alarm with no translation; the cancel listener
     * reads it when it fires.
     */
    ErrorUpdate lastError;
    protected UplusFinder finder;
    /**
     * Both groups are greedy: the capture runs from the last '&' that still has an '@' after it up
     * to the last '@'. For "x&1:a,2:b@y" it is "1:a,2:b".
     */
    private static String idRegex = ".*&(.*)@.*";
    private static Pattern idPattern = Pattern.compile(idRegex);


    public boolean isLocalOnly() {
        return false;
    }

    public abstract void refreshStatus();

    public HaierDevice(String deviceMac) {
        super(deviceMac);
    }

    /**
     * With keys, the clone gets only those codes in key order, taking names and extras from
     * origin; a code origin lacks keeps the code as its name and a null extra. Without keys it
     * gets all of origin's entries. In the keyed branch an extra of "status" is replaced by
     * origin's current label at clone time, while the unkeyed branch copies "status" as it is.
     */
    protected HaierCommand cloneWithKeys(HaierCommand origin, String keys) {
        HaierCommand cloned = origin.copy();
        List<String> names = parseKeys(keys);

        if (names.size() > 0) {
            for (String code : names) {
                cloned.addSubCommandWithExtra(code, origin.getNameByCode(code), origin.getExtraByCode(code));
            }
        } else {
            for (String name : origin.getItems()) {
                cloned.addSubCommandWithExtra(origin.getCodeByName(name), name, origin.getExtraByName(name));
            }
        }
        cloned.setTag(origin.getTag());
        return cloned;
    }

    /**
     * Only the finder's callbacks for this MAC reach the two handlers; with a null finder the
     * device receives neither messages nor alarms.
     */
    public HaierDevice(uSDKDevice device, UplusFinder finder, DeviceTypes type) {
        super(device.getDeviceMac(), "", type);
        this.device = device;
        if (finder != null) {
            finder.registerReceiver(new UplusFinder.IOnDataReciver() {
                @Override
                public void onMessage(int callbackType, uSDKTransparentMessage data) {
                    onTransparentMessage(callbackType, data);
                }

                @Override
                public void onAlarm(int code, String message) {
                    onErrorMessage(code, message);
                }
            }, device.getDeviceMac());
        }
    }

    /**
     * Types 103 and 104 re-read status and 105 is only logged; other types are ignored. Subclass
     * overrides call this after their own cases.
     */
    protected void onTransparentMessage(int callbackType, uSDKTransparentMessage data) {
        switch (callbackType) {
            case 103:
            case 104:
                refreshStatus();
                break;
            case 105:
                LogManager.e(data.getMessageContent() + "|" + data.getDeviceMac());
                break;
        }
    }

    /**
     * A translation that is empty or equal to the raw message counts as unknown: lastError is
     * cleared and nothing is posted or shown. Otherwise the update is posted and a notification is
     * built whose id, and whose PendingIntent request code, is the absolute low 32 bits of the
     * timestamp.
     */
    public void onErrorMessage(int code, String message) {

        LogManager.e(message);
        ErrorUpdate update = new ErrorUpdate();
        update.timestamp = System.currentTimeMillis();
        update.message = translateError(message);
        LogManager.e(update.message);
        update.detail = getDescription();
        if (StringUtil.isEmpty(update.message) || update.message.equals(message)) {
            lastError = null;
            LogManager.e("reciver unkonw error :" + message);
            return;
        }
        // When fired, this sends the stop command and then cancels the notification of whatever
        // lastError holds at that moment, which is the latest alarm rather than necessarily this
        // one.
        update.statusListener = new IOnStatusChange() {
            @Override
            public void onStatusChanged(int status) {
                stopCurtain();
                if (lastError != null) {
                    NotificationUtil.getInstance().cancelNotity(Math.abs((int) lastError.timestamp));

                }
            }
        };
        lastError = update;
        CustomBusProvider.postErrorUpdate(update);
        Intent intent = new Intent();
        intent.setClass(MyApplication.context, DevicesActivity.class);
        intent.putExtra("mac", getDeviceName());
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.context, Math.abs((int) update.timestamp), intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationUtil.getInstance().showWarning(lastError.detail, lastError.message, Math.abs((int) lastError.timestamp), 0, contentIntent);
    }

    @Override
    public void confirmDelete(Activity activity) {
        // The uSDK MAC is used when a device object exists, else the stored name, as with the
        // name-only constructor. The request's result is only logged, and super.confirmDelete runs
        // at once without waiting for it.
        String mac = getDeviceName();
        HaierNetUtil.bindDeviceUsers(device != null ? device.getDeviceMac() : mac, MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID"), new IOnRequsetDone<JSONObject>() {
            @Override
            public void onRequestDone(boolean isSuccess, JSONObject success, JSONObject error) {
                LogManager.e("~" + isSuccess);
                if (isSuccess) {
                    LogManager.e(success.toString());
                } else {
                    LogManager.e(error.toString());
                }

            }
        });
        LogManager.e("try delete " + getDeviceName());
        super.confirmDelete(activity);
    }

    @Override
    public void runTask(Task task, IOnDeviceExcuteListen listen) {
        // "20w00i" sends a command and "60w0ZT:abc" writes attribute 60w0ZT as "abc". Trailing
        // empty parts are dropped by split, so "a:" becomes the command "a"; titles with more than
        // one ':' are only logged.
        String[] items = task.getTitle().split(":");
        if (items.length == 2) {
            UplusUtils.sendAttribute(items[0], items[1], device);
        } else if (items.length == 1) {
            UplusUtils.sendCommand(items[0], device);
        } else {
            LogManager.e("~~ error with excute ");
        }

    }

    @Override
    public TwoStringParamClass buildParams(ValueBean bean) {
        return super.buildParams(bean);
    }

    public abstract String translateError(String msg);

    /**
     * Keeps the part before ':' of each comma-separated pair inside the capture, skipping pieces
     * that do not split into exactly two: "x&1:a,2:b,3@y" gives ["1", "2"]. A name that does not
     * match gives an empty list.
     */
    protected List<String> parseKeys(String name) {
        List<String> keys = new ArrayList<>();

        LogManager.e(name);
        Matcher matcher = idPattern.matcher(name);
        if (matcher != null && matcher.matches()) {
            String group = matcher.group(1);
            LogManager.e(group);
            String[] modeGroups = group.split(",");
            for (String sub : modeGroups) {
                String[] parts = sub.split(":");
                if (parts.length == 2) {
                    keys.add(parts[0]);
                }
            }
        }
        return keys;
    }

    @Override
    public String getRemark() {
        // Returns the stored user id even when it is empty, after showing a toast.
        String uid = MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID");
        if (StringUtil.isEmpty(uid)) {
            DialogInfo.showToast("是否还未登录海尔帐号");


        }
        return uid;
    }

    @Override
    public void saveDevice() {
        super.saveDevice();
        // The upload runs only when the login flag is set, on its own thread after the local save.
        // Its outcome is logged, and in debug mode also shown as a toast.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN")) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    List<uSDKDevice> list = new ArrayList<uSDKDevice>();
                    list.add(device);
                    HaierNetUtil.uploadDevices(list, getDescription(), new IOnRequsetDone<JSONObject>() {
                        @Override
                        public void onRequestDone(boolean isSuccess, JSONObject success, JSONObject error) {
                            if (isSuccess) {

                                if (LogManager.DEBUG_MODE) {
                                    DialogInfo.showToast("绑定成功 " + success.toString());
                                }
                                LogManager.e(success.toString());

                            } else {
                                if (LogManager.DEBUG_MODE) {
                                    DialogInfo.showToast("绑定失败 " + error.toString());
                                }
                                LogManager.e(error.toString());
                            }
                        }
                    });

                }
            }).start();
        }

    }

    protected HashMap<String, String> loadConfigMap() {
        // Reads filesDir/<type identifier>_config_v2 and returns an empty map when the file is
        // absent. Keys are six characters and each value starts with its key. A later line with
        // the same key replaces an earlier one.
        File config = new File(MyApplication.context.getFilesDir() + "/" + device.getTypeIdentifier() +
                "_config_v2");
        HashMap<String, String> configmap = new HashMap<>();
        if (config.exists()) {
            List<String> lines = FileUtil.getFileContent(config);
            String key;
            for (String line : lines) {
                // For "[x^60w001abc" the key is "60w001" and the value "60w001abc". Such a line
                // needs a '^' followed by at least six characters, or the split or substring
                // throws.
                if (line.startsWith("[")) {
                    String[] items = line.split("\\^");
                    key = items[1].substring(0, 6);
                    configmap.put(key, items[1]);
                } else if (line.startsWith("^")) {
                    key = line.substring(1, 7);
                    configmap.put(key, line.substring(1));
                }
            }
        } else {
            LogManager.e("can't find config file " + config.getAbsolutePath());
        }
        return configmap;
    }

    @Subscribe
    public void onDeadEventReciver(DeadEvent event) {
        LogManager.e("show notify ");
        if (event.event.equals(lastError)) {
            LogManager.e("show notify ");
        }
    }

    /**
     * 停止落幕
     */
    public void stopCurtain() {
        LogManager.e("stopCurtain wraning");
        // Sends a throwaway command whose code doubles as its title, as the init commands below
        // also do.
        UplusUtils.sendCommand(new HaierCommand("20d0ZX", "20d0ZX"), device);
    }

    public void sendInitCommandY() {
        UplusUtils.sendCommand(new HaierCommand("2000ZY", "2000ZY"), device);
    }

    public void sendInitCommandZ() {
        UplusUtils.sendCommand(new HaierCommand("2000ZZ", "2000ZZ"), device);
    }

    public abstract void initPointcuts();


    public boolean isPairable() {
        return false;
    }
}
