/*
 * Adapts a Haier refrigerator reached through the uSDK to the app's IFrige interface. Static
 * tables map device attribute codes to display labels for temperature controls, on/off features
 * and alarms, in two parallel code families: one with "20d0"/"30d0"/"50d0" codes and one with
 * "2010"/"3010"/"5010" codes. When an instance is built from a device, initPointcuts filters these
 * tables against the device's configuration into per-instance activeCommands and subModels.
 * getControlItems exposes those lists, setControlItem writes through UplusUtils, and refreshStatus
 * updates them from the device's attribute map. translateError resolves alarm codes through the
 * clearAlarm table, while getValueBeans and buildParams produce the operation list and the JSON
 * payload for a refrigerator operation.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;
import android.text.TextUtils;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IFrige;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own activeCommands and subModels, while the command tables and
 * featureModels are static and shared by every instance. Of the instance methods, only
 * initPointcuts and translateError read the static tables.
 */
public class HaierFrige extends HaierDevice implements IFrige {
    /**
     * First family of temperature controls, with codes starting "20d0". The code is the attribute
     * that setControlItem writes and refreshStatus reads. The sub-commands added in the static
     * block map each value code to its label, e.g. "30d0U3" to "3℃".
     */
    public static HaierCommand fridgeTemperatureA = new HaierCommand("20d002", "冷藏室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature1);
    public static HaierCommand freezerTemperatureA = new HaierCommand("20d003", "冷冻室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand variableRoomA = new HaierCommand("20d004", "变温室", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand leftVariableTempA = new HaierCommand("20d00V", "左变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand rightVariableTempA = new HaierCommand("20d00W", "右变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);

    /**
     * Second family: the same five controls with codes starting "2010" and value codes starting
     * "3010". The labels match the first family's, so only the code tells the families apart.
     */
    public static HaierCommand fridgeTemperatureB = new HaierCommand("201002", "冷藏室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature1);
    public static HaierCommand freezerTemperatureB = new HaierCommand("201003", "冷冻室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand variableRoomB = new HaierCommand("201004", "变温室", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand leftVariableTempB = new HaierCommand("20100V", "左变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand rightVariableTempB = new HaierCommand("20100W", "右变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);

    /**
     * Shared on/off feature switches filled in the static block. initPointcuts adds copies of the
     * ones the device's configuration supports to each instance's subModels.
     */
    public static HaierModel featureModels = new HaierModel();
    static HaierCommand fridgeOff = new HaierCommand("20d00e", "冷藏室关闭", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand fridgeOn = new HaierCommand("20d00f", "冷藏室打开", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand variableRoomOff = new HaierCommand("20d00L", "变温室关闭", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand variableRoomOn = new HaierCommand("20d00M", "变温室打开", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand fridgeClose = new HaierCommand("601008", "冷藏室关闭", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand queryAllAttributes = new HaierCommand("60d0ZZ", "查询设备的所有属性和属性值", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand currentFridgeTemp = new HaierCommand("60d008", "当前冷藏室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand currentFreezerTemp = new HaierCommand("60d009", "当前冷冻室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand currentLeftVariableTemp = new HaierCommand("60d00i", "当前左变温室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand currentRightVariableTemp = new HaierCommand("60d00j", "当前右变温室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand forceUnbind = new HaierCommand("60d0ZV", "强制解除用户绑定", HaierCommand.HaireCommandType.STATUS);
    /**
     * Its own code is empty. It serves only as a lookup table from alarm code to alarm text for
     * translateError, and it covers both code families.
     */
    static HaierCommand clearAlarm = new HaierCommand("", "报警解除", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand stopAlarmUpload = new HaierCommand("20d0ZX", "停止当前报警上报", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand queryAllAlarms = new HaierCommand("60d0ZY", "查询设备的所有报警信息", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand stopAlarmUploadAlt = new HaierCommand("2000ZX", "停止当前报警上报", HaierCommand.HaireCommandType.WARNING);

    /**
     * The ten temperature controls, which are the only commands initPointcuts can turn into
     * control items. Every first-family entry comes before the second family's, and activeCommands
     * keeps this order.
     */
    private static List<HaierCommand> allCommands = new ArrayList<>();

    /**
     * Per-instance copies of the configured temperature controls, rebuilt by initPointcuts.
     * refreshStatus stores current values in these copies, and setControlItem matches keys against
     * their names.
     */
    private List<HaierCommand> activeCommands = new ArrayList<>();
    /**
     * Maps a "2010" code to the operation name used in getValueBeans. The on and off codes of a
     * feature map to the same name, e.g. "201005" and "201015" both map to "AI".
     */
    private static HashMap<String, String> settingTypeNames;
    /**
     * Maps a "2010" code to the value that follows "|" in getValueBeans items. Letters repeat
     * across settings ("301000" and "3010Ug" are both "A"), so a letter means something only
     * together with its name from settingTypeNames.
     */
    private static HashMap<String, String> settingValueCodes;

    /**
     * Per-instance copies of the configured feature switches, rebuilt by initPointcuts and looked
     * up by name in setControlItem.
     */
    private HaierModel subModels = new HaierModel();

    static {
        allCommands.add(fridgeTemperatureA);
        allCommands.add(freezerTemperatureA);
        allCommands.add(leftVariableTempA);
        allCommands.add(rightVariableTempA);
        allCommands.add(variableRoomA);
        allCommands.add(fridgeTemperatureB);
        allCommands.add(leftVariableTempB);
        allCommands.add(rightVariableTempB);
        allCommands.add(freezerTemperatureB);
        allCommands.add(variableRoomB);

        // Per these tables, value codes after the prefix use "U" for temperatures at or above zero
        // and "D" for those below it, followed by one character that counts through digits and
        // then letters. For example, "30d0U9" is 9℃, "30d0Ua" is 10℃ and "30d0Uh" is 17℃.
        fridgeTemperatureA.addSubCommand("30d0U1", "1℃");
        fridgeTemperatureA.addSubCommand("30d0U2", "2℃");
        fridgeTemperatureA.addSubCommand("30d0U3", "3℃");
        fridgeTemperatureA.addSubCommand("30d0U4", "4℃");
        fridgeTemperatureA.addSubCommand("30d0U5", "5℃");
        fridgeTemperatureA.addSubCommand("30d0U6", "6℃");
        fridgeTemperatureA.addSubCommand("30d0U7", "7℃");
        fridgeTemperatureA.addSubCommand("30d0U8", "8℃");
        fridgeTemperatureA.addSubCommand("30d0U9", "9℃");
        fridgeTemperatureA.addSubCommand("30d0Ua", "10℃");
        fridgeTemperatureA.addSubCommand("30d0Ub", "11℃");
        fridgeTemperatureA.addSubCommand("30d0Uc", "12℃");
        fridgeTemperatureA.addSubCommand("30d0Ud", "13℃");
        fridgeTemperatureA.addSubCommand("30d0Ue", "14℃");
        fridgeTemperatureA.addSubCommand("30d0Uf", "15℃");
        fridgeTemperatureA.addSubCommand("30d0Ug", "16℃");
        fridgeTemperatureA.addSubCommand("30d0Uh", "17℃");

        // Unlike the first family, the second family's refrigerator control also accepts "301000",
        // labelled "OFF".
        fridgeTemperatureB.addSubCommand("301000", "OFF");
        fridgeTemperatureB.addSubCommand("3010U1", "1℃");
        fridgeTemperatureB.addSubCommand("3010U2", "2℃");
        fridgeTemperatureB.addSubCommand("3010U3", "3℃");
        fridgeTemperatureB.addSubCommand("3010U4", "4℃");
        fridgeTemperatureB.addSubCommand("3010U5", "5℃");
        fridgeTemperatureB.addSubCommand("3010U6", "6℃");
        fridgeTemperatureB.addSubCommand("3010U7", "7℃");
        fridgeTemperatureB.addSubCommand("3010U8", "8℃");
        fridgeTemperatureB.addSubCommand("3010U9", "9℃");
        fridgeTemperatureB.addSubCommand("3010Ua", "10℃");
        fridgeTemperatureB.addSubCommand("3010Ub", "11℃");
        fridgeTemperatureB.addSubCommand("3010Uc", "12℃");
        fridgeTemperatureB.addSubCommand("3010Ud", "13℃");
        fridgeTemperatureB.addSubCommand("3010Ue", "14℃");
        fridgeTemperatureB.addSubCommand("3010Uf", "15℃");
        fridgeTemperatureB.addSubCommand("3010Ug", "16℃");
        fridgeTemperatureB.addSubCommand("3010Uh", "17℃");

        // Freezer values run from "Do" for -24℃ back through the letters to "De" for -14℃, using
        // "D" because they are below zero.
        freezerTemperatureA.addSubCommand("30d0Do", "-24℃");
        freezerTemperatureA.addSubCommand("30d0Dn", "-23℃");
        freezerTemperatureA.addSubCommand("30d0Dm", "-22℃");
        freezerTemperatureA.addSubCommand("30d0Dl", "-21℃");
        freezerTemperatureA.addSubCommand("30d0Dk", "-20℃");
        freezerTemperatureA.addSubCommand("30d0Dj", "-19℃");
        freezerTemperatureA.addSubCommand("30d0Di", "-18℃");
        freezerTemperatureA.addSubCommand("30d0Dh", "-17℃");
        freezerTemperatureA.addSubCommand("30d0Dg", "-16℃");
        freezerTemperatureA.addSubCommand("30d0Df", "-15℃");
        freezerTemperatureA.addSubCommand("30d0De", "-14℃");

        freezerTemperatureB.addSubCommand("3010Do", "-24℃");
        freezerTemperatureB.addSubCommand("3010Dn", "-23℃");
        freezerTemperatureB.addSubCommand("3010Dm", "-22℃");
        freezerTemperatureB.addSubCommand("3010Dl", "-21℃");
        freezerTemperatureB.addSubCommand("3010Dk", "-20℃");
        freezerTemperatureB.addSubCommand("3010Dj", "-19℃");
        freezerTemperatureB.addSubCommand("3010Di", "-18℃");
        freezerTemperatureB.addSubCommand("3010Dh", "-17℃");
        freezerTemperatureB.addSubCommand("3010Dg", "-16℃");
        freezerTemperatureB.addSubCommand("3010Df", "-15℃");
        freezerTemperatureB.addSubCommand("3010De", "-14℃");

        // The variable room offers four presets whose codes repeat the plain temperature codes, so
        // a code's label depends on which command is asked: "30d0U5" is "5℃" under
        // fridgeTemperatureA but "蔬菜 5度" here.
        variableRoomA.addSubCommand("30d0U5", "蔬菜 5度");
        variableRoomA.addSubCommand("30d0U3", "水果 3度");
        variableRoomA.addSubCommand("30d0D3", "鱼 -3度");
        variableRoomA.addSubCommand("30d0D5", "肉 -5度");

        variableRoomB.addSubCommand("3010U5", "蔬菜 5度");
        variableRoomB.addSubCommand("3010U3", "水果 3度");
        variableRoomB.addSubCommand("3010D3", "鱼 -3度");
        variableRoomB.addSubCommand("3010D5", "肉 -5度");


        // The left variable room presets include "30d0U0", the zero value, which the refrigerator
        // tables do not list.
        leftVariableTempA.addSubCommand("30d0U5", "果蔬（3 ~ 5.5度）");
        leftVariableTempA.addSubCommand("30d0U3", "冰镇（1 ~ 3.5度）");
        leftVariableTempA.addSubCommand("30d0U0", "保鲜（-1 ~ 1.5度）");
        leftVariableTempA.addSubCommand("30d0D4", "鱼鲜（-4.5 ~ -2度）");

        leftVariableTempB.addSubCommand("3010U5", "果蔬（3 ~ 5.5度）");
        leftVariableTempB.addSubCommand("3010U3", "冰镇（1 ~ 3.5度）");
        leftVariableTempB.addSubCommand("3010U0", "保鲜（-1 ~ 1.5度）");
        leftVariableTempB.addSubCommand("3010D4", "鱼鲜（-4.5 ~ -2度）");

        // The right variable room spans OFF ("30d000") and the steps from -18℃ to 5℃. Several
        // steps carry a preset name in their label, e.g. "30d0D3" is "-3℃ （鱼鲜）".
        rightVariableTempA.addSubCommand("30d000", "OFF");
        rightVariableTempA.addSubCommand("30d0Di", "-18℃");
        rightVariableTempA.addSubCommand("30d0Dh", "-17℃");
        rightVariableTempA.addSubCommand("30d0Dg", "-16℃");
        rightVariableTempA.addSubCommand("30d0Df", "-15℃");
        rightVariableTempA.addSubCommand("30d0De", "-14℃");
        rightVariableTempA.addSubCommand("30d0Dd", "-13℃");

        rightVariableTempA.addSubCommand("30d0Dc", "-12℃");
        rightVariableTempA.addSubCommand("30d0Db", "-11℃");
        rightVariableTempA.addSubCommand("30d0Da", "-10℃");
        rightVariableTempA.addSubCommand("30d0D9", "-9℃");
        rightVariableTempA.addSubCommand("30d0D8", "-8℃");
        rightVariableTempA.addSubCommand("30d0D7", "-7℃");
        rightVariableTempA.addSubCommand("30d0D6", "-6℃");
        rightVariableTempA.addSubCommand("30d0D5", "-5℃（软冷冻）");
        rightVariableTempA.addSubCommand("30d0D4", "-4℃");

        rightVariableTempA.addSubCommand("30d0D3", "-3℃ （鱼鲜）");
        rightVariableTempA.addSubCommand("30d0D2", "-2℃");
        rightVariableTempA.addSubCommand("30d0D1", "-1℃");
        rightVariableTempA.addSubCommand("30d0U0", "-0℃（保鲜）");
        rightVariableTempA.addSubCommand("30d0U1", "1℃");
        rightVariableTempA.addSubCommand("30d0U2", "2℃（冰镇）");
        rightVariableTempA.addSubCommand("30d0U3", "3℃");
        rightVariableTempA.addSubCommand("30d0U4", "4℃");
        rightVariableTempA.addSubCommand("30d0U5", "5℃ （果蔬）");

        rightVariableTempB.addSubCommand("301000", "OFF");
        rightVariableTempB.addSubCommand("3010Di", "-18℃");
        rightVariableTempB.addSubCommand("3010Dh", "-17℃");
        rightVariableTempB.addSubCommand("3010Dg", "-16℃");
        rightVariableTempB.addSubCommand("3010Df", "-15℃");
        rightVariableTempB.addSubCommand("3010De", "-14℃");
        rightVariableTempB.addSubCommand("3010Dd", "-13℃");

        rightVariableTempB.addSubCommand("3010Dc", "-12℃");
        rightVariableTempB.addSubCommand("3010Db", "-11℃");
        rightVariableTempB.addSubCommand("3010Da", "-10℃");
        rightVariableTempB.addSubCommand("3010D9", "-9℃");
        rightVariableTempB.addSubCommand("3010D8", "-8℃");
        rightVariableTempB.addSubCommand("3010D7", "-7℃");
        rightVariableTempB.addSubCommand("3010D6", "-6℃");
        rightVariableTempB.addSubCommand("3010D5", "-5℃（软冷冻）");
        rightVariableTempB.addSubCommand("3010D4", "-4℃");

        rightVariableTempB.addSubCommand("3010D3", "-3℃ （鱼鲜）");
        rightVariableTempB.addSubCommand("3010D2", "-2℃");
        rightVariableTempB.addSubCommand("3010D1", "-1℃");
        rightVariableTempB.addSubCommand("3010U0", "-0℃（保鲜）");
        rightVariableTempB.addSubCommand("3010U1", "1℃");
        rightVariableTempB.addSubCommand("3010U2", "2℃（冰镇）");
        rightVariableTempB.addSubCommand("3010U3", "3℃");
        rightVariableTempB.addSubCommand("3010U4", "4℃");
        rightVariableTempB.addSubCommand("3010U5", "5℃ （果蔬）");

        //SWITCH
        HaierCommand unlockA = new HaierCommand("20d00X", "解锁", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lockA = new HaierCommand("20d00Y", "加锁", HaierCommand.HaireCommandType.CONTROLLER);
        // addModel takes a name, two commands and an icon. For the lock, the lock command sits in
        // the slot that the other features fill with their on command, as "进人工智慧" does below.
        featureModels.addModel("锁定", lockA, unlockA, R.drawable.ic_lock);

        HaierCommand aiOnA = new HaierCommand("20d005", "进人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand aiOffA = new HaierCommand("20d015", "退人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("智能模式", aiOnA, aiOffA, R.drawable.frige_ic_brain);

        HaierCommand unlockB = new HaierCommand("20100X", "解锁", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lockB = new HaierCommand("20100Y", "加锁", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("锁定", lockB, unlockB, R.drawable.ic_lock);

        HaierCommand aiOnB = new HaierCommand("201005", "进人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand aiOffB = new HaierCommand("201015", "退人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("智能模式", aiOnB, aiOffB, R.drawable.frige_ic_brain);


        HaierCommand holidayOnA = new HaierCommand("20d006", "进假日", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand holidayOffA = new HaierCommand("20d016", "退假日", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("假日模式", holidayOnA, holidayOffA, R.drawable.ic_iceboxui_holiday);

        HaierCommand holidayOnB = new HaierCommand("201006", "进假日", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand holidayOffB = new HaierCommand("201016", "退假日", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("假日模式", holidayOnB, holidayOffB, R.drawable.ic_iceboxui_holiday);

        HaierCommand quickFreezeOnA = new HaierCommand("20d007", "进速冻", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand quickFreezeOffA = new HaierCommand("20d017", "退速冻", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("速冻", quickFreezeOnA, quickFreezeOffA, R.drawable.ic_iceboxui_cold1);

        HaierCommand quickFreezeOnB = new HaierCommand("201007", "进速冻", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand quickFreezeOffB = new HaierCommand("201017", "退速冻", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("速冻", quickFreezeOnB, quickFreezeOffB, R.drawable.ic_iceboxui_cold1);


        HaierCommand coldStorageOnA = new HaierCommand("20d00c", "进入大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand coldStorageOffA = new HaierCommand("20d00d", "退出大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("大冷藏", coldStorageOnA, coldStorageOffA, R.drawable.ic_iceboxui_cold2);

        HaierCommand coldStorageOnB = new HaierCommand("20100c", "进入大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand coldStorageOffB = new HaierCommand("20100d", "退出大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("大冷藏", coldStorageOnB, coldStorageOffB, R.drawable.ic_iceboxui_cold2);

        HaierCommand bodySensorOnA = new HaierCommand("20d00g", "人体感应开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand bodySensorOffA = new HaierCommand("20d00h", "人体感应关", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("人体感应", bodySensorOnA, bodySensorOffA, R.drawable.frige_ic_humanbody);

        HaierCommand bodySensorOnB = new HaierCommand("20100g", "人体感应开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand bodySensorOffB = new HaierCommand("20100h", "人体感应关", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("人体感应", bodySensorOnB, bodySensorOffB, R.drawable.frige_ic_humanbody);

        HaierCommand healthGuardOnA = new HaierCommand("20d00n", "健康卫士开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand healthGuardOffA = new HaierCommand("20d00o", "健康卫士关", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("健康卫士", healthGuardOnA, healthGuardOffA, R.drawable.ic_iceboxui_health);

        HaierCommand healthGuardOnB = new HaierCommand("20100n", "健康卫士开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand healthGuardOffB = new HaierCommand("20100o", "健康卫士关", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("健康卫士", healthGuardOnB, healthGuardOffB, R.drawable.ic_iceboxui_health);

        HaierCommand lightFreshOnA = new HaierCommand("20d00J", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lightFreshOffA = new HaierCommand("20d00K", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("光波保鲜", lightFreshOnA, lightFreshOffA, R.drawable.frige_ic_lock_model);

        HaierCommand lightFreshOnB = new HaierCommand("20100J", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lightFreshOffB = new HaierCommand("20100K", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("光波保鲜", lightFreshOnB, lightFreshOffB, R.drawable.frige_ic_lock_model);

        // These codes are the same ones held by the static variableRoomOn and variableRoomOff
        // fields, so this switch drives the same attributes. The feature's name "变温室" is also the
        // name of variableRoomA and variableRoomB.
        HaierCommand variableOnA = new HaierCommand("20d00M", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand variableOffA = new HaierCommand("20d00L", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("变温室", variableOnA, variableOffA, R.drawable.frige_ic_lock_model);

        HaierCommand variableOnB = new HaierCommand("20100M", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand variableOffB = new HaierCommand("20100L", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("变温室", variableOnB, variableOffB, R.drawable.frige_ic_lock_model);

        HaierCommand iceMakerOnA = new HaierCommand("20d00C", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand iceMakerOffA = new HaierCommand("20d00D", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("制冰机", iceMakerOnA, iceMakerOffA, R.drawable.frige_ic_lock_model);

        HaierCommand iceMakerOnB = new HaierCommand("20100C", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand iceMakerOffB = new HaierCommand("20100D", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("制冰机", iceMakerOnB, iceMakerOffB, R.drawable.frige_ic_lock_model);

        HaierCommand purifyOnA = new HaierCommand("20d009", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand purifyOffA = new HaierCommand("20d00a", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("净化功能", purifyOnA, purifyOffA, R.drawable.frige_ic_lock_model);

        HaierCommand purifyOnB = new HaierCommand("201009", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand purifyOffB = new HaierCommand("20100a", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("净化功能", purifyOnB, purifyOffB, R.drawable.frige_ic_lock_model);

        HaierCommand sterilizeOnA = new HaierCommand("20d00r", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand sterilizeOffA = new HaierCommand("20d00s", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("杀菌功能", sterilizeOnA, sterilizeOffA, R.drawable.frige_ic_lock_model);

        HaierCommand sterilizeOnB = new HaierCommand("20100r", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand sterilizeOffB = new HaierCommand("20100s", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("杀菌功能", sterilizeOnB, sterilizeOffB, R.drawable.frige_ic_lock_model);

        HaierCommand pesticideOnB = new HaierCommand("20100x", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand pesticideOffB = new HaierCommand("20100y", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("除农药功能", pesticideOnB, pesticideOffB, R.drawable.frige_ic_lock_model);

        HaierCommand pesticideOnA = new HaierCommand("20d00x", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand pesticideOffA = new HaierCommand("20d00y", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("除农药功能", pesticideOnA, pesticideOffA, R.drawable.frige_ic_lock_model);

        // Left variable room quick chill has only a second-family pair. initPointcuts can
        // therefore offer it only to a device whose configuration lists both "20100P" and
        // "20100Q".
        HaierCommand leftQuickOnB = new HaierCommand("20100P", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand leftQuickOffB = new HaierCommand("20100Q", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("左变温室急冷", leftQuickOnB, leftQuickOffB, R.drawable.frige_ic_lock_model);

        // Ice dispensing reuses the ice maker's codes "20d00C" and "20d00D", so the same two
        // attributes sit under two feature names.
        HaierCommand wholeIceA = new HaierCommand("20d00C", "整冰", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand crushedIceA = new HaierCommand("20d00D", "碎冰", HaierCommand.HaireCommandType.CONTROLLER);
        new HaierCommand("20d00D", "水", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("取冰模式", wholeIceA, crushedIceA, R.drawable.frige_ic_lock_model);

        HaierCommand wholeIceB = new HaierCommand("20100C", "整冰", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand crushedIceB = new HaierCommand("20100D", "碎冰", HaierCommand.HaireCommandType.CONTROLLER);
        new HaierCommand("20100D", "水", HaierCommand.HaireCommandType.CONTROLLER);
        featureModels.addModel("取冰模式", wholeIceB, crushedIceB, R.drawable.frige_ic_lock_model);


        fridgeClose.addSubCommand("301000", "冷藏室关闭");
        fridgeClose.addSubCommand("301001", "冷藏室打开");

        // First-family alarm codes. The second family's block below repeats the same faults with
        // "5010" codes, so translateError resolves either one; for example, "50d004" and "501004"
        // both name a freezer sensor fault.
        clearAlarm.addSubCommand("50d001", "环境温度传感器故障");
        clearAlarm.addSubCommand("50d002", "冷藏传感器故障");
        clearAlarm.addSubCommand("50d003", "冷藏化霜传感器故障");
        clearAlarm.addSubCommand("50d004", "冷冻传感器故障");
        clearAlarm.addSubCommand("50d005", "左变温传感器故障");
        clearAlarm.addSubCommand("50d009", "冷冻化霜传感器故障");
        clearAlarm.addSubCommand("50d00b", "主控板与显示板通讯故障");
        clearAlarm.addSubCommand("50d00d", "冷冻风机故障");
        clearAlarm.addSubCommand("50d00e", "冷却风机故障");
        clearAlarm.addSubCommand("50d00f", "冷冻化霜故障");
        clearAlarm.addSubCommand("50d00g", "湿度传感器故障");
        clearAlarm.addSubCommand("50d00i", "制冰机故障");
        clearAlarm.addSubCommand("50d00j", "冷藏化霜故障");
        clearAlarm.addSubCommand("50d00n", "右变温传感器故障");
        clearAlarm.addSubCommand("50d00o", "冷藏风机故障");
        clearAlarm.addSubCommand("50d00p", "门开关故障");


        clearAlarm.addSubCommand("501001", "环境温度传感器故障");
        clearAlarm.addSubCommand("501002", "冷藏室传感器故障");
        clearAlarm.addSubCommand("501003", "冷藏化霜传感器故障");
        clearAlarm.addSubCommand("501004", "冷冻室传感器故障");
        clearAlarm.addSubCommand("501005", "左变温传感器故障");
        clearAlarm.addSubCommand("501009", "冷冻化霜传感器故障");
        clearAlarm.addSubCommand("50100b", "主控板与显示板通讯故障");
        clearAlarm.addSubCommand("50100d", "冷冻风机故障");
        clearAlarm.addSubCommand("50100e", "冷却风机故障");
        clearAlarm.addSubCommand("50100f", "冷冻化霜故障");
        clearAlarm.addSubCommand("50100g", "湿度传感器故障");
        clearAlarm.addSubCommand("50100i", "制冰机故障");
        clearAlarm.addSubCommand("50100j", "冷藏化霜故障");
        clearAlarm.addSubCommand("50100n", "右变温传感器故障");
        clearAlarm.addSubCommand("50100o", "冷藏风机故障");
        clearAlarm.addSubCommand("50100p", "门开关故障");


        // "50100b" is added again with different texts. Which text translateError returns for it
        // depends on how getNameByCode treats repeated codes.
        clearAlarm.addSubCommand("50100b", "显示板与主板通讯故障");
        clearAlarm.addSubCommand("50100b", "门开关报警");
        // The door and variable-fan alarms from "50100v" on exist only in the second family and
        // have no "50d0" counterpart.
        clearAlarm.addSubCommand("50100v", "冷藏1门开关报警");
        clearAlarm.addSubCommand("50100w", "冷藏2门开关报警");
        clearAlarm.addSubCommand("50100y", "冷冻1门开关报警");
        clearAlarm.addSubCommand("50100z", "冷冻2门开关报警");
        clearAlarm.addSubCommand("50100A", "制冰室门开关报警");
        clearAlarm.addSubCommand("50100B", "变温室门1开关报警");
        clearAlarm.addSubCommand("50100E", "变温风机故障");

        // Both lookup maps are created only here, so they are filled once when the class loads and
        // are shared by every instance.
        settingTypeNames = new HashMap<>();
        settingValueCodes = new HashMap<>();
        settingTypeNames.put("201002", "CSTemperatureSetting");
        settingTypeNames.put("201003", "FTemperatureSetting");
        settingTypeNames.put("201005", "AI");
        settingTypeNames.put("201015", "AI");
        settingTypeNames.put("201007", "Frozen");
        settingTypeNames.put("201017", "Frozen");

        // Refrigerator values: "301000" is "A", and "3010U3" through "3010U7" are "B" through "F".
        // These match the items "OFF|A" through "7℃|F" in getValueBeans.
        settingValueCodes.put("301000", "A");
        settingValueCodes.put("3010U3", "B");
        settingValueCodes.put("3010U4", "C");
        settingValueCodes.put("3010U5", "D");
        settingValueCodes.put("3010U6", "E");
        settingValueCodes.put("3010U7", "F");
        settingValueCodes.put("3010Ug", "A");
        settingValueCodes.put("3010Dg", "A");
        settingValueCodes.put("3010Ui", "B");
        settingValueCodes.put("3010Uj", "C");
        settingValueCodes.put("3010Dk", "D");
        settingValueCodes.put("3010Um", "E");
        // The paired feature codes that settingTypeNames gives one name are told apart here:
        // "201005" gives "ON" and "201015" gives "OFF".
        settingValueCodes.put("201005", "ON");
        settingValueCodes.put("201015", "OFF");

        settingValueCodes.put("201007", "ON");
        settingValueCodes.put("201017", "OFF");

    }

    /**
     * Once super returns, the field initializers have run, so initPointcuts rebuilds
     * activeCommands and subModels here and nothing later in construction resets them. The two
     * init commands are sent after the lists are built.
     */
    public HaierFrige(uSDKDevice device, UplusFinder finder) {
        super(device, finder, DeviceTypes.HAIER_FRIGE);
        initPointcuts();
        sendInitCommandZ();
        sendInitCommandY();
    }

    /**
     * Builds an instance from a serial number without calling initPointcuts. activeCommands
     * therefore stays empty, and subModels keeps its freshly built model, until initPointcuts is
     * called.
     */
    public  HaierFrige(String sn){
        super(sn);
    }


    private boolean hasPendingSync;
    private boolean hasPendingRefresh;

    @Override
    public List<ValueBean> getControlItems() {
        // Builds a new list on each call, with the temperature controls first in allCommands order
        // and the feature switches after them. The items are the instance's own objects, not
        // copies.
        List<ValueBean> items = new ArrayList<>();
        items.addAll(activeCommands);
        items.addAll(subModels.getAllModels());
        return items;
    }

    /**
     * 根据报警编码返回报警说明
     **/
    @Override
    public String translateError(String op) {
        // Looks the code up among the clearAlarm sub-commands, which hold both code families; for
        // example, "50100i" gives "制冰机故障".
        return clearAlarm.getNameByCode(op);
    }

    /**
     * 可操作的关键字列表，每项为 "显示文本|值"
     */
    @Override
    public List<ValueBean> getValueBeans() {
        // Each item is "display text|value", and buildParams sends the part after "|". The
        // letters line up with settingValueCodes, e.g. "3℃|B" with "3010U3" → "B".
        List<ValueBean> keys = new ArrayList<>();
        // The lists are rebuilt on each call. The first two operations use the words "ON" and
        // "OFF" rather than letters, the same values settingValueCodes gives the AI and
        // quick-freeze codes.
        ValueBean b1 = new ValueBean("人工智能", "AI");
        b1.getItems().add("打开|ON");
        b1.getItems().add("关闭|OFF");
        keys.add(b1);

        ValueBean b2 = new ValueBean("速冻", "Frozen");
        b2.getItems().add("打开|ON");
        b2.getItems().add("关闭|OFF");
        keys.add(b2);

        // The operation name "CSTemperatureSetting" is the one settingTypeNames gives "201002",
        // the second-family refrigerator control.
        ValueBean b5 = new ValueBean("冷藏室温度", "CSTemperatureSetting");
        b5.getItems().add("OFF|A");
        b5.getItems().add("3℃|B");
        b5.getItems().add("4℃|C");
        b5.getItems().add("5℃|D");
        b5.getItems().add("6℃|E");
        b5.getItems().add("7℃|F");
        keys.add(b5);

        // "FTemperatureSetting" matches what settingTypeNames gives "201003", the second-family
        // freezer control. Its letters start at -16℃ as "A" and count down by one degree each.
        ValueBean b6 = new ValueBean("冷冻室温度", "FTemperatureSetting");
        b6.getItems().add("-16℃|A");
        b6.getItems().add("-17℃|B");
        b6.getItems().add("-18℃|C");
        b6.getItems().add("-19℃|D");
        b6.getItems().add("-20℃|E");
        b6.getItems().add("-21℃|F");
        keys.add(b6);

        return keys;
    }

    /**
     * 获取指令发送前需要的文本数据
     *
     * @param bean operation bean
     * @return text data
     */
    @Override
    public TwoStringParamClass buildParams(ValueBean bean) {
        // Builds a three-field JSON payload and wraps it with the fixed type
        // "HAIER_REFRIGERATOR_OPERATION". The bean's subtitle becomes the operation name, and its
        // label supplies the "text|value" pair.
        JSONObject commandobj = new JSONObject();
        try {
            commandobj.put("operation_name", bean.getSubtitle());
            // The label must contain "|": "3℃|B" yields "B". A label without "|" makes index 1
            // throw ArrayIndexOutOfBoundsException, which the JSONException handler does not
            // catch.
            commandobj.put("operation_value", bean.getLabel().split("\\|")[1]);
            commandobj.put("type_identifier", device.getTypeIdentifier());
        } catch (JSONException e) {
            // On a JSONException the payload is still returned, holding only the fields that were
            // put before the failure.
            e.printStackTrace();
        }

        return new TwoStringParamClass("HAIER_REFRIGERATOR_OPERATION", commandobj.toString());
    }

    @Override
    public void addDeviceToRoom(final Activity activity) {
        // All saving happens inside the callback, so it runs only when the dialog reports a chosen
        // room.
        ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onRoomSelected(String roomName) {
                // The room name is set before saveDevice so that the saved device record carries
                // it. The appliance record created next refers to this device and is stored on its
                // own as a refrigerator with the refrigerator image.
                setRoomName(roomName);
                saveDevice();
                BaseElericApliace apliace = new BaseElericApliace(HaierFrige.this, ElericApliasType.FRIAGE);
                apliace.setDeviceType(ElericApliasType.FRIAGE.name());
                apliace.setImageID(ElericImage.FRIAGE.name());
                apliace.save();
            }
        });
    }

    /**
     * 只保留设备配置中存在的指令和模式
     */
    @Override
    public void initPointcuts() {
        // Both collections are replaced rather than cleared, so calling this again drops earlier
        // copies along with any values refreshStatus stored in them. If loadConfigMap returns
        // null, no controls or features are added.
        activeCommands = new ArrayList<>();
        subModels = new HaierModel();
        HashMap<String, String> pointcutMap = loadConfigMap();
        if (pointcutMap != null) {
            for (HaierCommand cmd : allCommands) {
                // Configuration keys are attribute codes, and a control is kept only when its
                // exact code appears. Only the family whose codes the configuration lists is
                // therefore kept.
                if (pointcutMap.containsKey(cmd.getCode())) {
                    HaierCommand copy = cmd.copy();
                    copy.setValue(cmd.getValue());
                    activeCommands.add(copy);
                    // The configuration value for the code is parsed into value codes. Each one is
                    // added to the copy only if the static command has a label for it, and
                    // TextUtils.isEmpty drops both null and empty labels. For example, "3010U3"
                    // listed under "201002" adds "3℃", but "30d0U3" listed there has no label in
                    // the second-family table and is skipped.
                    List<String> keys = parseKeys(pointcutMap.get(cmd.getCode()));
                    for (String k : keys) {
                        String key = cmd.getNameByCode(k);
                        if (!TextUtils.isEmpty(key)) {
                            copy.addSubCommand(k, key);
                        }
                    }
                }
            }

            // A feature is kept only when both its on and its off code are in the configuration. A
            // device that lists just one of them gets no switch for that feature.
            // Both families name their features alike, so the models by id hold one family only;
            // the models by code hold both.
            List<SubHaierModel> features = featureModels.getAllModels();
            features.addAll(featureModels.modelsByCode.values());
            for (SubHaierModel m : features) {
                if (pointcutMap.containsKey(m.onCommand.getCode()) && pointcutMap.containsKey(m.offCommand.getCode())) {
                    subModels.addModel(m.copy());
                }
            }
        }
    }

    @Override
    public void setControlItem(String key, String value) {
        // Both families share control names, so the first active match wins, and that is the
        // first-family control when both families are active.
        for (HaierCommand command : activeCommands) {
            if (command.getName().equals(key)) {
                // The attribute is sent before the check below, so a value that getCodeByName
                // cannot resolve still goes out once before the feature lookup runs.
                UplusUtils.sendAttribute(command.getCode(), command.getCodeByName(value), this.device);
                if (!TextUtils.isEmpty(command.getCodeByName(value))) {
                    return;
                }
                // A matched control with an unresolved value stops the scan but still falls
                // through to the features. For example, "变温室" with "开启" can match the variable
                // room control, find no preset with that label, and then reach the "变温室" switch.
                break;
            }
        }
        // This lookup is skipped when a control above matched and knew the value.
        SubHaierModel m = subModels.findById(key);
        if (m != null) {
            // Only the exact text "开启" selects the on command. Any other value, including "关闭" or
            // a typo, sends the off command, and a null value throws here once a feature has
            // matched.
            if (value.equals("开启")) {
                UplusUtils.sendCommand(m.onCommand, this.device);
            } else {
                UplusUtils.sendCommand(m.offCommand, this.device);
            }
        }
    }

    /**
     * 从已缓存的设备属性列表中刷新控制项和模式状态
     **/
    @Override
    public void refreshStatus() {
        HashMap<String, uSDKDeviceAttribute> statusMap = device.getAttributeMap();
        // Controls whose code is absent from the map keep their previous value.
        for (HaierCommand cmd : activeCommands) {
            if (statusMap.containsKey(cmd.getCode())) {
                cmd.setValue(statusMap.get(cmd.getCode()).getAttrvalue());
            }
        }
        for (SubHaierModel model : subModels.getAllModels()) {
            String key1 = model.onCommand.getCode();
            String key2 = model.offCommand.getCode();
            // A feature counts as on when the attribute stored under its on code holds that same
            // code, e.g. key "201005" with value "201005". Failing that, it is off when the off
            // code is stored under itself; if neither holds, the switch keeps its previous state.
            // On is tested first, so it wins when both match.
            if (statusMap.containsKey(key1) &&
                    statusMap.get(key1).getAttrvalue().equals(key1)) {
                model.setCurrentCommand(model.onCommand);
            } else if (statusMap.containsKey(key2) &&
                    statusMap.get(key2).getAttrvalue().equals(key2)) {
                model.setCurrentCommand(model.offCommand);
            }
        }
    }

}
