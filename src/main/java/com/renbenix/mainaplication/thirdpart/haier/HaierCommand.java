/*
 * Describes one device command: a fixed code, a title and icon, a current value, and a list of
 * sub-commands that map value codes to display names, with an optional extra for each. setLabel
 * turns a name into its code before storing it, and getLabel turns the stored code back into a
 * name. So the stored label is kept in code form while callers see names. toCommandString joins
 * the code and the stored value into the "code:value" string that runTask splits. copy rebuilds a
 * bare command that cloneWithKeys then refills with sub-commands.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class HaierCommand extends ValueBean implements Cloneable {
    private final String code;
    private HaireCommandType type = HaireCommandType.STATUS;
    /**
     * Kept in insertion order; every lookup below returns the first match, so an entry that
     * repeats an earlier name or code is never found by lookup but still shows in getItems.
     */
    private final List<SubHaierCommand> subCommands = new ArrayList<>();
    /**
     * Free text that cloneWithKeys carries onto clones; copy alone drops it.
     */
    private String tag;

    public HaierCommand setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return this.tag;
    }

    public HaierCommand(String code, String name, HaireCommandType type) {
        this(code, name, type, R.drawable.frige_ic_chill);
    }

    public HaierCommand(String code, String name, HaireCommandType type, int icon) {
        this(code, null, name, type, icon);
    }


    public HaierCommand(String code, String name) {
        this(code, name, HaireCommandType.STATUS);
    }

    public HaierCommand(String code, String label, String title) {
        this(code, label, title, HaireCommandType.STATUS, R.drawable.frige_ic_chill);
    }

    public HaierCommand(String code, String title, int icon) {
        this(code, title, HaireCommandType.STATUS, icon);
    }

    public HaierCommand(String code, String label, String title, int icon) {
        this(code, label, title, HaireCommandType.STATUS, icon);
    }

    /**
     * Every other constructor ends here. subCommands is already empty when setLabel runs, so the
     * label is stored unchanged, and a null label leaves the subtitle as the bare code.
     */
    public HaierCommand(String code, String label, String title, HaireCommandType type, int icon) {
        this.code = code;
        this.type = type;
        this.setIconRes(icon);
        this.setTitle(title);
        this.setLabel(label);
    }

    /**
     * Inner (non-static) class, so each entry keeps a reference to the command that built it;
     * extra stays null unless set.
     */
    public class SubHaierCommand {
        public String code;
        public String name;
        public String extra;

        public SubHaierCommand(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    public String getCode() {
        return code;
    }

    /**
     * Stores the code for a sub-command name and sets the subtitle to "code:value". For example,
     * with code "A" and a sub-command ("1", "on"), setLabel("on") stores "1" and subtitle "A:1".
     * Without a label the subtitle is the bare code, a command sent as such.
     */
    @Override
    public void setLabel(String label) {
        super.setLabel(getCodeByName(label));
        super.setSubtitle(label == null ? getCode() : getCode()+":"+getCodeByName(label));
    }

    /**
     * The value is the label: a reported code or a sub-command name is stored as the code and
     * read back as the name.
     */
    public void setValue(String value) {
        setLabel(value);
    }

    public String getValue() {
        return getLabel();
    }

    public String getName() {
        return getTitle();
    }

    /**
     * The step a task runs for this command: "code:value" when it carries a value, else the code.
     */
    public String toCommandString() {
        return super.getLabel() == null ? code : code + ":" + super.getLabel();
    }


    public void addSubCommand(final String code, final String name) {
        SubHaierCommand subHaierCommand = new SubHaierCommand(code, name);
        subCommands.add(subHaierCommand);
    }

    public void addOption(final String code, final String name) {
        addSubCommand(code, name);
    }

    public void addSubCommandWithExtra(final String code, final String name, final String extra) {
        SubHaierCommand subHaierCommand = new SubHaierCommand(code, name);
        subHaierCommand.setExtra(extra);
        subCommands.add(subHaierCommand);
    }


    /**
     * Linear search by name. A name with no entry comes back unchanged, so raw codes pass through
     * setLabel as codes. A sub-command whose name is null makes this throw.
     */
    public String getCodeByName(String name) {
        for (SubHaierCommand subHaierCommand : subCommands) {
            if (subHaierCommand.name.equals(name)) {
                return subHaierCommand.code;
            }
        }
        return name;

    }

    public List<SubHaierCommand> getSubCommands() {
        return subCommands;
    }

    /**
     * Maps the stored code back to its name: stored "1" with sub-command ("1", "on") reads as
     * "on". An unknown code is returned as it is.
     */
    @Override
    public String getLabel() {
        return getNameByCode(super.getLabel());
    }

    /**
     * An entry whose extra is "status" answers with the command's current label instead of the
     * extra; a code with no entry gives null.
     */
    public String getExtraByCode(String code) {
        for (SubHaierCommand subHaierCommand : subCommands) {
            if (subHaierCommand.code.equals(code)) {
                if (subHaierCommand.extra != null && subHaierCommand.extra.equals("status"))
                    return getLabel();
                return subHaierCommand.extra;
            }
        }
        return null;

    }

    public String getExtraByName(String name) {

        for (SubHaierCommand subHaierCommand : subCommands) {
            if (subHaierCommand.name.equals(name)) {
                return subHaierCommand.extra;
            }
        }
        return null;

    }

    /**
     * Names in insertion order, duplicates included; cloneWithKeys walks this list when no keys
     * are given.
     */
    @Override
    public List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (SubHaierCommand subHaierCommand : subCommands) {
            items.add(subHaierCommand.name);
        }
        return items;
    }

    /**
     * Keeps only code, title, type and icon. The label passed on is null, so the new command has
     * no value and its subtitle is the bare code, and its sub-commands and tag are empty.
     */
    public HaierCommand copy() {
        return new HaierCommand(code, getTitle(), type, getIconRes());
    }

    /**
     * The reverse of getCodeByName, used by getLabel: the name of the first entry with this code,
     * or the code itself when none matches.
     */
    public String getNameByCode(String code) {
        for (SubHaierCommand subHaierCommand : subCommands) {
            if (subHaierCommand.code.equals(code)) {
                return subHaierCommand.name;
            }
        }
        return code;

    }

    public enum HaireCommandType {
        STATUS,
        CONTROLLER,
        WARNING,
        MODE

    }
}
