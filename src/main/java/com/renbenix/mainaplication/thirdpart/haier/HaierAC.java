/*
 * Models one networked air conditioner. The static block builds a shared catalogue once: control
 * commands, sensor readings, on/off feature pairs, a power pair and fault codes. initPointcuts
 * keeps, per device, only the entries whose attribute codes appear in the map from loadConfigMap.
 * refreshStatus copies live attribute values from the device into those per-device entries, while
 * setPower, setAttr and buildParams turn UI choices into device commands or a JSON operation
 * payload. Only the uSDKDevice constructor runs initPointcuts; the id-only constructor leaves the
 * per-device lists unset.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.renbenix.mainaplication.view.ElericImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HaierAC extends HaierDevice implements IAirConditionDevice2 {

    /**
     * Per-device control commands whose codes appear in the config map; built by initPointcuts
     * from controlCommands and given live values by refreshStatus.
     */
    private List<HaierCommand> controlList;
    /**
     * Per-device sensor readings, chosen from sensorCommands the same way and refreshed by
     * refreshStatus.
     */
    private List<HaierCommand> sensorList;

    /**
     * Feature on/off pairs this device supports, each a copy of an entry in featureModel, so state
     * set here does not touch the shared catalogue entry.
     */
    private HaierModel featureSet;

    /**
     * Stays null unless the config map holds both power codes; getKeyValue, setPower and isPowerOn
     * all check for null and then do nothing or return null or false.
     */
    private SubHaierModel activePowerModel;

    /**
     * Shared catalogue, filled once by the static initializer and read by every instance;
     * initPointcuts selects per-device entries from it.
     */
    private static List<HaierCommand> sensorCommands = new ArrayList<HaierCommand>();
    private static List<HaierCommand> controlCommands = new ArrayList<HaierCommand>();
    private static HaierModel featureModel = new HaierModel();

    /**
     * activePowerModel is a per-device model built from this object's on and off commands, so
     * power state set by refreshStatus stays with its own device.
     */
    private static SubHaierModel powerModel;

    /**
     * Has only sub-commands, mapping each fault code to a description for translateError.
     */
    private static HaierCommand faultCommand;

    /**
     * initPointcuts runs before the two init commands, so the per-device lists exist by the time
     * those commands go out.
     */
    public HaierAC(uSDKDevice device, UplusFinder finder) {
        super(device, finder, DeviceTypes.HAIER_AC);
        initPointcuts();
        sendInitCommandZ();
        sendInitCommandY();
    }

    /**
     * Passes only the id to the superclass; controlList, sensorList and featureSet stay null until
     * initPointcuts is called.
     */
    public HaierAC(String did) {
        super(did);
    }

    @Override
    public String getKeyValue(String label) {
        String key = null;
        // With no power model the switch value matches no case, so the method returns null without
        // touching activePowerModel.
        switch (activePowerModel == null ? "" : label) {
            case "FKEY_OPEN":
                key = activePowerModel.onCommand.getSubtitle();
                break;
            case "FKEY_CLOSE":
                key = activePowerModel.offCommand.getSubtitle();
                break;
            default:
        }
        return key;
    }

    @Override
    public List<ValueBean> getControlItems() {
        // Controls come first, then the feature pairs; power is not in this list.
        List<ValueBean> al = new ArrayList<ValueBean>();
        al.addAll(controlList);
        al.addAll(featureSet.getAllModels());
        return al;
    }

    @Override
    public void setPower(boolean power) {
        if (activePowerModel != null) {
            if (power) {
                UplusUtils.sendCommand(activePowerModel.onCommand, device);
            } else {
                UplusUtils.sendCommand(activePowerModel.offCommand, device);
            }
        }
    }

    @Override
    public TwoStringParamClass buildParams(ValueBean vb) {
        // The subtitle is either "code:value" or a bare code; "20200D:302001" gives key "20200D"
        // and value "302001", while a bare "202002" makes key and value both "202002".
        String content = vb.getSubtitle();
        LogManager.e(content);
        String[] parts = content.split(":");
        String key = parts[0];
        String value = parts.length == 2 ? parts[1] : parts[0];
        String operation_name = null;
        String operation_value = null;
        // Takes the first control whose code equals the key; the name is its tag and the value is
        // the extra of the matching sub-command, e.g. key "20200D" with value "302001" gives
        // "mode" and "cool".
        for (HaierCommand hc : controlList) {
            if (hc.getCode().equals(key)) {
                operation_name = hc.getTag();
                operation_value = hc.getExtraByCode(value);
                break;
            }
        }
        // The power check comes after the control loop, so a power code replaces any control
        // match; it uses the static powerModel, so a payload is built even when this device has no
        // activePowerModel.
        if (key.equals(powerModel.onCommand.getCode())) {
            operation_name = powerModel.getTag();
            operation_value = powerModel.onCommand.getTag();
        }
        if (key.equals(powerModel.offCommand.getCode())) {
            operation_name = powerModel.getTag();
            operation_value = powerModel.offCommand.getTag();
        }

        // Features are checked last and override earlier matches; the value becomes the tag of
        // whichever command of the found model has the key's code, and if neither has it,
        // operation_value keeps its earlier value.
        SubHaierModel model = featureSet.findByCode(key);
        if (model != null) {
            operation_name = model.getTag();
            if (key.equals(model.onCommand.getCode())) {
                operation_value = model.onCommand.getTag();
            } else if (key.equals(model.offCommand.getCode())) {
                operation_value = model.offCommand.getTag();
            }
        }

        TwoStringParamClass back = null;
        // A payload is built only when both parts were found; otherwise the method logs the input
        // and returns null.
        if (operation_name != null && operation_value != null) {
            LogManager.e(operation_name + "|" + operation_value);
            JSONObject json = new JSONObject();
            try {
                json.put("operation_name", operation_name);
                json.put("operation_value", operation_value);
                // The result looks like
                // {"operation_name":"mode","operation_value":"cool","type_identifier":...}, sent
                // under the fixed operation type below.
                json.put("type_identifier", device.getTypeIdentifier());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            back = new TwoStringParamClass("HAIER_AIRCONDITIONER_OPERATION", json.toString());
        } else {
            LogManager.e(content + "|" + key);
        }
        return back;
    }

    @Override
    public void addDeviceToRoom(Activity activity) {
        // When a room is picked, the device is named and saved first, and only then is the
        // appliance record that wraps it created and saved.
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String room) {
                setRoomName(room);
                saveDevice();
                BaseElericApliace appapliace=new BaseElericApliace(HaierAC.this, ElericApliasType.AC2);
                appapliace.setDeviceType(ElericApliasType.AC2.name());
                appapliace.setImageID(ElericImage.AC.name());
                appapliace.save();
            }
        });
    }

    @Override
    public boolean isPowerOn() {
        // Reports off when the device has no power model, whatever the hardware state.
        return activePowerModel != null ? activePowerModel.isOn() : false;
    }


    @Override
    public List<ValueBean> getSensorValues() {
        List<ValueBean> al = new ArrayList<ValueBean>();
        // Returns a new list, so callers can change its membership without changing sensorList.
        al.addAll(sensorList);
        return al;
    }

    @Override
    public String translateError(String errorCode) {
        // Looks up the description by fault code among the sub-commands added in the static block.
        return faultCommand.getNameByCode(errorCode);
    }

    /**
     * Unlike getControlItems, this returns the whole static catalogue including power, whatever
     * the device supports.
     */
    @Override
    public List<ValueBean> getValueBeans() {
        // Adds the shared static power model itself, not a per-device copy.
        List<ValueBean> al = new ArrayList<ValueBean>();
        al.add(powerModel);
        al.addAll(controlCommands);
        al.addAll(featureModel.getAllModels());
        return al;
    }

    @Override
    public void initPointcuts() {
        // Fresh collections on each call, so calling again rebuilds the device view instead of
        // appending duplicates.
        controlList = new ArrayList<HaierCommand>();
        featureSet = new HaierModel();
        sensorList = new ArrayList<HaierCommand>();
        // If the map is null, every list stays empty and activePowerModel stays as it was.
        HashMap<String, String> map = loadConfigMap();
        if (map != null) {
            // Power is supported only when both its on and off codes are present; one code alone
            // is not enough.
            if (map.containsKey(powerModel.onCommand.getCode()) && map.containsKey(powerModel.offCommand.getCode())) {
                activePowerModel = powerModel.copy();
            }

            for (HaierCommand hc : controlCommands) {
                if (map.containsKey(hc.getCode())) {
                    // Each kept control is built from the catalogue entry plus this device's map
                    // value for that code.
                    controlList.add(cloneWithKeys(hc, map.get(hc.getCode())));
                }
            }
            for (HaierCommand hc : sensorCommands) {
                if (map.containsKey(hc.getCode())) {
                    sensorList.add(cloneWithKeys(hc, map.get(hc.getCode())));
                }
            }

            for (SubHaierModel shm : featureModel.getAllModels()) {
                // A feature pair is kept only when the map holds both its on and off codes.
                if (map.containsKey(shm.onCommand.getCode()) && map.containsKey(shm.offCommand.getCode())) {
                    featureSet.addModel(shm.copy());
                }
            }
        }
    }

    @Override
    public void setAttr(String attrName, String attrValue) {
        // Matches by display name, not code, turns the value's label into a sub-command code, and
        // sends only for the first match.
        for (HaierCommand cmd : controlList) {
            if (cmd.getName().equals(attrName)) {
                String key = cmd.getCodeByName(attrValue);
                UplusUtils.sendAttribute(cmd.getCode(), key, device);
                break;
            }
        }

        // Feature pairs are looked up by attrName; the value is compared with one literal label,
        // and any other value sends the off command.
        SubHaierModel shm = featureSet.findById(attrName);
        if (shm != null) {
            if (attrValue.equals("开启")) {
                UplusUtils.sendCommand(shm.onCommand, device);
            } else {
                UplusUtils.sendCommand(shm.offCommand, device);
            }
        }
    }

    @Override
    public void refreshStatus() {
        // The device's attribute map, keyed by attribute code; every lookup below goes through it.
        HashMap<String, uSDKDeviceAttribute> cmdMap = device.getAttributeMap();
        for (String cmd : cmdMap.keySet()) {
            LogManager.i(cmd + "|" + cmdMap.get(cmd).getAttrname() + "|" + cmdMap.get(cmd).getAttrvalue());
        }

        for (SubHaierModel shm : featureSet.getAllModels()) {
            String on = shm.onCommand.getCode();
            String off = shm.offCommand.getCode();
            // A feature counts as on when the attribute stored under its on code has that same
            // code as its value, and off likewise; on is tested first, and if neither holds the
            // state stays as it was.
            if (cmdMap.containsKey(on) && cmdMap.get(on).getAttrvalue().equals(on)) {
                LogManager.e(cmdMap.get(on).getAttrname() + "|" + cmdMap.get(on).getAttrvalue());
                shm.setState(shm.onCommand);
            } else if (cmdMap.containsKey(off) && cmdMap.get(off).getAttrvalue().equals(off)) {
                LogManager.e(cmdMap.get(off).getAttrname() + "|" + cmdMap.get(off).getAttrvalue());
                shm.setState(shm.offCommand);
            }
        }

        // Control and sensor values are copied as raw attribute strings; codes the device did not
        // report keep their previous value.
        for (HaierCommand hc : controlList) {
            if (cmdMap.containsKey(hc.getCode())) {
                hc.setValue(cmdMap.get(hc.getCode()).getAttrvalue());
                LogManager.e(cmdMap.get(hc.getCode()).getAttrname() + "|" + cmdMap.get(hc.getCode()).getAttrvalue());
            }
        }
        for (HaierCommand hc : sensorList) {
            if (cmdMap.containsKey(hc.getCode())) {
                hc.setValue(cmdMap.get(hc.getCode()).getAttrvalue());
                LogManager.e(cmdMap.get(hc.getCode()).getAttrname() + "|" + cmdMap.get(hc.getCode()).getAttrvalue());
            }
        }
        // Power uses the same rule as features and changes only the per-device copy, never the
        // static powerModel.
        if (activePowerModel != null) {
            String on = activePowerModel.onCommand.getCode();
            String off = activePowerModel.offCommand.getCode();
            if (cmdMap.containsKey(on)
                    && cmdMap.get(on).getAttrvalue().equals(on)) {
                activePowerModel.setState(activePowerModel.onCommand);
                LogManager.e(cmdMap.get(on).getAttrname() + "|" + cmdMap.get(on).getAttrvalue());
            } else if (cmdMap.containsKey(off)
                    && cmdMap.get(off).getAttrvalue().equals(off)) {
                activePowerModel.setState(activePowerModel.offCommand);
                LogManager.e(cmdMap.get(off).getAttrname() + "|" + cmdMap.get(off).getAttrvalue());
            }
        }

    }

    static {
        // Runs once at class load; the order of adds here sets the order of items in getValueBeans
        // and in the per-device lists.
        HaierCommand hc;
        //模式控制
        hc = new HaierCommand("20200D", "设定模式",
                R.drawable.ic_conditionerui_model);
        hc.setTag("mode");
        hc.addSubCommandWithExtra("302000", "自动/舒适", "auto");
        hc.addSubCommandWithExtra("302001", "制冷", "cool");
        hc.addSubCommandWithExtra("302002", "除湿", "dehumidify");
        hc.addSubCommandWithExtra("302004", "制热", "heat");
        hc.addSubCommandWithExtra("302006", "送风", "wind");
        controlCommands.add(hc);
        //温度
        hc = new HaierCommand("20200E", "设定温度",R.drawable.ic_temperature);
        hc.setTag("temperature");
        // Adds 15 temperature choices, 16 to 30; code and extra are the same number, so 16 gives
        // code "16" and extra "16".
        for (int i = 16; i <= 30; i++) {
            hc.addSubCommandWithExtra(i + "", i + "℃", i + "");
        }
        controlCommands.add(hc);
        //风速
        hc = new HaierCommand("20200F", "设定风速",
                R.drawable.ic_conditionerui_fan_speed);
        hc.setTag("windSpeed");
        hc.addSubCommandWithExtra("302001", "高风", "high");
        hc.addSubCommandWithExtra("302002", "中风", "medium");
        hc.addSubCommandWithExtra("302003", "低风", "low");
        hc.addSubCommandWithExtra("302005", "自动", "auto");
        controlCommands.add(hc);
        //湿度
        hc = new HaierCommand("20200G", "设定湿度");
        hc.setTag("humidity");
        hc.addSubCommandWithExtra("0", "无湿度", "0");
        // Adds "0" plus 30 to 90 in steps of 10, which is 8 humidity choices in all.
        for (int i = 30; i <= 90; i += 10) {
            hc.addSubCommandWithExtra(i + "", i + "%", i + "");
        }
        controlCommands.add(hc);
        //风摆
        hc = new HaierCommand("20200I", "上下摆风",
                R.drawable.ic_conditionerui_fan_updown);
        hc.addSubCommandWithExtra("302008", "开启", "auto");
        hc.addSubCommandWithExtra("302000", "关闭", "fixed");
        hc.setTag("verticalWindMode");
        controlCommands.add(hc);
        hc = new HaierCommand("20200J", "302000", "左右摆风",
                R.drawable.ic_conditionerui_fan_lr);
        hc.addSubCommandWithExtra("302000", "关闭", "fixed");
        hc.addSubCommandWithExtra("302007", "开启", "auto");
        hc.setTag("horizontalWindMode");
        controlCommands.add(hc);
        //功能控制监听
        //开关机监听
        HaierCommand on = new HaierCommand("202002", "开机");
        on.setTag("ON");
        HaierCommand off = new HaierCommand("202001", "关机");
        off.setTag("OFF");
        // The one power pair, read by initPointcuts, buildParams and getValueBeans; instances get
        // only copies of it.
        powerModel = new SubHaierModel("开/关机", on, off);
        powerModel.setTag("power");
        //新风系统
        on = new HaierCommand("202004", "开启");
        on.setTag("ON");
        off = new HaierCommand("202003", "关闭");
        off.setTag("OFF");
        SubHaierModel subHaierModel = new SubHaierModel("新风系统", on, off,
                R.drawable.ic_conditionerui_fan_new_blow);
        subHaierModel.setTag("wind");
        featureModel.addModel(subHaierModel);
        //健康
        on = new HaierCommand("202006", "开启");
        on.setTag("ON");
        off = new HaierCommand("202005", "关闭");
        off.setTag("OFF");
        subHaierModel = new SubHaierModel("健康（负离子）", on, off,
                R.drawable.ic_conditionerui_health);
        subHaierModel.setTag("anion");
        featureModel.addModel(subHaierModel);
        //电加热
        on = new HaierCommand("202008", "开启");
        on.setTag("ON");
        off = new HaierCommand("202007", "关闭");
        off.setTag("OFF");
        subHaierModel = new SubHaierModel("电加热", on, off,
                R.drawable.ic_conditionerui_heat);
        subHaierModel.setTag("electricHeating");
        featureModel.addModel(subHaierModel);
        //电子锁
        on = new HaierCommand("20200k", "开启");
        on.setTag("ON");
        off = new HaierCommand("20200j", "关闭");
        off.setTag("OFF");
        subHaierModel = new SubHaierModel("电子锁", on, off,
                R.drawable.ic_lock);
        subHaierModel.setTag("elock");
        featureModel.addModel(subHaierModel);
        //加湿
        on = new HaierCommand("20200a", "开启");
        on.setTag("ON");
        off = new HaierCommand("202009", "关闭");
        off.setTag("OFF");
        subHaierModel = new SubHaierModel("加湿", on, off,
                R.drawable.ic_iceboxui_humidification);
        subHaierModel.setTag("humidify");
        featureModel.addModel(subHaierModel);
        //自清扫
        on = new HaierCommand("20200m", "开启");
        on.setTag("ON");
        off = new HaierCommand("20200l", "关闭");
        off.setTag("OFF");
        subHaierModel = new SubHaierModel("自清扫", on, off,
                R.drawable.ic_iceboxui_clean);
        subHaierModel.setTag("selfCleaning");
        featureModel.addModel(subHaierModel);
        //蜂鸣器
        hc = new HaierCommand("20200n", "302000", "蜂鸣器响");
        hc.addSubCommandWithExtra("302000", "开启", "1");
        hc.addSubCommandWithExtra("302001", "关闭", "0");
        hc.setTag("beep");
        controlCommands.add(hc);
        //睡眠曲线
        on = new HaierCommand("20200m", "302001", "开启");
        on.setTag("1");
        off = new HaierCommand("20200l", "302000", "关闭");
        off.setTag("0");
        subHaierModel = new SubHaierModel("睡眠曲线", on, off,
                R.drawable.ic_iceboxui_brain);
        subHaierModel.setTag("sleepCurve");
        featureModel.addModel(subHaierModel);
        hc = new HaierCommand("20200H", "感人模式",
                R.drawable.ic_iceboxui_human_body);
        hc.setTag("humanSenseMode");
        hc.addSubCommandWithExtra("302003", "开启", "1");
        hc.addSubCommandWithExtra("302000", "关闭", "0");
        controlCommands.add(hc);

        HaierCommand sc;
        // Sensors get no tag and do not go into controlList, so buildParams never matches them;
        // refreshStatus only updates their values.
        sc = new HaierCommand("602001", "室内环境温度");
        sensorCommands.add(sc);
        sc = new HaierCommand("602002", "室内环境湿度");
        sensorCommands.add(sc);
        sc = new HaierCommand("602003", "室外环境温度");
        sensorCommands.add(sc);
        sc = new HaierCommand("602004", "空气质量");
        sc.addSubCommand("302000", "优");
        sc.addSubCommand("302001", "良");
        sc.addSubCommand("302002", "中");
        sc.addSubCommand("302003", "差");
        sensorCommands.add(sc);
        sc = new HaierCommand("602007", "功率");
        sensorCommands.add(sc);
        sc = new HaierCommand("602008", "PM 2.5");
        sensorCommands.add(sc);
        faultCommand = new HaierCommand("", "");
        faultCommand.addSubCommand("502001", "室内制热过载/高负荷报警");
        faultCommand.addSubCommand("502002", "室外模块故障");
        faultCommand.addSubCommand("502003", "室外除霜传感器故障");
        faultCommand.addSubCommand("502004", "室外排气传感器故障");
        faultCommand.addSubCommand("502005", "室外AC电流保护");
        faultCommand.addSubCommand("502006", "室外EEPROM异常");
        faultCommand.addSubCommand("502007", "室内盘管传感器故障");
        faultCommand.addSubCommand("502008", "室外压机运转异常");
        faultCommand.addSubCommand("502009", "室外DC电流保护");
        faultCommand.addSubCommand("50200a", "室内外通讯故障");
        faultCommand.addSubCommand("50200b", "电源超、欠压保护");
        faultCommand.addSubCommand("50200c", "面板与内机通信故障");
        faultCommand.addSubCommand("50200d", "室外无负载故障");
        faultCommand.addSubCommand("50200e", "室外压机过热保护");
        faultCommand.addSubCommand("50200f", "CT电流异常");
        faultCommand.addSubCommand("50200g", "室外环境传感器异常");
        faultCommand.addSubCommand("50200h", "室外盘管传感器异常");
        faultCommand.addSubCommand("50200i", "满水保护");
        faultCommand.addSubCommand("50200j", "室内制冷结冰保护");
        faultCommand.addSubCommand("50200k", "高低压力保护");
        faultCommand.addSubCommand("50200l", "室外蒸发传感器故障");
        faultCommand.addSubCommand("50200m", "室外制冷过载");
        faultCommand.addSubCommand("50200n", "室内EEPROM故障");
        faultCommand.addSubCommand("50200o", "室外回气传感器故障");
        faultCommand.addSubCommand("50200p", "压机传感器故障");
        faultCommand.addSubCommand("50200q", "压机回气温度过高");
        faultCommand.addSubCommand("50200r", "水泵排水故障");
        faultCommand.addSubCommand("50200s", "三相电电源故障");
        faultCommand.addSubCommand("50200t", "CBD与模块通讯故障");
        faultCommand.addSubCommand("50200u", "室内风机故障");
        faultCommand.addSubCommand("50200v", "室外风机故障");
        faultCommand.addSubCommand("50200w", "四通阀故障");
        faultCommand.addSubCommand("50200x", "门开关故障");
        faultCommand.addSubCommand("50200y", "除尘网需清洗提示");
        faultCommand.addSubCommand("50200z", "缺水保护");
        faultCommand.addSubCommand("50200A", "湿度传感器故障");
        faultCommand.addSubCommand("50200B", "室内温度传感器故障");
        faultCommand.addSubCommand("50200C", "外部报警/耙流开关故障");
        faultCommand.addSubCommand("50200D", "温度截止保护报警");
        faultCommand.addSubCommand("50200E", "异模式运转故障");
        faultCommand.addSubCommand("50200F", "电子膨胀阀故障");
        faultCommand.addSubCommand("50200G", "室内蒸发传感器故障");
    }

}
