/*
 * Base class for remote-control fragments whose buttons are views tagged with command types.
 * onResume fills commandValues from the list given to setCommands, or else from the appliance's
 * stored list, and then applyTagState wires the listeners and greys out unbound buttons. In normal
 * mode a click sends the bound IR command through TraceAspect, and a long press opens
 * SetButtonActivity to bind one. In select mode a click reports the chosen command to the select
 * listener instead. Subclasses inflate the layout and call applyTagState on it.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.SetButtonActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.BindDeviceEnum;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class  HFControlModelFragment extends ApliaceFragment implements View.OnLongClickListener, ISetSelectListen {

    /**
     * Static description of the sendIR call site, built by the static initializer before any
     * instance can send; each send builds its runtime join point from it.
     */
    private static JoinPoint.StaticPart sendIRJoinPoint;
    /**
     * Maps command type to command name and is rebuilt on each onResume. A key being present is
     * what marks a button as bound, and its value is what gets sent.
     */
    private final HashMap<String, String> commandValues = new HashMap<String, String>();
    /**
     * Original background of each button that has been shown disabled. It is recorded only the
     * first time, so a later restore never gets the disabled drawable back.
     */
    private final HashMap<View, Drawable> viewBackgrounds = new HashMap<View, Drawable>();
    /**
     * Optional override for the appliance's stored commands; null means the appliance's own list
     * is used.
     */
    private List<DeviceCommandObj> commands;

    static {
        initJoinPoint();
    }

    // Body of the IRDevices.sendIR call that TraceAspect wraps
    static final boolean sendIRWithTrace(HFControlModelFragment fragment, IRDevices devices, String cmd,
                                         JoinPoint point) {
        return devices.sendIR(cmd);
    }

    private static void initJoinPoint() {
        // These arguments describe the wrapped call as IRDevices.sendIR(String) returning boolean,
        // which is what the advice sees as its join point signature.
        Factory factory = new Factory("HFControlModelFragment.java", HFControlModelFragment.class);
        sendIRJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "sendIR", "com.renbenix.mainaplication.inf.IRDevices", "java.lang.String", "arg0", "",
                        "boolean"), 236);
    }

    /**
     * When this is non-null the fragment is in select mode: clicks report commands instead of
     * sending them, and long presses open nothing.
     */
    IOnSelectActionWithEnd selectListener;
    final ElericApliace aplice;

    /**
     * The device is looked up once by the appliance's MAC and cast to IRDevices, so the found
     * device must be an IR device. Because the field is final, a device found later is never
     * picked up by this instance.
     */
    HFControlModelFragment(ElericApliace apliace) {
        super(apliace);
        this.aplice = apliace;
        devices = (IRDevices) ThirdPartDeviceManager.getInstance()
                .getFoundDevice(apliace.getMac());
    }

    private final IRDevices devices;

    /**
     * Splits a button tag into its command-type alternatives; tagstr must be non-null. Only a tag
     * containing '~' is split: the part before the first '~' is cut on '|', so "A|B|C~1" gives [A,
     * B, C]. A tag without '~' stays whole as a single alternative, even if it holds '|'.
     */
    private List<String> splitTags(String tagstr) {
        List<String> arry = new ArrayList<String>();
        if (tagstr.contains("~")) {
            LogManager.e("find ~ " + tagstr);
            String[] tags = tagstr.split("~");
            Collections.addAll(arry, tags[0].split("\\|"));
        } else {
            arry.add(tagstr);
        }
        return arry;
    }

    /**
     * Walks the view tree recursively. Every leaf with a non-empty tag gets the click and
     * long-click listeners. It shows the disabled look if none of its alternatives is bound, and
     * gets its saved background back if one is.
     */
    void applyTagState(ViewGroup parent) {
        int count = parent.getChildCount();
        // This label lets a bound alternative skip the rest of this child's disabling at once.
        children:
        for (int i = 0; i < count; i++) {
            View v = parent.getChildAt(i);
            String tag = (String) v.getTag();
            // Containers are never treated as buttons themselves; only their descendants are
            // examined.
            if (v instanceof ViewGroup) {
                applyTagState((ViewGroup) v);
            } else if (!TextUtils.isEmpty(tag)) {
                List<String> tags = splitTags(tag);
                v.setOnLongClickListener(this);
                v.setOnClickListener(this);
                for (String tagvalue : tags) {
                    if (hasCommandValue(tagvalue)) {
                        // A button without a saved background was never disabled, so it keeps its
                        // current look.
                        if (viewBackgrounds.containsKey(v)) {
                            LogManager.e("set get v" + tagvalue + viewBackgrounds.get(v).toString());
                            v.setBackground(viewBackgrounds.get(v));
                        }
                        continue children;
                    } else {
                        LogManager.e("not contain " + tagvalue);
                    }
                }

                // no command is bound to this button: show it as disabled
                if (!viewBackgrounds.containsKey(v)) {
                    // Saved before the first disable so that a later resume, with the command
                    // bound, can restore it.
                    viewBackgrounds.put(v, v.getBackground());
                    LogManager.e(v.getTag() + v.getBackground().toString());
                }
                v.setBackgroundResource(R.drawable.tv_btn_unable);

                // For the five direction keys, an exact match on the whole tag replaces the
                // generic disabled drawable with the key's own. Tags with several alternatives
                // never match these.
                if (v.getTag().equals("TV_OK")) {
                    v.setBackgroundResource(R.drawable.item_ok_unable);
                    continue;
                }
                if (v.getTag().equals("TV_UP")) {
                    v.setBackgroundResource(R.drawable.item_up_unable);
                    continue;
                }
                if (v.getTag().equals("TV_DOWN")) {
                    v.setBackgroundResource(R.drawable.item_down_unable);
                    continue;
                }
                if (v.getTag().equals("TV_LEFT")) {
                    v.setBackgroundResource(R.drawable.item_left_unable);
                    continue;
                }
                if (v.getTag().equals("TV_RIGHT")) {
                    v.setBackgroundResource(R.drawable.item_right_unable);
                    continue;
                }
            }
        }
    }

    @Override
    public void setSelectListener(IOnSelectActionWithEnd listener) {
        selectListener = listener;
    }

    void onTagSelected(String tag) {
        LogManager.e(tag);
        // An empty tag sends nothing, and a tag with no bound value ends in the "no command"
        // toast.
        if (!TextUtils.isEmpty(tag)) sendCommandValue(tag);
    }

    public void setCommands(List<DeviceCommandObj> commands){
        this.commands = commands;
    }

    boolean hasCommandValue(String tag) {
        return commandValues.containsKey(tag);
    }

    /**
     * The command bound to a type, from the same source as commandValues: the list given to
     * setCommands (the last match, as there) or else the appliance's stored commands.
     */
    private DeviceCommandObj getCommand(String type) {
        if (commands == null) {
            return aplice.getCommandByTableName(type);
        }
        DeviceCommandObj found = null;
        for (DeviceCommandObj cmd : commands) {
            if (type.equals(cmd.getType())) {
                found = cmd;
            }
        }
        return found;
    }


    /**
     * Sends the command name bound to the tag, not the tag itself. A missing or empty name shows a
     * toast instead.
     */
    private void sendCommandValue(String tag) {
        String value = commandValues.get(tag);
        if (value != null && value.length() > 0) {
            // the IR send runs through TraceAspect's around advice
            IRDevices target = this.devices;
            // The join point's this, target and argument are the fragment, the device and the
            // value.
            JoinPoint point = Factory.makeJP(sendIRJoinPoint, this, target, value);
            TraceAspect aspect = TraceAspect.getInstance();
            // The order must match the casts in HFControlModelFragment$SendIRClosure.run:
            // fragment, device, value, join point.
            Object[] state = {this, target, value, point};
            // The advice's Object result is unboxed and not used any further.
            Conversions.booleanValue(aspect.aroundMethodOperate(
                    new HFControlModelFragment$SendIRClosure(state).linkClosureAndJoinPoint(4112)));
        } else {
            DialogInfo.showToast(this
                    .getString(R.string.commandvalue_none));
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogManager.e(activity.getClass().getName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // tagstr is non-null here because applyTagState wires only views that have a non-empty
        // tag.
        String tagstr = (String) v.getTag();
        final List<String> tags = splitTags(tagstr);
        if (this.selectListener == null) {
            if (tags.size() > 0) {
                // Normal mode cycles through the alternatives. The number after '~' is the index
                // last used and must parse as an integer; a tag without '~' starts at 0. With
                // "A|B|C~1" the loop tries index 2 (C), then 0 (A), then 1 (B). The first bound
                // one is sent and the tag becomes "A|B|C~2", so the next click starts from A.
                int count = 0;
                if (tagstr.split("~").length > 1) {
                    String lastvalue = tagstr.split("~")[1];
                    count = Integer.valueOf(lastvalue);
                }
                final int lastIndex = count;
                boolean find = false;
                for (int i = 0; i < tags.size(); i++) {
                    // The increment happens before the test, so the alternative used last is tried
                    // last. With one alternative and no '~', (0+1)%1 gives 0, the only tag.
                    count = (++count) % tags.size();
                    if (hasCommandValue(tags.get(count))) {
                        onTagSelected(tags.get(count));
                        find = true;
                        // Stores the sent index by replacing "~<last>" in the tag. A tag without
                        // '~' has nothing to replace and is left unchanged.
                        v.setTag(tagstr.replace("~" + lastIndex, "~" + count));
                        break;
                    }
                }
                // No alternative is bound, so the press goes to the binding screen instead.
                if (!find) {
                    onLongClick(v);
                }
            }
        } else {
            // Select mode collects the bound alternatives: none gives a toast, one is reported
            // directly, and several let the user choose.
            final List<String> msgs = new ArrayList<String>();
            for (String tag : tags) {
                if (hasCommandValue(tag)) {
                    msgs.add(tag);
                }
            }

            if (msgs.size() == 0) {
                DialogInfo.showToast(this
                        .getString(R.string.commandvalue_none));
            } else if (msgs.size() == 1) {
                DeviceCommandObj obj = getCommand(msgs.get(0));
                // Reports the command's uuid and its command text, falling back to its type when
                // the command text is null.
                selectListener.onSelect(obj.getUuid(), (obj.getCommand() == null) ? obj.getType() : obj.getCommand());
            } else {
                // The title is empty, and which indexes into msgs.
                DialogInfo.showListChoiceDialog(getActivity(), "", msgs,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceCommandObj obj = getCommand(msgs.get(which));
                                selectListener.onSelect(obj.getUuid(), obj.getCommand());
                            }
                        });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.selectListener == null) {
            // The extras give SetButtonActivity the appliance's MAC and id, the button text when
            // the view is a Button, and the TV type code, with editable set to false.
            final Intent intent = new Intent();
            intent.setClass(getActivity(), SetButtonActivity.class);
            intent.putExtra("mac", this.aplice.getMac());
            if (v instanceof Button)
                intent.putExtra("name", ((Button) v).getText());
            intent.putExtra("type", BindDeviceEnum.TV.typeCode);
            intent.putExtra("editable", false);
            intent.putExtra("apliceid", this.aplice.getId());
            final List<String> list = splitTags(v.getTag().toString());
            // A single alternative passes the whole tag string as tableName; with several, the
            // user picks which alternative to bind.
            if (list.size() == 1) {
                intent.putExtra("tableName", v.getTag().toString());
                startActivity(intent);
            } else {
                DialogInfo.showListChoiceDialog(getActivity(), getString(R.string.select_action_notice), list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intent.putExtra("tableName", list.get(which));
                        startActivity(intent);
                    }
                });
            }
            // Returning true consumes the long press, so the view does not deliver a click when
            // released.
            return true;
        }


        // In select mode, returning false leaves the long press unconsumed, so the view may still
        // deliver a click when released.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_done) {
            // Done ends selection only in select mode; otherwise the item falls through to the
            // superclass.
            if (this.selectListener != null) {
                selectListener.onEnd();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list given to setCommands takes priority over the appliance's stored list.
        List<DeviceCommandObj> list = commands;
        if (list == null) {
            list = this.aplice.getCommandList();
        }
        LogManager.e(list.size() + "");
        // Cleared first so that types removed since the last resume stop counting as bound. For
        // duplicate types the later entry's name wins.
        commandValues.clear();
        for (DeviceCommandObj cmd : list) {
            commandValues.put(cmd.getType(), cmd.getName());
            LogManager.e(cmd.getType() + cmd.getName());
        }
        // Re-run on every resume so buttons bound or unbound elsewhere change their look;
        // getView() must be non-null by this point.
        applyTagState((ViewGroup) getView());
    }

}
