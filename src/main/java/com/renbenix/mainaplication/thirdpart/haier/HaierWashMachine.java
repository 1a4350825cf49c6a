/*
 * Wraps one connected wash machine from the uSDK. A static block builds shared tables of attribute
 * codes for control pairs, selectable control commands, status readings and alarms. initPointcuts
 * keeps only the entries whose codes appear in the device's config map. refreshStatus then copies
 * the device's attribute values into those kept entries and picks the current side of each
 * open/close pair. The getters read that refreshed state, and control calls go back out through
 * UplusUtils. Only the device constructor runs initPointcuts, so the lists are filled before
 * either init command is sent or any getter is used.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.thirdpart.haier.HaierCommand.HaireCommandType;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One wash-machine device. Its command lists are filtered per device from the static tables below.
 * Status, control and model entries, the running-status and remaining-time commands included,
 * are copied per device.
 */
public class HaierWashMachine extends HaierDevice implements IWashMachine {
	/**
	 * Power on/off pair for this device. It is set only when the config lists both power codes.
	 * getAttr, isOpened, isSelected, open and shutdown read it without a null test.
	 */
	private SubHaierModel powerControl;
	private SubHaierModel runControl;
	/**
	 * Running-status entry returned by getCurrentItem. It stays null when the config lacks the
	 * running-status code.
	 */
	private HaierCommand statusValue;
	private HaierModel models;
	/**
	 * Remaining-time entry whose raw attribute value getState returns. When it is null, getState
	 * shows "--".
	 */
	private HaierCommand remainingTimeValue;
	/**
	 * Kept status readings, exposed by getControlItems.
	 */
	private List<HaierCommand> statusValues;
	/**
	 * Kept selectable control commands, such as run mode, reservation and air-dry, exposed by
	 * getOptions and matched by name in setControl.
	 */
	private List<HaierCommand> controlValues;
	/**
	 * Every single-value entry refreshStatus writes into: running status, remaining time, the
	 * status readings and the control commands, in that order.
	 */
	private List<HaierCommand> allCommands;

	/**
	 * Builds the per-device tables from the config map before the two init commands from the
	 * parent class are sent.
	 */
	public HaierWashMachine(uSDKDevice device, UplusFinder finder) {
		super(device, finder, DeviceTypes.HAIER_WASHMACHINE);
		LogManager.e(device.getTypeIdentifier());
		initPointcuts();
		sendInitCommandZ();
		sendInitCommandY();
	}

	/**
	 * This constructor skips initPointcuts, so the lists, models and control pairs stay null.
	 * Methods such as getControlItems or getOptions would throw a NullPointerException on an
	 * object built this way.
	 */
	public HaierWashMachine(String mac) {
		super(mac);
	}

	@Override
	public void Pause() {
		// Sends the run pair's close code as a plain code string. This is 20g104 in the static
		// table. It does nothing when the device lacks the run codes.
		if (runControl != null)
			UplusUtils.sendCommand(runControl.closeCommand.getCode(), device);
	}

	@Override
	public void Resume() {
		// Sends the run pair's open code (20g103) the same way. It does nothing when runControl is
		// null.
		if (runControl != null)
			UplusUtils.sendCommand(runControl.openCommand.getCode(), device);
	}

	@Override
	public String getAttr(String key) {
		String rs = null;
		// Maps four fixed keys to the command string of the matching power or run command. Any
		// other key returns null.
		switch (key) {
		case "FKEY_OPEN":
			rs = powerControl.openCommand.toCommandString();
			break;
		case "FKEY_CLOSE":
			rs = powerControl.closeCommand.toCommandString();
			break;
		case "FKEY_RUN":
			rs = runControl.openCommand.toCommandString();
			break;
		case "FKEY_PAUSE":
			rs = runControl.closeCommand.toCommandString();
			break;
		default:
			break;
		}
		return rs;
	}

	@Override
	protected void onTransparentMessage(int arg0, uSDKTransparentMessage arg1) {
		super.onTransparentMessage(arg0, arg1);
		LogManager.e(arg0 + "|" + arg1);
		if (arg0 == 105)
			LogManager.e(arg1.getMessageContent() + "|" + arg1.getDeviceMac());
	}

	@Override
	public boolean isRunning() {
		// Reflects the run pair's current side as last set by refreshStatus.
		return runControl.isOn();
	}

	@Override
	public List<ValueBean> getControlItems() {
		// A fresh list, so a caller can add or remove items without touching statusValues. The
		// elements are the same command objects that refreshStatus updates.
		List<ValueBean> rs = new ArrayList<>();
		rs.addAll(statusValues);
		return rs;
	}

	@Override
	public void addDeviceToRoom(android.app.Activity activity) {
		// After the user picks a room, the name is stored and the device is saved. A separate
		// appliance record is then saved with the wash-machine type and image names.
		ApliaceBuilder.create().showRoomDialog(activity, new ApliaceBuilder.SetRoomListen() {

			@Override
			public void onRoomSelected(String resultRoom) {
				setRoomName(resultRoom);
				saveDevice();
				BaseElericApliace apliace = new BaseElericApliace(
						HaierWashMachine.this, ElericApliasType.WASH_MACHINE);

				apliace.setDeviceType(ElericApliasType.WASH_MACHINE.name());
				apliace.setImageID(ElericImage.WASHMACHINE.name());
				apliace.save();
			}
		});
	}

	@Override
	public ValueBean getCurrentItem() {
		return statusValue;
	}

	@Override
	public void changeStatus() {
		// Decides from the power state of the last refresh, not from a new query.
		if (isOpened())
			shutdown();
		else
			open();
	}

	@Override
	public String getState() {
		return remainingTimeValue != null ? remainingTimeValue.getValue() : "--";
	}

	@Override
	public List<ValueBean> getOptions() {
		// Control commands come first, followed by the open/close model entries, such as child
		// lock or detergent dosing.
		List<ValueBean> rs = new ArrayList<>();
		rs.addAll(controlValues);
		rs.addAll(models.getAllModels());
		return rs;
	}

	@Override
	public String translateError(String errorCode) {
		// Looks the code up in the static alarm table shared by all machines. For example,
		// "50g003" resolves to its entry in that table.
		return alarmCommand.getNameByCode(errorCode);
	}

	/**
	 * Open/close pairs for child lock, detergent dosing and softener dosing. initPointcuts copies
	 * each pair into a device only when both of its codes are supported.
	 */
	static HaierModel controlModels = new HaierModel();

	static List<HaierCommand> statusCommands = new ArrayList<>();

	static List<HaierCommand> controlCommands = new ArrayList<>();

	/**
	 * Initialised at its declaration, which comes before the static block, so the block can add
	 * sub-values to it.
	 */
	static HaierCommand runningStatusCommand = new HaierCommand("60g104", "当前运行状态",
			HaireCommandType.STATUS);

	static SubHaierModel powerModel;
	static SubHaierModel runModel;
	static HaierCommand runModeCommand;
	static HaierCommand remainingTimeCommand;
	static HaierCommand alarmCommand;

	// Command tables shared by every wash machine; each device picks the ones it supports
	static {
		Map<String,HaierCommand> control = new HashMap<>();
				HaierCommand openCommand = new HaierCommand("20g101", "开机",
				HaireCommandType.CONTROLLER);
		HaierCommand closeCommand = new HaierCommand("20g102", "关机",
				HaireCommandType.CONTROLLER);
		// The power pair: open 20g101, close 20g102. initPointcuts copies it into powerControl.
		powerModel = new SubHaierModel("开机", openCommand, closeCommand);

		openCommand = new HaierCommand("20g103", "启动",
				HaireCommandType.CONTROLLER);
		closeCommand = new HaierCommand("20g104", "暂停",
				HaireCommandType.CONTROLLER);
		// The run pair: start 20g103, pause 20g104. It backs runControl, Pause and Resume.
		runModel = new SubHaierModel("运行", openCommand, closeCommand);

		openCommand = new HaierCommand("20g105", "童锁",
				HaireCommandType.CONTROLLER);
		closeCommand = new HaierCommand("20g106", "解锁",
				HaireCommandType.CONTROLLER);
		controlModels.addModel("童锁", openCommand, closeCommand,
				R.drawable.frige_ic_lock_model);

		openCommand = new HaierCommand("20g107", "洗涤剂自动投放开启",
				HaireCommandType.CONTROLLER);
		closeCommand = new HaierCommand("20g108", "洗涤剂自动投放关闭",
				HaireCommandType.CONTROLLER);
		controlModels.addModel("洗涤剂自动投放", openCommand, closeCommand,
				R.drawable.washing_machine_ic_detergent);

		openCommand = new HaierCommand("20g109", "柔顺剂自动投放开启",
				HaireCommandType.CONTROLLER);
		control.put(openCommand.getCode(), openCommand);
		closeCommand = new HaierCommand("20g10a", "柔顺剂自动投放关闭",
				HaireCommandType.CONTROLLER);
		control.put(closeCommand.getCode(), closeCommand);
		controlModels.addModel("柔顺剂自动投放", openCommand, closeCommand,
				R.drawable.washing_machine_ic_softener);

		// Run-mode command whose sub-values map program names to codes 30g100 to 30g108.
		// setControl turns a chosen name back into its code.
		runModeCommand = new HaierCommand("20g10d", "运行模式",
				HaireCommandType.CONTROLLER, R.drawable.ic_washingui_model);
		control.put(runModeCommand.getCode(), runModeCommand);
		runModeCommand.addSubCommand("30g100", "常用");
		runModeCommand.addSubCommand("30g101", "节水");
		runModeCommand.addSubCommand("30g102", "速洗");
		runModeCommand.addSubCommand("30g103", "家纺");
		runModeCommand.addSubCommand("30g104", "强力");
		runModeCommand.addSubCommand("30g105", "标准");
		runModeCommand.addSubCommand("30g106", "羊毛");
		runModeCommand.addSubCommand("30g107", "免熨");
		runModeCommand.addSubCommand("30g108", "羽绒");
		controlCommands.add(runModeCommand);

		// Reservation command. Its sub-values are "0" for none, then "1" to "24" from the loop,
		// since i stops before 25. That gives 25 choices in all.
		HaierCommand timeout = new HaierCommand("20g10e", "预约时间设定",
				HaireCommandType.CONTROLLER, R.drawable.ic_timer);
		control.put(timeout.getCode(), timeout);
		timeout.addSubCommand("0", "无预约");
		for (int i = 1; i < 25; i++) {
			timeout.addSubCommand(i + "", i + "小时");
		}
		controlCommands.add(timeout);

		openCommand = new HaierCommand("20g10f", "风干程序",
				HaireCommandType.CONTROLLER,R.drawable.ic_washingui_dry);
		control.put(openCommand.getCode(), openCommand);
		openCommand.addSubCommand("30g100", "无风干");
		openCommand.addSubCommand("30g101", "30分钟");
		openCommand.addSubCommand("30g102", "60分钟");
		openCommand.addSubCommand("30g103", "90分钟");
		controlCommands.add(openCommand);

		closeCommand = new HaierCommand("20g1ZC", "生产测试");
		control.put(closeCommand.getCode(), closeCommand);

		closeCommand = new HaierCommand("20g1ZZ", "查询设备的所有属性和属性值");
		control.put(closeCommand.getCode(), closeCommand);

		closeCommand = new HaierCommand("20g1ZY", "查询设备的所有报警信息");
		control.put(closeCommand.getCode(), closeCommand);

		closeCommand = new HaierCommand("20g1ZX", "停止当前报警上报");
		control.put(closeCommand.getCode(), closeCommand);
		
		closeCommand = new HaierCommand("60g101", "门盖开关",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		closeCommand.addSubCommand("30g100", "门盖关");
		closeCommand.addSubCommand("30g101", "门盖开");
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g102", "门盖锁",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		closeCommand.addSubCommand("30g100", "门盖解锁");
		closeCommand.addSubCommand("30g101", "门盖上锁");
		statusCommands.add(closeCommand);

		// Has no sub-values, so its attribute value is passed through as-is by getState.
		remainingTimeCommand = new HaierCommand("60g103", "当前剩余时间",
				HaireCommandType.STATUS, R.drawable.washing_machine_ic_timer);
		control.put(remainingTimeCommand.getCode(), remainingTimeCommand);

		control.put(runningStatusCommand.getCode(), runningStatusCommand);
		runningStatusCommand.addSubCommand("30g100", "待机/未启动");
		runningStatusCommand.addSubCommand("30g101", "预约");
		runningStatusCommand.addSubCommand("30g102", "称重");
		runningStatusCommand.addSubCommand("30g103", "浸泡");
		runningStatusCommand.addSubCommand("30g104", "洗涤");
		runningStatusCommand.addSubCommand("30g105", "漂洗");
		runningStatusCommand.addSubCommand("30g106", "脱水");
		runningStatusCommand.addSubCommand("30g107", "结束");
		runningStatusCommand.addSubCommand("30g108", "风干");
		runningStatusCommand.addSubCommand("30g109", "风干结束");
		runningStatusCommand.addSubCommand("30g10a", "抖散");
		runningStatusCommand.addSubCommand("30g10b", "抖散结束");
		runningStatusCommand.addSubCommand("30g10c", "留水");

		closeCommand = new HaierCommand("60g105", "有无洗涤剂",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		closeCommand.addSubCommand("30g101", "无洗涤剂");
		closeCommand.addSubCommand("30g100", "有洗涤剂");
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g106", "有无柔顺剂",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		closeCommand.addSubCommand("30g101", "无柔顺剂");
		closeCommand.addSubCommand("30g100", "有柔顺剂");
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g107", "洗涤周期",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g108", "本次用水量",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g109", "累计用水量",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g10a", "本次用电量",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g10b", "累计用电量",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);
		statusCommands.add(closeCommand);

		closeCommand = new HaierCommand("60g1ZV", "强制删除",
				HaireCommandType.STATUS);
		control.put(closeCommand.getCode(), closeCommand);

		// Its own code is empty. Only its sub-codes matter, and translateError resolves those to
		// alarm names.
		alarmCommand = new HaierCommand("", "警告");

		alarmCommand.addSubCommand("50g001", "门锁故障");
		alarmCommand.addSubCommand("50g002", "排水超时");
		alarmCommand.addSubCommand("50g003", "开盖报警");
		alarmCommand.addSubCommand("50g004", "脱水异常(撞桶)");
		alarmCommand.addSubCommand("50g005", "进水超时");
		alarmCommand.addSubCommand("50g006", "水位传感器异常");
		alarmCommand.addSubCommand("50g007", "水位溢出报警");
		alarmCommand.addSubCommand("50g008", "变频板通讯异常");
		alarmCommand.addSubCommand("50g009", "风干超重报警");
		alarmCommand.addSubCommand("50g00a", "电源板通讯异常");
		alarmCommand.addSubCommand("50g00b", "显示板（触摸板）通讯异常");
		alarmCommand.addSubCommand("50g00c", "无洗涤剂报警");
		alarmCommand.addSubCommand("50g00d", "无柔顺剂报警");

		closeCommand = new HaierCommand("20g1ZX", "停止当前报警上报");
		closeCommand.addSubCommand("20g1ZX", "停止当前报警上报");
	}

	// Keeps only the commands and models whose codes this device reports
	@Override
	public void initPointcuts() {
		// Everything is rebuilt on each call, so calling initPointcuts again drops the values a
		// refresh had written.
		allCommands = new ArrayList<>();
		statusValues = new ArrayList<>();
		models = new HaierModel();
		controlValues = new ArrayList<>();
		Map<String, String> values = loadConfigMap();

		// The running-status and remaining-time entries are handled apart from the lists so their
		// dedicated fields can point at them. Both are still added to allCommands so refreshStatus
		// updates them.
		if (values.containsKey(runningStatusCommand.getCode())) {
			HaierCommand status = cloneWithKeys(runningStatusCommand,
					values.get(runningStatusCommand.getCode()));
			statusValue = status;
			allCommands.add(status);
		}
		if (values.containsKey(remainingTimeCommand.getCode())) {
			HaierCommand trans = cloneWithKeys(remainingTimeCommand,
					values.get(remainingTimeCommand.getCode()));
			remainingTimeValue = trans;
			allCommands.add(trans);
		}
		// Each command is cloned per device, so a value written into one by refreshStatus stays
		// with this device.
		for (HaierCommand command : statusCommands) {
			if (values.containsKey(command.getCode()))
				statusValues.add(cloneWithKeys(command, values.get(command.getCode())));
		}
		allCommands.addAll(statusValues);
		for (HaierCommand command : controlCommands) {
			if (values.containsKey(command.getCode()))
				controlValues.add(cloneWithKeys(command, values.get(command.getCode())));
		}

		allCommands.addAll(controlValues);
		
		for (SubHaierModel  model : controlModels.getAllModels()) {
			// A pair is kept only when both codes are present. For example, a config that lists
			// 20g105 but not 20g106 gets no child-lock entry.
			if (values.containsKey(model.openCommand.getCode()) && values.containsKey(model.closeCommand.getCode()))
				models.addModel(model.copy());
		}
		if (values.containsKey(powerModel.openCommand.getCode()) && values.containsKey(powerModel.closeCommand.getCode()))
			powerControl = powerModel.copy();
		if (values.containsKey(runModel.openCommand.getCode()) && values.containsKey(runModel.closeCommand.getCode()))
			runControl = runModel.copy();
	}

	@Override
	public void setControl(String key, String value) {
		// The key is compared with control command names, for example the run-mode name. The value
		// is a sub-value name converted to its code, so choosing the third run program sends
		// 30g102. Only the first command whose name matches is used.
		for (HaierCommand command : controlValues) {
			if (command.getName().equals(key)) {
				UplusUtils.sendAttribute(command.getCode(), command.getCodeByName(value),
						device);
				break;
			}
		}
		// This runs whether or not a control command matched above. A value of "1" sends the
		// pair's open command, and any other value sends its close command.
		SubHaierModel model = models.findById(key);
		if (model != null) {
			UplusUtils.sendCommand(value.equals("1") ? model.openCommand : model.closeCommand, device);
		}
	}

	@Override
	public boolean isSelected() {
		return powerControl.isOn();
	}

	@Override
	public boolean isOpened() {
		return powerControl.isOn();
	}
	@Override
	public void open() {
		UplusUtils.sendCommand(powerControl.openCommand, device);
	}

	@Override
	public void shutdown() {
		UplusUtils.sendCommand(powerControl.closeCommand, device);
	}

	@Override
	public void refreshStatus() {
		// An attribute missing from the device map is only logged. The entry keeps whatever value
		// it had before.
		Map<String, uSDKDeviceAttribute> all = device.getAttributeMap();
		for (HaierCommand command : allCommands) {
			if (all.containsKey(command.getCode())) {
				command.setValue(all.get(command.getCode())
						.getAttrvalue());
			} else
				LogManager.e("can't get " + command.getName() + "|" + command.getCode());
		}
		for (SubHaierModel model : models.getAllModels()) {
			String key = model.openCommand.getCode();
			String keyn = model.closeCommand.getCode();

			// The open side counts as current when the attribute stored under the open code has
			// that same code as its value. The close side is checked the same way. If neither
			// matches, the pair's current side is left unchanged.
			if (all.containsKey(key)
					&& all.get(key).getAttrvalue().equals(key))
				model.setCurrent(model.openCommand);
			else if (all.containsKey(keyn)
					&& all.get(keyn).getAttrvalue().equals(keyn))
				model.setCurrent(model.closeCommand);
		}
		// The run and power pairs are refreshed by the same rule. Each is guarded by a null test,
		// since either may be absent from the config.
		if (runControl != null) {
			String key = runControl.openCommand.getCode();
			String keyn = runControl.closeCommand.getCode();
			if (all.containsKey(key) && all.get(key).getAttrvalue().equals(key))
				runControl.setCurrent(runControl.openCommand);
			else if (all.containsKey(keyn)
					&& all.get(keyn).getAttrvalue().equals(keyn))
				runControl.setCurrent(runControl.closeCommand);
		}

		if (powerControl != null) {
			String key = powerControl.openCommand.getCode();
			String keyn = powerControl.closeCommand.getCode();
			if (all.containsKey(key) && all.get(key).getAttrvalue().equals(key))
				powerControl.setCurrent(powerControl.openCommand);
			else if (all.containsKey(keyn)
					&& all.get(keyn).getAttrvalue().equals(keyn))
				powerControl.setCurrent(powerControl.closeCommand);
		}
	}
	
	@Override
	public void stopCurtain() {
		// Runs the parent's handling first, then sends the power-off command.
		super.stopCurtain();
		shutdown();
	}
}
