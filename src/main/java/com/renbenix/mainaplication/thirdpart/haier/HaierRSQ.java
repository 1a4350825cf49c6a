/*
 * Models one kind of water heater reached through the uSDK library, translating between its
 * numeric attribute codes and the app's commands, display values and voice operations. A static
 * block builds one shared catalogue of power, setting, state and fault commands. For each device,
 * initPointcuts copies from it only the commands the loaded config map supports, into commands,
 * subModels and activePower. setAttr, setPower and buildParams turn user choices into codes or
 * operation JSON. refreshStatus copies the device's reported attribute values back into those
 * copies.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;
import android.text.TextUtils;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.WaterHeaterApliace;
import com.renbenix.mainaplication.inf.IWaterHeater;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HaierRSQ extends HaierDevice implements IWaterHeater {
  
    private static List<HaierCommand> stateCommands = new ArrayList<HaierCommand>();
    private static List<HaierCommand> settingCommands = new ArrayList<HaierCommand>();
    private static HaierModel models = new HaierModel();
    /**
     * Fault catalogue shared by all instances; translateError looks a reported code up here by its
     * sub-codes 506001 to 506004.
     */
    private static HaierCommand faultCommand = new HaierCommand("506000","");
    /**
     * Per-device copy of powerCommand whose value tracks this device; it stays null unless the
     * config map has code 206001.
     */
    private HaierCommand activePower;
    private List<HaierCommand> commands;

    private HaierModel subModels;

    /**
     * Static template for the power command; getAttr and getValueBeans use it directly, while
     * setPower and isPowerOn use activePower.
     */
    private static HaierCommand powerCommand = null;
    
    static{
        //初始化错误码
        faultCommand.addSubCommand("506001", "传感器故障报警");
        faultCommand.addSubCommand("506002", "干烧超温报警");
        faultCommand.addSubCommand("506003", "漏电报警");
        faultCommand.addSubCommand("506004", "传感器2故障报警");
        
        powerCommand = new HaierCommand("206001","开关机");
        powerCommand.setTag("POWER");
        powerCommand.addSubCommandWithExtra("306000","关机","OFF");
        powerCommand.addSubCommandWithExtra("306001","开机","ON");

        //206002: 温度设定
        // 30-90
        HaierCommand t = new HaierCommand("206002","设置温度",R.drawable.ic_temperature);
        t.setTag("TemperatureSetting");
        // Counts down so the choices run from 90 to 30, giving 61 sub-commands whose code and
        // extra are the bare number, e.g. code "55", name "55℃", extra "55".
        for(int i = 90; i >= 30; i--) {
            t.addSubCommandWithExtra(""+i,""+i+"℃",""+i);
        }
        settingCommands.add(t);
        
        //206003: 时钟设置
        t = new HaierCommand("206003","时钟设置",R.drawable.ic_timer);
        t.setTag("TimeSetting");
        JSONObject format = new JSONObject();
        try {
            format.put("type", "time");
            format.put("timeformat", "HH:mm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The clock setting has a single sub-command whose name is the JSON string
        // {"type":"time","timeformat":"HH:mm"}, so a display layer can read the input format from
        // it; the extra is "status".
        t.addSubCommandWithExtra("command",format.toString(),"status");
        t.setValue("0");
        settingCommands.add(t);

        //206004: 加热模式
        t = new HaierCommand("206004","加热模式",R.drawable.ic_heaterui_model);
        t.setTag("HeatingMode");
        t.addSubCommand("306000","无");
        t.addSubCommandWithExtra("306001","半胆加热","B");
        t.addSubCommandWithExtra("306002","整胆加热","C");
        settingCommands.add(t);

        //206006:运行模式
        t = new HaierCommand("206006","运行模式",R.drawable.ic_heaterui_model);
        t.setTag("OperationMode");
        t.addSubCommandWithExtra("306000","无","A");
        t.addSubCommandWithExtra("306001","即热式","B");
        settingCommands.add(t);

        //20600k:中温保温
        t = new HaierCommand("20600k","中温保温",R.drawable.ic_heatui_temperature_keep);
        t.setTag("MTIS");
        t.addSubCommandWithExtra("306000","关","OFF");
        t.addSubCommandWithExtra("306001","开","ON");
        settingCommands.add(t);
        
        //20600h:动态夜电
        t = new HaierCommand("20600h","动态夜电",R.drawable.ic_heatui_electric);
        t.setTag("DNPS");
        t.addSubCommandWithExtra("306000","开","ON");
        t.addSubCommandWithExtra("306001","关","OFF");
        settingCommands.add(t);
        
        //当前温度
        stateCommands.add(new HaierCommand("606001","当前温度"));
        //容积
        stateCommands.add(new HaierCommand("606004","容积"));
        // Entries in stateCommands carry names only, except the last, which maps 306000 and 306001
        // to two state names.
        stateCommands.add(new HaierCommand("606009","胆内下部温度"));
        HaierCommand c = new HaierCommand("60600t","状态");
        c.addSubCommand("306000","保温");
        c.addSubCommand("306001","加热");
        stateCommands.add(c);//状态
    }
    
    public HaierRSQ(uSDKDevice device, UplusFinder finder) {
        super(device,finder,DeviceTypes.HAIER_RSQ);
        // initPointcuts must run before the init commands are sent, so the per-device command
        // lists exist when replies arrive.
        initPointcuts();
        sendInitCommandZ();
        sendInitCommandY();
    }
    
    public HaierRSQ(String id){
        // The id-only constructor does not call initPointcuts, so commands, subModels and
        // activePower remain unset until it is run.
        super(id);
    }
    
    @Override
    public String getAttr(String indexInLan) {
        String param = null;
        switch(indexInLan){
        case "FKEY_CLOSE":
            // Builds "code:subcode" from the static power command, e.g. "206001:306000" for close;
            // any other key yields null.
            param = powerCommand.getCode() + ":" + powerCommand.getCodeByName("关机");
            break;
        case "FKEY_OPEN":
            param = powerCommand.getCode() + ":" + powerCommand.getCodeByName("开机");
            break;
        }
        return param;
    }
    @Override
    public List<ValueBean> getValues() {
        List<ValueBean> list  = new ArrayList<>();
        // Holds only this device's configured settings and sub-models, unlike getValueBeans, which
        // returns the full static catalogue.
        list.addAll(commands);
        list.addAll(subModels.getAllModels());
        return list;
    }

    @Override
    public void setPower(boolean open) {
        LogManager.e("open");
        if(activePower == null){
            return;
        }
        if(open){
            activePower.setValue("开机");
            // The local value is set to the display name before sending, so isPowerOn reports the
            // requested state without waiting for a refresh.
            UplusUtils.sendAttribute(activePower.getCode(), activePower.getCodeByName("开机"), device);
        }else{
            activePower.setValue("关机");
            UplusUtils.sendAttribute(activePower.getCode(), activePower.getCodeByName("关机"), device);
        }
    }


    @Override
    public TwoStringParamClass buildParams(ValueBean b) {
        String subtitle = b.getSubtitle();
        LogManager.e(subtitle);
        TwoStringParamClass pa = null;
        if(subtitle!=null){
            // A subtitle is "code" or "code:value"; with one part the code doubles as the value,
            // and with more than two parts value also stays args[0].
            String[] args = subtitle.split(":");
            String code = args[0];
            String value = args[0];
            if(args.length == 2){
                value = args[1];
            }
            String name = null;
            String extra = null;
            // Resolution runs in three passes, and each later match overrides the name and extra.
            // The configured settings come first, then power, then sub-models. For example,
            // "206004:306001" finds HeatingMode, and in the static table 306001 carries extra B.
            for(HaierCommand m : commands){
                if(m.getCode().equals(code)){
                    name = m.getTag();
                    extra = m.getExtraByCode(value);
                    break;
                }
            }
            if(code.equals(powerCommand.getCode())){
                name = powerCommand.getTag();
                extra = powerCommand.getExtraByCode(value);
            }
            SubHaierModel subsubModel = subModels.findByCode(code);
            if(subsubModel != null){
                name = subsubModel.getName();
                // For a sub-model the extra is the tag of whichever on or off command has the
                // matched code; if neither matches, extra stays null and no params are built.
                if(code.equals(subsubModel.onCommand.getCode())){
                    extra = subsubModel.onCommand.getTag();
                }else if(code.equals(subsubModel.offCommand.getCode())){
                    extra = subsubModel.offCommand.getTag();
                }
            }
            
            // Both an operation name and value are required; otherwise the method returns null.
            if(name!=null && extra!=null){
                LogManager.e(name+"|"+extra);
                JSONObject p = new JSONObject();
                try {
                    p.put("operation_name", name);
                    p.put("operation_value", extra);
                    p.put("type_identifier", device.getTypeIdentifier());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pa  = new TwoStringParamClass("HAIER_WATERHEATER_OPERATION",p.toString());
            }else{
                LogManager.e("error"+subtitle+"|"+code);
            }
        }
        return pa;
    }
    @Override
    public List<ValueBean> getStates() {
        // This device reports no state list; callers receive null.
        return null;
    }

    @Override
    public void addDeviceToRoom(Activity act) {
        ApliaceBuilder.create().showRoomDialog(act, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String roomName) {
                // The room name is set before saveDevice so the stored device includes it, and the
                // appliance record is created only after that save.
                setRoomName(roomName);
                saveDevice();
                ElericApliace apliace = new WaterHeaterApliace(HaierRSQ.this);
                apliace.setType(ElericApliasType.WATER_HEATER_REAL);
                apliace.setName(HaierRSQ.this.getDescription());
                apliace.setImageID(ElericImage.WATERHEATER.name());
                apliace.save();
            }
        });
    }
    @Override
    public boolean isPowerOn() {
        if(activePower!=null && activePower.getValue()!=null){
            LogManager.e(activePower.getValue());
            // Only the exact display name 开机 counts as on. A missing activePower or a null value
            // counts as off.
            return activePower.getValue().equals("开机");
        }else{
            return false;
        }
    }
    @Override
    public String translateError(String error) {
        // Returns whatever faultCommand maps the code to; unknown codes depend on getNameByCode's
        // behaviour.
        return faultCommand.getNameByCode(error);
    }
    @Override
    public List<ValueBean> getValueBeans() {
        List<ValueBean> list = new ArrayList<>();
        list.add(powerCommand);
        list.addAll(settingCommands);
        return list;
    }

    @Override
    public void initPointcuts() {
        // Both lists are rebuilt on every call. With no config map, they stay empty. The finder's
        // thread fills commands while a status message may already read it on the main thread.
        commands = new CopyOnWriteArrayList<>();
        subModels = new HaierModel();

        HashMap<String, String> hashmap = loadConfigMap();
        if(hashmap!=null){
            if(hashmap.containsKey(powerCommand.getCode())){
                // activePower is a per-device copy of the static powerCommand, so each HaierRSQ
                // keeps its own value. It is assigned only when the config map holds
                // code 206001.
                activePower = cloneWithKeys(powerCommand, hashmap.get(powerCommand.getCode()));
            }
            for(HaierCommand command : settingCommands){
                if(hashmap.containsKey(command.getCode())){
                    HaierCommand c = cloneWithKeys(command, hashmap.get(command.getCode()));
                    commands.add(c);
                }
            }
            for(SubHaierModel temp : models.getAllModels()){
                if(hashmap.containsKey(temp.onCommand.getCode()) && hashmap.containsKey(temp.offCommand.getCode())){
                    // A sub-model is kept only when both its on and its off codes are configured,
                    // so setAttr can always send either one.
                    subModels.addModel(temp);
                }
            }
        }
    }

    @Override
    public void setAttr(String name, String value) {
        // Matches the command by display name, then converts the value's display name to its
        // sub-code before sending. Only the first match is used.
        for(HaierCommand a : commands){
            if(a.getName().equals(name)){
                String code = a.getCodeByName(value);
                LogManager.e(code);
                UplusUtils.sendAttribute(a.getCode(), code, device);
                break;
            }
        }
        // Checked independently of the loop above, so one name can trigger both an attribute send
        // and a sub-model command.
        SubHaierModel model = subModels.findById(name);
        if(model!=null){
            // Only the exact text 开启 sends the on command; every other value, including an
            // unrecognised one, sends off.
            if(value.equals("开启")){
                UplusUtils.sendCommand(model.onCommand, device);
            }else{
                UplusUtils.sendCommand(model.offCommand, device);
            }
        }
    }

    @Override
    public void refreshStatus() {
        // Without a bound uSDK device, such as one created from an id only, nothing is refreshed.
        if(device!=null){
            HashMap<String, uSDKDeviceAttribute> devices = device.getAttributeMap();
            for(HaierCommand a : commands){
                if(devices.containsKey(a.getCode())){
                    uSDKDeviceAttribute b  = devices.get(a.getCode());
                    // Empty reported values are ignored so a command keeps its last known value
                    // instead of being blanked.
                    if(!TextUtils.isEmpty(b.getAttrvalue())){
                        a.setValue(b.getAttrvalue());
                    }
                    LogManager.e(b.toString());
                }
            }
            // Power is refreshed separately because activePower is not in commands; it updates
            // only when a per-device copy exists.
            if(activePower!=null && devices.containsKey(powerCommand.getCode())){
                uSDKDeviceAttribute b  = devices.get(powerCommand.getCode());
                if(!TextUtils.isEmpty(b.getAttrvalue())){
                    activePower.setValue(b.getAttrvalue());
                }
                LogManager.e(b.toString());
            }
        }
    }

}
