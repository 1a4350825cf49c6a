/*
 * Adapts a uSDK-connected oven to the app's IOven interface. A static block builds shared catalogs
 * once per class load: settable commands, read-only status commands, two-state on/off models and a
 * fault-code table. For each device, initPointcuts keeps only the entries whose codes appear in
 * its loaded config, cloning commands and copying models so that per-device values are not shared
 * between ovens. Control methods send the codes of those per-device models or settings through
 * UplusUtils. refreshStatus pulls the device attribute map to update the values and selections
 * that the getters read. The list-based methods rely on initPointcuts having run, and only the
 * device constructor calls it.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HaierOven extends HaierDevice implements IOven {
    /**
     * Catalog of read-only status commands shared by all ovens; initPointcuts clones the
     * configured ones into statusList.
     */
    private static List<HaierCommand> statusCommands = new ArrayList<HaierCommand>();
    /**
     * Catalog of user-settable commands (food category, bake mode, bake time, bake temperature),
     * shared by all ovens and cloned per device into settings in this order.
     */
    private static List<HaierCommand> settingCommands = new ArrayList<HaierCommand>();
    /**
     * Shared two-state models (fan, lighting, cleaning); a copy goes into a device's subModelGroup
     * only when both of a model's codes are configured.
     */
    private static HaierModel modelGroup = new HaierModel();
    /**
     * Power on/off template; it is never selected directly, since initPointcuts gives each device
     * its own copy in powerModel.
     */
    private static SubHaierModel defaultPowerModel = new SubHaierModel("开启状态", new HaierCommand("20v001", "开机"), new HaierCommand("20v002", "关机"));
    /**
     * Run/stop template, copied per device into runModel in the same way.
     */
    private static SubHaierModel defaultRunModel = new SubHaierModel("运行状态", new HaierCommand("20v003", "运行"), new HaierCommand("20v006", "停止"));

    /**
     * Per-device clones of the configured settings; only initPointcuts fills this, so it is null
     * for an oven built from an index key until that runs.
     */
    private List<HaierCommand> settings;
    private List<HaierCommand> statusList;
    /**
     * These two point into settings, so getLeaveMinutes and getTemperature read the same clones
     * that refreshStatus updates.
     */
    private HaierCommand timerCommand;
    private HaierCommand tempCommand;
    /**
     * Per-device copies of the modelGroup entries whose open and close codes are both configured.
     */
    private HaierModel subModelGroup;

    /**
     * These commands are static, so every oven shares one bakeTimeCommand and one bakeTempCommand.
     * timerCommand and tempCommand point at each device's own clones of them, so refreshing one
     * device does not change the values another oven reads.
     */
    private static HaierCommand bakeModeCommand;
    private static HaierCommand bakeTimeCommand;
    private static HaierCommand bakeTempCommand;
    private static SubHaierModel fanModel;
    private static HaierCommand currentTempCommand;
    private static HaierCommand remainingTimeCommand;
    private static HaierCommand reservedCommand;
    private static HaierCommand reservedCommand2;
    private static HaierCommand faultCommand;

    /**
     * Per-device copies of the default power and run templates; each is null when the config lacks
     * either of its codes, and every method that uses them checks for null first.
     */
    private SubHaierModel powerModel;
    private SubHaierModel runModel;

    static {
        // The food category is the first entry of settingCommands, so it is listed first among the
        // controls; its options pair option codes with display names.
        HaierCommand command = new HaierCommand("20v00d", "烘烤食品类别", R.drawable.ic_ovenui_food_type);
        command.addOption("30v0O1", "糕点类");
        command.addOption("30v0O2", "面包类");
        command.addOption("30v0O3", "鱼类");
        command.addOption("30v0O4", "肉类");
        command.addOption("30v0O5", "蔬菜类");
        settingCommands.add(command);
        // Bake mode is held in a static field as well as in the list; its code/name options are
        // what setAttr's getCodeByName resolves against.
        bakeModeCommand = new HaierCommand("20v00e", "烘培模式", R.drawable.ic_ovenui_model);
        bakeModeCommand.addOption("30v0Mc", "热风对流");
        bakeModeCommand.addOption("30v0M9", "3D烧烤");
        bakeModeCommand.addOption("30v0Md", "批萨模式");
        bakeModeCommand.addOption("30v0M6", "传统对流烘焙");
        bakeModeCommand.addOption("30v0M5", "对流烧烤");
        bakeModeCommand.addOption("30v0Me", "烧烤");
        bakeModeCommand.addOption("30v0Mf", "传统烧烤");
        bakeModeCommand.addOption("30v0M8", "对流烘焙");
        bakeModeCommand.addOption("30v0M1", "快速预热");
        bakeModeCommand.addOption("30v0Ma", "解冻功能");
        bakeModeCommand.addOption("30v0Mb", "发酵功能");
        bakeModeCommand.addOption("30v0Mg", "下烧烤");
        bakeModeCommand.addOption("30v0Mh", "上烧烤");
        bakeModeCommand.addOption("30v0Mi", "上下烧烤+蒸汽");
        bakeModeCommand.addOption("30v0Mj", "双蒸汽");
        bakeModeCommand.addOption("30v0Mk", "消毒1");
        bakeModeCommand.addOption("30v0Ml", "消毒2");
        settingCommands.add(bakeModeCommand);
        bakeTimeCommand = new HaierCommand("20v00f", "烘烤时间", R.drawable.ic_ovenui_timer);
        // The bake-time command's single option carries a JSON string describing a time input
        // (type, format, maximum) rather than a code/name pair.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "time");
            json.put("timeformat", "HH:mm");
            json.put("maxtime", "1439");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bakeTimeCommand.addOption("command", json.toString());
        // Starts at "0" so that getLeaveMinutes has a value to return before any refresh.
        bakeTimeCommand.setValue("0");
        settingCommands.add(bakeTimeCommand);
        bakeTempCommand = new HaierCommand("20v00g", "烘烤温度", R.drawable.ic_temperature);
        // Offers 0 to 250 in steps of 5: i takes 0, 5, …, 250 (the bound 251 admits 250), giving
        // 51 options whose code and name are the same number string.
        for (int i = 0; i < 251; i += 5) {
            bakeTempCommand.addOption(i + "", i + "");
        }
        settingCommands.add(bakeTempCommand);

        // The fan's on and off commands form a two-state model in the shared modelGroup, not a
        // setting, so setAttr and refreshStatus handle it through subModelGroup.
        HaierCommand fanOpenCommand = new HaierCommand("20v01S", "风机开");
        HaierCommand fanCloseCommand = new HaierCommand("20v01T", "风机关");
        fanModel = new SubHaierModel("风机状态", fanOpenCommand, fanCloseCommand, R.drawable.ic_ovenui_fans);
        modelGroup.addModel(fanModel);
        // The lighting and cleaning models are built in place from their on and off commands and
        // an icon.
        modelGroup.addModel("照明", new HaierCommand("20v009", "照明开启"), new HaierCommand("20v00a", "照明关闭"), R.drawable.ic_ovenui_lighton);
        modelGroup.addModel("清洁", new HaierCommand("20v00b", "清洁开启"), new HaierCommand("20v00c", "清洁关闭"), R.drawable.ic_iceboxui_clean);
        // Program-step commands: constructed here but not registered with any list
        new HaierCommand("20v00q", "第一组烘烤时间");
        new HaierCommand("20v00r", "");
        new HaierCommand("20v00s", "");
        new HaierCommand("20v00t", "");
        new HaierCommand("20v00u", "");
        new HaierCommand("20v00v", "");
        new HaierCommand("20v00w", "");
        new HaierCommand("20v00x", "");
        new HaierCommand("20v00y", "");
        new HaierCommand("20v00z", "");
        new HaierCommand("20v00A", "");
        new HaierCommand("20v00B", "");
        new HaierCommand("20v00C", "");
        new HaierCommand("20v00D", "");
        new HaierCommand("20v00E", "");
        new HaierCommand("20v00F", "第一组烘烤温度");
        new HaierCommand("20v00G", "");
        new HaierCommand("20v00H", "");
        new HaierCommand("20v00I", "");
        new HaierCommand("20v00J", "");
        new HaierCommand("20v00K", "");
        new HaierCommand("20v00L", "");
        new HaierCommand("20v00M", "");
        new HaierCommand("20v00N", "");
        new HaierCommand("20v00O", "");
        new HaierCommand("20v00P", "");
        new HaierCommand("20v00Q", "");
        new HaierCommand("20v00R", "");
        new HaierCommand("20v00S", "");
        new HaierCommand("20v00T", "");
        new HaierCommand("20v00U", "第一组食物重量");
        new HaierCommand("20v00V", "");
        new HaierCommand("20v00W", "");
        new HaierCommand("20v00X", "");
        new HaierCommand("20v00Y", "");
        new HaierCommand("20v00Z", "");
        new HaierCommand("20v010", "");
        new HaierCommand("20v011", "");
        new HaierCommand("20v012", "");
        new HaierCommand("20v013", "");
        new HaierCommand("20v014", "");
        new HaierCommand("20v0015", "");
        new HaierCommand("20v0016", "");
        new HaierCommand("20v0017", "");
        new HaierCommand("20v0018", "");
        new HaierCommand("20v019", "30v002", "第一组风机开关");
        new HaierCommand("20v01a", "30v002", "");
        new HaierCommand("20v01b", "30v002", "");
        new HaierCommand("20v01c", "30v002", "");
        new HaierCommand("20v01d", "30v002", "");
        new HaierCommand("20v01e", "30v002", "");
        new HaierCommand("20v01f", "30v002", "");
        new HaierCommand("20v01g", "30v002", "");
        new HaierCommand("20v01h", "30v002", "");
        new HaierCommand("20v01i", "30v002", "");
        new HaierCommand("20v01g", "30v002", "");
        new HaierCommand("20v01k", "30v002", "");
        new HaierCommand("20v01l", "30v002", "");
        new HaierCommand("20v01m", "30v002", "");
        new HaierCommand("20v01n", "30v002", "");
        new HaierCommand("20v019", "30v001", "第一组风机开关");
        new HaierCommand("20v01a", "30v001", "");
        new HaierCommand("20v01b", "30v001", "");
        new HaierCommand("20v01c", "30v001", "");
        new HaierCommand("20v01d", "30v001", "");
        new HaierCommand("20v01e", "30v001", "");
        new HaierCommand("20v01f", "30v001", "");
        new HaierCommand("20v01g", "30v001", "");
        new HaierCommand("20v01h", "30v001", "");
        new HaierCommand("20v01i", "30v001", "");
        new HaierCommand("20v01g", "30v001", "");
        new HaierCommand("20v01k", "30v001", "");
        new HaierCommand("20v01l", "30v001", "");
        new HaierCommand("20v01m", "30v001", "");
        new HaierCommand("20v01n", "30v001", "");
        new HaierCommand("20v01o", "30v001", "第一组底盘转停");
        new HaierCommand("20v01p", "30v001", "");
        new HaierCommand("20v01q", "30v001", "");
        new HaierCommand("20v01r", "30v001", "");
        new HaierCommand("20v01s", "30v001", "");
        new HaierCommand("20v01t", "30v001", "");
        new HaierCommand("20v01u", "30v001", "");
        new HaierCommand("20v01v", "30v001", "");
        new HaierCommand("20v01w", "30v001", "");
        new HaierCommand("20v01x", "30v001", "");
        new HaierCommand("20v01y", "30v001", "");
        new HaierCommand("20v01z", "30v001", "");
        new HaierCommand("20v01A", "30v001", "");
        new HaierCommand("20v01B", "30v001", "");
        new HaierCommand("20v01C", "30v001", "");
        new HaierCommand("20v01o", "30v002", "第一组底盘转停");
        new HaierCommand("20v01p", "30v002", "");
        new HaierCommand("20v01q", "30v002", "");
        new HaierCommand("20v01r", "30v002", "");
        new HaierCommand("20v01s", "30v002", "");
        new HaierCommand("20v01t", "30v002", "");
        new HaierCommand("20v01u", "30v002", "");
        new HaierCommand("20v01v", "30v002", "");
        new HaierCommand("20v01w", "30v002", "");
        new HaierCommand("20v01x", "30v002", "");
        new HaierCommand("20v01y", "30v002", "");
        new HaierCommand("20v01z", "30v002", "");
        new HaierCommand("20v01A", "30v002", "");
        new HaierCommand("20v01B", "30v002", "");
        new HaierCommand("20v01C", "30v002", "");
        new HaierCommand("20v01U", "转烧功能开");
        new HaierCommand("20v01V", "转烧功能关");
        new HaierCommand("20v01D", "30v002", "第一组后动作");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v001", "第一组后动作");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");


        currentTempCommand = new HaierCommand("60v009", "当前烘烤温度");
        remainingTimeCommand = new HaierCommand("60v008", "烘烤剩余时间");
        // From here on, status commands are matched against the config in initPointcuts and
        // refreshed from the attribute map; those with options map a reported code to a display
        // name.
        HaierCommand promptCommand = new HaierCommand("60v005", "提示信息");
        promptCommand.addOption("30v0P1", "无");
        promptCommand.addOption("30v0P2", "预热结束");
        promptCommand.addOption("30v0P3", "发酵结束");
        promptCommand.addOption("30v0P4", "解冻结束");
        promptCommand.addOption("30v0P5", "烘烤结束");
        statusCommands.add(promptCommand);
        // Status entries without options, such as this one and the probe temperature at the end,
        // carry no code-to-name table.
        statusCommands.add(new HaierCommand("60v00b", "当前食物重量"));
        HaierCommand commandStatusCommand = new HaierCommand("60v00e", "当前步骤后的动作");
        // The same two option codes recur across the status commands with different labels, so
        // what a code means depends on which command it belongs to.
        commandStatusCommand.addOption("30v002", "继续运行");
        commandStatusCommand.addOption("30v001", "暂停");
        statusCommands.add(commandStatusCommand);
        HaierCommand fanStatusCommand = new HaierCommand("60v00c", "当前风机状态");
        fanStatusCommand.addOption("30v002", "开");
        fanStatusCommand.addOption("30v001", "关");
        statusCommands.add(fanStatusCommand);
        HaierCommand turnStatusCommand = new HaierCommand("60v00d", "当前地盘旋转状态");
        turnStatusCommand.addOption("30v002", "开");
        turnStatusCommand.addOption("30v001", "关");
        statusCommands.add(turnStatusCommand);
        HaierCommand runStatusCommand = new HaierCommand("60v007", "运行状态");
        runStatusCommand.addOption("30v002", "运行");
        runStatusCommand.addOption("30v001", "待机");
        statusCommands.add(runStatusCommand);
        HaierCommand reservCommand = new HaierCommand("60v004", "预约");
        reservCommand.addOption("30v002", "有");
        reservCommand.addOption("30v001", "无");
        statusCommands.add(reservCommand);
        HaierCommand probeCommand = new HaierCommand("60v003", "感肉探针");
        probeCommand.addOption("30v002", "有");
        probeCommand.addOption("30v001", "无");
        statusCommands.add(probeCommand);
        HaierCommand ovenCommand = new HaierCommand("60v002", "烘培状态");
        ovenCommand.addOption("30v002", "正在烘培");
        ovenCommand.addOption("30v001", "烘培结束");
        statusCommands.add(ovenCommand);
        statusCommands.add(new HaierCommand("60v001", "感肉探针温度"));
        // This command has an empty code and name and serves only as a lookup table for
        // translateError. It is never added to statusCommands, so no config entry affects it.
        faultCommand = new HaierCommand("", "");
        faultCommand.addOption("50v001", "温度传感器故障");
        faultCommand.addOption("50v002", "PCB板线路故障");
        faultCommand.addOption("50v003", "WIFI(通讯协议）故障报警");
        faultCommand.addOption("50v004", "电路板温度超标报警（60/80度）");
        faultCommand.addOption("50v005", "显示屏幕温度超标报警（60/80度）");

    }

    /**
     * Builds the per-device view from the config before calling the base class's sendInitCommandZ
     * and sendInitCommandY.
     */
    public HaierOven(uSDKDevice device, UplusFinder finder) {
        super(device, finder, DeviceTypes.HAIER_OVEN);
        initPointcuts();
        this.sendInitCommandZ();
        this.sendInitCommandY();
    }

    /**
     * Restores a device by its index key without calling initPointcuts, so the per-device lists
     * and models stay null until they are initialised.
     */
    public HaierOven(String indexKey) {
        super(indexKey);
    }

    @Override
    public void open() {
        // Sends the power template's open code; does nothing if the config did not list both power
        // codes.
        if (powerModel != null) {
            UplusUtils.sendCommand(powerModel.openCommand.getCode(), device);
        }
    }

    @Override
    public void run() {
        // run and pause send the run model's open and close codes, with the same silent no-op when
        // runModel is absent.
        if (runModel != null) {
            UplusUtils.sendCommand(runModel.openCommand.getCode(), device);
        }
    }

    @Override
    public void pause() {
        if (runModel != null) {
            UplusUtils.sendCommand(runModel.closeCommand.getCode(), device);
        }
    }

    @Override
    public void shutdown() {
        if (powerModel != null) {
            UplusUtils.sendCommand(powerModel.closeCommand.getCode(), device);
        }
    }

    /**
     * Returns a new list with the settings first, in settingCommands order, then the two-state
     * models; it relies on initPointcuts having filled settings and subModelGroup.
     */
    @Override
    public List<ValueBean> getControlValues() {
        List<ValueBean> list = new ArrayList<>();
        list.addAll(settings);
        list.addAll(subModelGroup.getAllModels());
        return list;
    }

    @Override
    public String getLeaveMinutes() {
        // This reads this device's timerCommand, and falls back to the static bakeTimeCommand
        // when timerCommand was never set from the config. That fallback keeps its initial "0".
        String result = "";
        // timerCommand is the clone refreshed from the device, so this returns the string the
        // device last reported, unchanged.
        if (timerCommand != null) {
            LogManager.e(timerCommand.getValue());
            result = timerCommand.getValue();
        } else if (bakeTimeCommand != null) {
            LogManager.e(bakeTimeCommand.getValue());
            result = bakeTimeCommand.getValue();
        } else {
            result = "";
        }
        return result;
    }

    @Override
    public String getTemperature() {
        // Returns "--/--" when no bake-temperature setting was configured; otherwise the last
        // value refreshStatus stored on the clone.
        return tempCommand != null ? tempCommand.getValue() : "--/--";
    }

    @Override
    public boolean isRunning() {
        boolean result = false;
        // False without a run model; otherwise the selection refreshStatus last made, which
        // defaults to stopped when the device reports neither run code.
        if (runModel != null) {
            LogManager.e("mRunMode.isOpen()" + runModel.isOpen());
            result = runModel.isOpen();
        }
        return result;
    }

    @Override
    public boolean isOpened() {
        // False unless powerModel exists and its open command is selected.
        return powerModel != null ? powerModel.isOpen() : false;
    }

    /**
     * Maps the four action names to command strings of the power or run model, returning null for
     * any other name or when the needed model is absent; for example "FKEY_PAUSE" yields
     * runModel's close command string.
     */
    @Override
    public String getKeyCode(String actionName) {
        String result = null;
        switch (actionName) {
            case "FKEY_OPEN":
                result = powerModel != null ? powerModel.openCommand.toCommandString() : null;
                break;
            case "FKEY_CLOSE":
                result = powerModel != null ? powerModel.closeCommand.toCommandString() : null;
                break;
            case "FKEY_RUN":
                result = runModel != null ? runModel.openCommand.toCommandString() : null;
                break;
            case "FKEY_PAUSE":
                result = runModel != null ? runModel.closeCommand.toCommandString() : null;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void initPointcuts() {
        // The lists are rebuilt on every call, so calling it again discards the earlier clones and
        // their values.
        statusList = new ArrayList<>();
        settings = new ArrayList<>();
        subModelGroup = new HaierModel();
        // With no config map every list stays empty and no model is created, so the oven exposes
        // no controls or status.
        HashMap<String, String> configMap = loadConfigMap();
        if (configMap != null) {
            // Only status commands whose code is a config key survive; cloneWithKeys pairs each
            // clone with that key's config value.
            for (HaierCommand command : statusCommands) {
                if (configMap.containsKey(command.getCode())) {
                    statusList.add(cloneWithKeys(command, configMap.get(command.getCode())));
                }
            }
            // These assignments point at the shared static commands, but the settings loop below
            // tests the same keys and then overwrites both fields with per-device clones, because
            // bakeTimeCommand and bakeTempCommand are both in settingCommands.
            if (configMap.containsKey(bakeTimeCommand.getCode())) {
                timerCommand = bakeTimeCommand;
            }
            if (configMap.containsKey(bakeTempCommand.getCode())) {
                tempCommand = bakeTempCommand;
            }

            // A two-state model is used only when its open code and its close code are both in the
            // config. Each device gets its own copy of the static model, so its selected state is
            // not shared with other ovens.
            if (configMap.containsKey(defaultPowerModel.openCommand.getCode()) && configMap.containsKey(defaultPowerModel.closeCommand.getCode())) {
                powerModel = defaultPowerModel.copy();
            }

            if (configMap.containsKey(defaultRunModel.openCommand.getCode()) && configMap.containsKey(defaultRunModel.closeCommand.getCode())) {
                runModel = defaultRunModel.copy();
            }

            for (HaierCommand command : settingCommands) {
                if (configMap.containsKey(command.getCode())) {
                    // Each setting is cloned per device together with its config entry, as are
                    // the status commands, so refreshStatus writes only this device's values.
                    HaierCommand clone = cloneWithKeys(command, configMap.get(command.getCode()));
                    settings.add(clone);
                    // An identity comparison against the static instance identifies which clone is
                    // the timer or the temperature, since each clone is a different object.
                    if (command == bakeTimeCommand) {
                        timerCommand = clone;
                    }
                    if (command == bakeTempCommand) {
                        tempCommand = clone;
                    }
                }
            }
            // Only the fan, lighting and cleaning models are considered, and each needs both its
            // open and close codes configured, otherwise it is left out entirely.
            for (SubHaierModel model : modelGroup.getAllModels()) {
                if (configMap.containsKey(model.openCommand.getCode()) && configMap.containsKey(model.closeCommand.getCode())) {
                    subModelGroup.addModel(model.copy());
                }
            }

        }
    }

    @Override
    public List<ValueBean> getStatusValues() {
        // Returns a new list, so callers may change it without touching statusList, though its
        // elements are the live per-device clones.
        List<ValueBean> list = new ArrayList<>();
        list.addAll(statusList);
        return list;
    }

    @Override
    public String translateError(String code) {
        // Looks up the display name for a fault code in the static fault table; a code outside the
        // five listed gets whatever getNameByCode returns for a miss.
        return faultCommand.getNameByCode(code);
    }

    @Override
    public void addDeviceToRoom(Activity activity) {
        // Everything happens in the room-selected callback: the device is saved with its room
        // before a separate appliance record, of type OVEN with image OVEN, is created and saved.
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String key) {
               setRoomName(key);
                saveDevice();
                BaseElericApliace elericApliace = new BaseElericApliace(HaierOven.this, ElericApliasType.OVEN);
                elericApliace.setDeviceType(ElericApliasType.OVEN.name());
                elericApliace.setImageID(ElericImage.OVEN.name());
                elericApliace.save();
            }
        });

    }

    @Override
    public void changeStatus() {
        // Toggles power based on the last refreshed state; with no power model, isOpened is false
        // and open does nothing, so the call has no effect.
        if (isOpened()) {
            shutdown();
        } else {
            open();
        }
    }

    @Override
    public void setAttr(String key, String value) {
        // key is a setting's display name and value an option's display name; getCodeByName turns
        // value into the option code that is sent with the setting's code, and only the first
        // matching setting is sent.
        for (HaierCommand command : settings) {
            if (command.getName().equals(key)) {
                String valueCode = command.getCodeByName(value);
                UplusUtils.sendAttribute(command.getCode(), valueCode, device);
                break;
            }
        }
        // Independently of the settings loop, a two-state model found by key is switched: the
        // literal "开启" sends the open command and any other value sends the close command.
        SubHaierModel models = subModelGroup.findById(key);
        if (models != null) {
            if (value.equals("开启")) {
                UplusUtils.sendCommand(models.openCommand, device);
            } else {
                UplusUtils.sendCommand(models.closeCommand, device);
            }
        }
    }

    @Override
    public void refreshStatus() {
        // Reads the current attribute map from the uSDK device and logs every entry before
        // updating anything.
        HashMap<String, uSDKDeviceAttribute> map = device.getAttributeMap();
        for (String attrKey : map.keySet()) {
            LogManager.i(attrKey + "|" + map.get(attrKey).getAttrname() + "|" + map.get(attrKey).getAttrvalue());
        }

        // Status values are copied as raw attribute strings, and commands whose code is absent
        // from the map keep their previous value.
        for (HaierCommand command : statusList) {
            if (map.containsKey(command.getCode())) {
                command.setValue(map.get(command.getCode()).getAttrvalue());
                LogManager.e(map.get(command.getCode()).getAttrname() + "|" + map.get(command.getCode()).getAttrvalue());
            }
        }

        for (SubHaierModel model : subModelGroup.getAllModels()) {
            String key = model.openCommand.getCode();
            String key2 = model.closeCommand.getCode();
            // A model's state counts as reported only when the entry under a command's code holds
            // that same code as its value: open is checked first, then close, and if neither
            // matches the previous selection stays.
            if (map.containsKey(key) && map.get(key).getAttrvalue().equals(key)) {
                LogManager.e(map.get(key).getAttrname() + "|" + map.get(key).getAttrvalue());
                model.select(model.openCommand);
            } else if (map.containsKey(key2) && map.get(key2).getAttrvalue().equals(key2)) {
                LogManager.e(map.get(key2).getAttrname() + "|" + map.get(key2).getAttrvalue());
                model.select(model.closeCommand);
            }
        }
        // Settings take the device's reported value the same way, so a change made through setAttr
        // shows here only after a later refresh.
        for (HaierCommand command : settings) {
            if (map.containsKey(command.getCode())) {
                command.setValue(map.get(command.getCode()).getAttrvalue());
                LogManager.e(map.get(command.getCode()).getAttrname() + "|" + map.get(command.getCode()).getAttrvalue());
            }
        }

        // Unlike the other models, the run model falls back to the close command when neither code
        // matches, so a device that reports nothing reads as not running.
        if (runModel != null) {
            String value = runModel.openCommand.getCode();
            String value2 = runModel.closeCommand.getCode();
            if (map.containsKey(value) && map.get(value).getAttrvalue().equals(value)) {
                LogManager.e("runmode " + map.get(value).getAttrname() + "|" + map.get(value).getAttrvalue());
                runModel.select(runModel.openCommand);
            } else if (map.containsKey(value2) && map.get(value2).getAttrvalue().equals(value2)) {
                LogManager.e("runmode " + map.get(value2).getAttrname() + "|" + map.get(value2).getAttrvalue());
                runModel.select(runModel.closeCommand);
            } else {
                runModel.select(runModel.closeCommand);
            }
        }

        // The power model keeps its previous selection when neither code matches, so isOpened can
        // stay true after the attribute disappears.
        if (powerModel != null) {
            String value = powerModel.openCommand.getCode();
            String value2 = powerModel.closeCommand.getCode();

            if (map.containsKey(value) && map.get(value).getAttrvalue().equals(value)) {
                powerModel.select(powerModel.openCommand);
                LogManager.e(map.get(value).getAttrname() + "|" + map.get(value).getAttrvalue());
            } else if (map.containsKey(value2) && map.get(value2).getAttrvalue().equals(value2)) {
                powerModel.select(powerModel.closeCommand);
                LogManager.e(map.get(value2).getAttrname() + "|" + map.get(value2).getAttrvalue());
            }
        }

        // timerCommand is the per-device clone held in settings, so the loop above and this block
        // update the same object with the same reported value.
        if (timerCommand != null && map.containsKey(timerCommand.getCode())) {
            timerCommand.setValue(map.get(timerCommand.getCode()).getAttrvalue());
            LogManager.e(map.get(timerCommand.getCode()).getAttrname() + "|" + map.get(timerCommand.getCode()).getAttrvalue());
        }
        if (tempCommand != null && map.containsKey(tempCommand.getCode())) {
            tempCommand.setValue(map.get(tempCommand.getCode()).getAttrvalue());
            LogManager.e(map.get(tempCommand.getCode()).getAttrname() + "|" + map.get(tempCommand.getCode()).getAttrvalue());
        }
    }
}
