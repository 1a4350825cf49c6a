package com.renbenix.mainaplication.thirdpart.haier;

import com.renbenix.mainaplication.util.ValueBean;

/**
 * An on/off feature of a Haier appliance, made of the command that turns it on and the one that
 * turns it off. Shown as a switch row: the title is the id, the label "开启" or "关闭" and the
 * subtitle the code of the command that label stands for.
 * The AC, fridge and water heater code name the pair onCommand/offCommand, the oven and washing
 * machine code openCommand/closeCommand; both names refer to the same two commands.
 */
public class SubHaierModel extends ValueBean {
	public final HaierCommand openCommand;
	public final HaierCommand closeCommand;
	public final HaierCommand onCommand;
	public final HaierCommand offCommand;
	private final String id;
	private String tag;
	private HaierCommand current;

	/**
	 * Keeps ValueBean's default icon.
	 */
	public SubHaierModel(String id, HaierCommand openCommand, HaierCommand closeCommand) {
		this.id = id;
		this.openCommand = openCommand;
		this.closeCommand = closeCommand;
		this.onCommand = openCommand;
		this.offCommand = closeCommand;
		setTitle(id);
		setChecked(true);
		// Off until a status report selects a command.
		setLabel("关闭");
	}

	public SubHaierModel(String id, HaierCommand openCommand, HaierCommand closeCommand, int iconRes) {
		this(id, openCommand, closeCommand);
		setIconRes(iconRes);
	}

	/**
	 * A copy with the same id, commands, icon and tag, so that a device keeps its own selected
	 * command instead of sharing it with every device that uses this model.
	 */
	public SubHaierModel copy() {
		SubHaierModel copy = new SubHaierModel(id, openCommand, closeCommand, getIconRes());
		copy.setTag(tag);
		return copy;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return id;
	}

	/**
	 * Operation name used when the feature is reported to the server, e.g. "anion".
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Records which of the two commands the device reported as current.
	 */
	public void select(HaierCommand command) {
		current = command;
		setLabel(isOn() ? "开启" : "关闭");
	}

	public void setCurrent(HaierCommand command) {
		select(command);
	}

	public void setCurrentCommand(HaierCommand command) {
		select(command);
	}

	public void setState(HaierCommand command) {
		select(command);
	}

	/**
	 * True when the current command is the on command; false before any status arrived.
	 */
	public boolean isOn() {
		return current != null && current == openCommand;
	}

	public boolean isOpen() {
		return isOn();
	}

	/**
	 * The subtitle follows the label: the on command's code for "开启", the off command's code
	 * otherwise. A scene step recorded from this row thus names the command to send.
	 */
	@Override
	public void setLabel(String label) {
		super.setLabel(label);
		setSubtitle(("开启".equals(label) ? openCommand : closeCommand).getCode());
	}
}
