/*
 * Models one channel of a multi-channel switch as its own appliance; switchIndex, parsed from the
 * tag, picks the channel that every status, open, close and per-channel energy call targets. No
 * device call is made directly: each is packed with its arguments into an AroundClosure plus a
 * JoinPoint built from a static part, then handed to TraceAspect.traceJoinPoint. The closure's run
 * forwards to one of the static helpers at the end of the class, which makes the real call.
 * Toggling (onClick, the card's click listener and FKEY_SWITCH_CHANGE) reads the channel status
 * first, then closes an open channel or opens a closed one. getCustomCard builds the UI cards,
 * doTask runs scheduled commands against the device found by MAC, and the add menu saves an item
 * for another port through $NewPortItemListener.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IMulitySwticthEnergy;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.CustomSwitchCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 多路开关中的单个插座
 */
public class MulitySwitchItemApliace extends SwitchElericApliace {
    /**
     * Static join-point descriptions, one per call site, filled once by ajc$preClinit from the
     * static block; Factory.makeJP pairs one with the runtime this, target device and arguments.
     * tjp_0 to tjp_2 belong to onClick, tjp_3 to getStatus(), tjp_5 and tjp_6 to the energy reads
     * in getCustomCard, tjp_7 and tjp_8 to the open and close tasks, and tjp_9 to tjp_11 to
     * FKEY_SWITCH_CHANGE; tjp_4 describes isOpened.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;

    /**
     * Assigned in onClick, or in onOptionsItemSelected while still unset; onOptionsItemSelected reads it.
     */
    private IMulitiISwitchDevice device;
    /**
     * Channel number passed as the index to getStatus, open, close and getEnergy; package-private
     * because $CardClickListener reads it on every click. It starts at 0 and is reset to 0 when
     * the constructor cannot parse the tag, while setTag leaves it unchanged on a bad tag: after
     * setTag("3"), a later setTag("x") keeps 3.
     */
    int switchIndex = 0;

    static {
        // Must run during class initialisation so that every ajc$tjp field is set before any
        // method passes it to Factory.makeJP.
        ajc$preClinit();
    }

    public MulitySwitchItemApliace() {
        super(ElericApliasType.MULITY_SWITCH_ITEM.name());
        init();
        try {
            LogManager.e(tag);
            // An empty tag skips parsing and keeps channel 0; a non-numeric tag such as
            // FKEY_TAG_AUTOCREATED makes Integer.valueOf throw, and the catch logs it and falls
            // back to 0.
            if (!StringUtil.isEmpty(tag)) {
                switchIndex = Integer.valueOf(tag);
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
            switchIndex = 0;
        }
    }

    /**
     * Item bound to a given owner device. $NewPortItemListener calls setTag afterwards, so switchIndex follows the
     * port picked there.
     */
    public MulitySwitchItemApliace(DeviceObjs owerDevice) {
        // this() has already run init() and parsed the tag; the init overloads that follow receive
        // the owner device and the MULITY_SWITCH_ITEM type, and switchIndex changes again only
        // through setTag.
        this();
        init();
        init(owerDevice);
        init(owerDevice, ElericApliasType.MULITY_SWITCH_ITEM);
    }

    @Override
    public void doTask(Task task, IOnDeviceExcuteListen onDeviceExcuteListen) {
        String command = task.getTitle();//当前设备执行的命令
        // The device is looked up by owerDeviceMac among the found devices rather than taken from
        // owerDevice; when none is found, the method returns without calling onDeviceExcuteListen.
        DeviceObjs devTemp = ThirdPartDeviceManager.getInstance().getFoundDevice(owerDeviceMac);
        if (devTemp == null) return;//执行任务失败
        if (!(devTemp instanceof ISwitchDevice)) {//不是开关设备时，交给设备自己执行任务
            devTemp.runTask(task, onDeviceExcuteListen);
            return;
        }

        // Only the three FKEY_SWITCH commands act on the channel; any other title falls to default
        // and does nothing, and a null title makes the String switch throw NullPointerException.
        switch (command) {
            case "FKEY_SWITCH_OPEN": {
                // Each case casts to IMulitiISwitchDevice, so a device that passes the
                // ISwitchDevice check must implement this interface too, or a ClassCastException
                // follows.
                IMulitiISwitchDevice switchDevice = (IMulitiISwitchDevice) devTemp;
                // Open and close use switchIndex, which holds the channel parsed from tag.
                int index = switchIndex;
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, switchDevice, Conversions.intObject(index));
                // The open reaches device.open(index) only through OpenSwitchForTaskClosure.run,
                // which the linked join point calls when traceJoinPoint proceeds.
                TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$OpenSwitchForTaskClosure(
                        new Object[]{this, switchDevice, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112));
                break;
            }
            case "FKEY_SWITCH_CLOSE": {
                IMulitiISwitchDevice switchDevice = (IMulitiISwitchDevice) devTemp;
                int index = switchIndex;
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, switchDevice, Conversions.intObject(index));
                TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CloseSwitchForTaskClosure(
                        new Object[]{this, switchDevice, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112));
                break;
            }
            case "FKEY_SWITCH_CHANGE": {
                IMulitiISwitchDevice switchDevice = (IMulitiISwitchDevice) devTemp;
                int index = switchIndex;
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, switchDevice, Conversions.intObject(index));
                // The channel is read first to decide the direction: a true result, for example
                // channel 2 on, leads to close(2); false leads to open(2).
                boolean opened = Conversions.booleanValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$ReadSwitchStatusForChangeClosure(
                        new Object[]{this, switchDevice, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112)));
                // The same devTemp and switchIndex are taken again for the second call, each with
                // its own static part: tjp_10 for close, tjp_11 for open.
                IMulitiISwitchDevice targetDevice = (IMulitiISwitchDevice) devTemp;
                int targetIndex = switchIndex;
                if (opened) {
                    JoinPoint closeJoinPoint = Factory.makeJP(ajc$tjp_10, this, targetDevice, Conversions.intObject(targetIndex));
                    TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CloseSwitchAfterChangeClosure(
                            new Object[]{this, targetDevice, Conversions.intObject(targetIndex), closeJoinPoint}).linkClosureAndJoinPoint(4112));
                } else {
                    JoinPoint openJoinPoint = Factory.makeJP(ajc$tjp_11, this, targetDevice, Conversions.intObject(targetIndex));
                    TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$OpenSwitchAfterChangeClosure(
                            new Object[]{this, targetDevice, Conversions.intObject(targetIndex), openJoinPoint}).linkClosureAndJoinPoint(4112));
                }
                break;
            }
            default:
                break;
        }


    }

    @Override
    public ArrayList<Card> getCustomCard(Activity activity, FragmentManager fragmentManager) {
        ArrayList<Card> cardList = new ArrayList<>();

        // When not connected, an empty list is returned and the owner device is never asked for
        // cards.
        if (!isConnect()) return cardList;

        // The owner's own cards come first; the cast requires createCards to return an ArrayList,
        // otherwise it throws ClassCastException.
        cardList = (ArrayList<Card>) owerDevice.createCards(activity, fragmentManager);

        // This cast runs before any instanceof check, so owerDevice must implement
        // IMulitiISwitchDevice.
        IMulitiISwitchDevice iMulitiISwitchDevice = (IMulitiISwitchDevice) owerDevice;

        CustomSwitchCard card;

        card = new CustomSwitchCard(activity);
        ISwitchDevice switchDevice = (ISwitchDevice) owerDevice;
        // The initial checked state, the click and the status listeners all work on channel
        // switchIndex.
        card.setChecked(getStatus());
        // The listener keeps this item and reads owerDevice and switchIndex at click time, not
        // when the card is built.
        card.setClickListener(new MulitySwitchItemApliace$CardClickListener(this));
        card.setStatusListener(new MulitySwitchItemApliace$CardStatusListener(this));

        // The device's total energy fills the description when it implements ISwticthEnergy; every
        // "#" in the current_power string is replaced by the number, so 35 gives that text with 35
        // in place of #.
        if (owerDevice instanceof ISwticthEnergy) {
            ISwticthEnergy energyDevice = (ISwticthEnergy) owerDevice;
            JoinPoint energyJoinPoint = Factory.makeJP(ajc$tjp_5, this, energyDevice);
            int energy = Conversions.intValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$ReadEnergyClosure(
                    new Object[]{this, energyDevice, energyJoinPoint}).linkClosureAndJoinPoint(4112)));
            card.setDescription(activity.getString(R.string.current_power).replace("#", energy + ""));
        }
        // Per-channel energy is read for switchIndex; when the device implements both energy
        // interfaces, this second setDescription runs last and replaces the total.
        if (iMulitiISwitchDevice instanceof IMulitySwticthEnergy) {
            String currentPower = activity.getString(R.string.current_power);
            IMulitySwticthEnergy channelEnergyDevice = (IMulitySwticthEnergy) iMulitiISwitchDevice;
            int index = switchIndex;
            JoinPoint channelJoinPoint = Factory.makeJP(ajc$tjp_6, this, channelEnergyDevice, Conversions.intObject(index));
            int channelEnergy = Conversions.intValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$ReadEnergyOfChannelClosure(
                    new Object[]{this, channelEnergyDevice, Conversions.intObject(index), channelJoinPoint}).linkClosureAndJoinPoint(4112)));
            card.setDescription(currentPower.replace("#", channelEnergy + ""));
        }

        // The switch card is appended after the owner's cards, so it is always the last entry.
        cardList.add(card);

        return cardList;
    }

    @Override
    public String getDescrbtion() {
        DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(getMac());
        // With no device found for getMac(), the prefix is empty, so the text starts with a space;
        // the tag is appended straight after the port string with no space, so tag 2 gives the
        // port string followed by 2.
        return (ownerDevice != null ? ownerDevice.getDescription() : "") + " " + MyApplication.context.getString(R.string.socket)
                +" "+MyApplication.context.getString(R.string.port)+getTag();
    }

    @Override
    public boolean getStatus() {
        // A disconnected item reports false without touching the device.
        if (!isConnect()) return false;
        IMulitiISwitchDevice iMulitiISwitchDevice = (IMulitiISwitchDevice) owerDevice;
        int index = switchIndex;
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, iMulitiISwitchDevice, Conversions.intObject(index));
        // The read goes through ReadSwitchStatusForTaskClosure with tjp_3, and the boxed Boolean
        // from traceJoinPoint is unboxed as the channel's state.
        return Conversions.booleanValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$ReadSwitchStatusForTaskClosure(
                new Object[]{this, iMulitiISwitchDevice, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112)));
    }

    @Override
    public void onClick(Activity activity) {

        // When not connected, the click does nothing.
        if (isConnect()) {
            // Caching the owner here means a later add-menu press uses the owner seen at this
            // click.
            device = (IMulitiISwitchDevice) owerDevice;
            int index = switchIndex;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, device, Conversions.intObject(index));
            // The status read decides the toggle: true, for example channel 1 on, runs
            // CloseSwitchClosure and close(1); false runs OpenSwitchClosure and open(1).
            boolean opened = Conversions.booleanValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$ReadSwitchStatusClosure(
                    new Object[]{this, device, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112)));
            IMulitiISwitchDevice targetDevice = device;
            int targetIndex = switchIndex;
            if (opened) {
                JoinPoint closeJoinPoint = Factory.makeJP(ajc$tjp_1, this, targetDevice, Conversions.intObject(targetIndex));
                TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CloseSwitchClosure(
                        new Object[]{this, targetDevice, Conversions.intObject(targetIndex), closeJoinPoint}).linkClosureAndJoinPoint(4112));
            } else {
                JoinPoint openJoinPoint = Factory.makeJP(ajc$tjp_2, this, targetDevice, Conversions.intObject(targetIndex));
                TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$OpenSwitchClosure(
                        new Object[]{this, targetDevice, Conversions.intObject(targetIndex), openJoinPoint}).linkClosureAndJoinPoint(4112));
            }
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The double negative reduces to: tag non-empty and equal to FKEY_TAG_AUTOCREATED. Only
        // then is the add button inflated, so a tag of 2 adds nothing.
        if (!(TextUtils.isEmpty(getTag()) || !getTag().equals("FKEY_TAG_AUTOCREATED")))
            inflater.inflate(R.menu.sigle_add_btn, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, Activity containActivity) {
        if (item.getItemId() == R.id.menu_add) {
            // Filled here only when no onClick ran first, so getPortCount has a target.
            if (device == null) device = (IMulitiISwitchDevice) owerDevice;
            // The chosen port tag and values go to $NewPortItemListener, which saves a new item for the same owner
            // device.
            ApliaceBuilder.create().showRoomAndDeviceDialogWithPort(containActivity, device.getPortCount(), new MulitySwitchItemApliace$NewPortItemListener(this));
        }
        // The superclass handler runs for every item, including menu_add, and its result is
        // returned.
        return super.onOptionsItemSelected(item, containActivity);
    }


    @Override
    public void setTag(String tag) {
        // The superclass stores the tag first; the parse then keeps switchIndex in step with it,
        // so "4" selects channel 4.
        super.setTag(tag);
        try {
            switchIndex = Integer.valueOf(tag);
        } catch (Exception e) {
            // A null or non-numeric tag throws NumberFormatException here; it is logged and
            // switchIndex keeps its previous value.
            LogManager.printStackTrace(e);
        }
    }

    // 各调用点的连接点静态信息，供 TraceAspect 环绕执行时使用
    private static void ajc$preClinit() {
        // One Factory for this class builds every static part. Each names the interface method
        // called at that site: getStatus(int), open(int), close(int), isOpened() or getEnergy.
        // tjp_0, tjp_3 and tjp_9 stay separate objects although all three describe getStatus(int).
        Factory factory = new Factory("MulitySwitchItemApliace.java", MulitySwitchItemApliace.class);
        ajc$tjp_0 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "boolean"), 67);
        ajc$tjp_1 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 68);
        ajc$tjp_10 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 188);
        ajc$tjp_11 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 190);
        ajc$tjp_2 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 70);
        ajc$tjp_3 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "boolean"), 84);
        ajc$tjp_4 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "", "boolean"), 96);
        ajc$tjp_5 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getEnergy", "com.renbenix.mainaplication.inf.ISwticthEnergy", "", "", "", "int"), 122);
        ajc$tjp_6 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getEnergy", "com.renbenix.mainaplication.inf.IMulitySwticthEnergy", "int", "arg0", "",
                "int"), 127);
        ajc$tjp_7 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 181);
        ajc$tjp_8 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "void"), 184);
        ajc$tjp_9 = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "",
                "boolean"), 187);
    }

    /**
     * The helpers below do the actual device call for one closure each; ajc$this and joinPoint are
     * unused in their bodies. This one serves IsDeviceOpenedClosure.
     */
    static final boolean isDeviceOpened(MulitySwitchItemApliace ajc$this, ISwitchDevice device, JoinPoint joinPoint) {
        return device.isOpened();
    }

    /**
     * Serves ReadSwitchStatusClosure, the status read in onClick.
     */
    static final boolean readSwitchStatus(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        // The index goes to the device unchecked against getPortCount, so switchIndex must already
        // name an existing channel.
        return device.getStatus(index);
    }

    /**
     * Serves OpenSwitchClosure, the open in onClick.
     */
    static final void openSwitch(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.open(index);
    }

    /**
     * Serves CloseSwitchClosure, the close in onClick.
     */
    static final void closeSwitch(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.close(index);
    }

    /**
     * Serves ReadSwitchStatusForTaskClosure, which getStatus() uses.
     */
    static final boolean readSwitchStatusForTask(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        return device.getStatus(index);
    }

    /**
     * Serves OpenSwitchForTaskClosure, for FKEY_SWITCH_OPEN.
     */
    static final void openSwitchForTask(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.open(index);
    }

    /**
     * Serves CloseSwitchForTaskClosure, for FKEY_SWITCH_CLOSE.
     */
    static final void closeSwitchForTask(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.close(index);
    }

    /**
     * Serves ReadSwitchStatusForChangeClosure, the status read for FKEY_SWITCH_CHANGE.
     */
    static final boolean readSwitchStatusForChange(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        return device.getStatus(index);
    }

    /**
     * Serves OpenSwitchAfterChangeClosure, the open for FKEY_SWITCH_CHANGE.
     */
    static final void openSwitchAfterChange(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.open(index);
    }

    /**
     * Serves CloseSwitchAfterChangeClosure, the close for FKEY_SWITCH_CHANGE.
     */
    static final void closeSwitchAfterChange(MulitySwitchItemApliace ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.close(index);
    }

    /**
     * Serves ReadEnergyClosure, the total energy in getCustomCard.
     */
    static final int readEnergy(MulitySwitchItemApliace ajc$this, ISwticthEnergy device, JoinPoint joinPoint) {
        // The value goes into the card text as returned, with no scaling.
        return device.getEnergy();
    }

    /**
     * Serves ReadEnergyOfChannelClosure, the energy of one channel in getCustomCard.
     */
    static final int readEnergyOfChannel(MulitySwitchItemApliace ajc$this, IMulitySwticthEnergy device, int index, JoinPoint joinPoint) {
        return device.getEnergy(index);
    }
}
