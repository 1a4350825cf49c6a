/*
 * Models a radio-frequency switch with no readable state. Open or closed is a flag kept in
 * preferences under "isopen" plus the appliance id; each tap flips it and sends a learned RF code.
 * Codes are learned through the three buttons on the card from getCustomCard, saved as
 * DeviceCommandObj, and sorted by loadCommands into open, close and change slots. Each sendRF and
 * learnRF call goes through TraceAspect's around advice as a closure paired with a static join
 * point. setId must run before onClick, because it loads the commands and the saved flag.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainaplication.view.cards.CustomViewCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class RFSwitchElericApliace extends ElericApliace {
    /**
     * Last loaded command of each type; a null slot means nothing of that type was found, and
     * onClick then falls back to changeCommand or a toast.
     */
    private DeviceCommandObj openCommand,closeCommand,changeCommand;
    /**
     * Set only by the DeviceObjs constructor; sends in onClick use owerDevice instead.
     */
    private IRFDevice rfDevice;
    /**
     * Local record of the switch state, not read from hardware; onClick mirrors it into
     * preferences and setId restores it.
     */
    private boolean isOpen=false;

    public RFSwitchElericApliace() {
        super(ElericApliasType.RF.name());
        init();
        this.deviceType = ElericApliasType.RF.name();
    }

    /**
     * The cast throws ClassCastException if deviceObjs does not implement IRFDevice.
     */
    public RFSwitchElericApliace(DeviceObjs deviceObjs) {
        this();
        init(deviceObjs);
        rfDevice=(IRFDevice)deviceObjs;
    }

    /**
     * Walks every command from getCommandList and keeps the last one seen for each of the three
     * switch types, ignoring other types. Slots are only overwritten, never cleared, so a type
     * missing from the list keeps its earlier value. Example: two FKEY_SWITCH_OPEN entries A then
     * B leave openCommand set to B.
     */
    private void loadCommands() {
        List<DeviceCommandObj> mcommands = this.getCommandList();
        LogManager.e(mcommands.size() + " mcommands ");
        for (DeviceCommandObj irf_success_close : mcommands) {
            switch (irf_success_close.getType()) {
                case "FKEY_SWITCH_OPEN":
                    openCommand = irf_success_close;
                    break;
                case "FKEY_SWITCH_CLOSE":
                    closeCommand = irf_success_close;
                    break;
                case "FKEY_SWITCH_CHANGE":
                    changeCommand=irf_success_close;
                    break;
            }
        }
    }

    /**
     * These four helpers are identical sendRF calls that pass the learned code unchanged; each is
     * run by its own closure, paired with its own join point.
     */
    private void sendCloseCode(IRFDevice device, String command) {
        device.sendRF(command);
    }

    private void changeSendCodeOnClose(IRFDevice device, String command) {
        device.sendRF(command);
    }

    private void sendOpenCode(IRFDevice device, String command) {
        device.sendRF(command);
    }

    private void sendChangeCodeOnOpen(IRFDevice device, String command) {
        device.sendRF(command);
    }

    /**
     * Body of LearnRemoteCodeClosure; the device reports the learned code through resultCallBack,
     * and startLearning supplies that callback.
     */
    private void learnRemoteCode(IRFDevice device, ResultCallBack resultCallBack,Activity activity) {
        device.learnRF(resultCallBack,activity);
    }

    private static final JoinPoint.StaticPart learnRFJoinPoint;
    private static final JoinPoint.StaticPart closeSendJoinPoint;
    private static final JoinPoint.StaticPart changeSendJoinPointOnClose;
    private static final JoinPoint.StaticPart openSendJoinPoint;
    private static final JoinPoint.StaticPart changeSendJoinPointOnOpen;

    static {
        Factory factory = new Factory("RFSwitchElericApliace.java", RFSwitchElericApliace.class);
        closeSendJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String", "arg0", "", "void"), 82);
        changeSendJoinPointOnClose = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String", "arg0", "", "void"), 84);
        openSendJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String", "arg0", "", "void"), 92);
        changeSendJoinPointOnOpen = factory.makeSJP("method-call", factory.makeMethodSig("601", "sendRF", "com.renbenix.mainaplication.inf.IRFDevice", "java.lang.String", "arg0", "", "void"), 94);
        learnRFJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "learnRF", "com.renbenix.mainaplication.inf.IRFDevice", "com.renbenix.mainaplication.util.dog.ResultCallBack:android.app.Activity", "arg0:arg1", "", "void"), 151);
    }

    private boolean isLearning;
    /**
     * Shows the loading dialog first, then looks the device up by MAC among found devices. If none
     * is found, the dialog is closed at once and nothing is learned. The type argument becomes the
     * saved command's type, so only FKEY_SWITCH_OPEN, FKEY_SWITCH_CLOSE or FKEY_SWITCH_CHANGE will
     * later fill a slot in loadCommands.
     */
    public void startLearning(Activity context,final String type){
        DialogInfo.showLoadingDialog(context,context.getString(R.string.long_press_rf_notice));
        final IRFDevice device= (IRFDevice) ThirdPartDeviceManager.getInstance().getFoundDevice(getMac());
        if(device!=null){
            final ResultCallBack listen=new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    LogManager.e("result " + result);
                    // The learned code is saved as the command name, with this appliance id as
                    // extra and the button's type as type, and loadCommands reads it back.
                    DeviceCommandObj obj = new DeviceCommandObj();
                    obj.setName(result);
                    LogManager.e(getId());
                    obj.setExtra(getId());
                    obj.setType(type);
                    obj.save();
                    // Reloading here lets the next onClick use the new code without another call
                    // to setId.
                    loadCommands();
                    DialogInfo.dismissAll();
                }
            };
            // learnRF() is run through the around advice of TraceAspect
            TraceAspect.getInstance().aroundMethodOperate(new LearnRemoteCodeClosure(new Object[]{this, device, listen, context, Factory.makeJP(learnRFJoinPoint, this, device, listen, context)}).linkClosureAndJoinPoint(4112));
        } else {
            DialogInfo.dismissAll();
        }
    }

    @Override
    public ArrayList<Card> getCustomCard(final Activity activity, FragmentManager fm) {
        // Adds one card to whatever the superclass returns. Its three buttons all call
        // startLearning and differ only in their view tag, which String.valueOf turns into the
        // command type; a null tag becomes the string "null".
        ArrayList<Card> customCard = super.getCustomCard(activity, fm);
        CustomViewCard viewCard = new CustomViewCard(activity);
        viewCard.setTitleText("\u8bbe\u7f6e\u5c04\u9891\u5f00\u5173\u63a7\u5236\u6570\u636e");
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_switch_controller, null);
        contentView.findViewById(R.id.change_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLearning(activity,String.valueOf(v.getTag()));
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLearning(activity,String.valueOf(v.getTag()));
            }
        });
        contentView.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLearning(activity,String.valueOf(v.getTag()));
            }
        });
        viewCard.setContentView(contentView);
        customCard.add(viewCard);
        return customCard;
    }

    @Override
    public String getDescrbtion() {
        // The description is left empty when no device is registered under getMac().
        DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(getMac());
        return (ownerDevice != null ? ownerDevice.getDescription() : "") + " " + MyApplication.context.getString(R.string.rf_device);
    }

    /**
     * Returns the flag kept by onClick and setId, not a value read from the device.
     */
    @Override
    public boolean getStatus() {
        return isOpen;
    }

    /**
     * super.setId runs first, so getId() already returns the new id when commands are loaded and
     * the preference key is built; for example, id "7" reads the flag stored under "isopen7".
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        loadCommands();
        isOpen=MyApplication.mBaseContext.getPrefBoolean("isopen" + getId());
    }

    /**
     * Does nothing when disconnected. Otherwise it flips isOpen and stores it before sending,
     * preferring the dedicated close or open code and falling back to the change code. The flag
     * flips even when neither code exists and only the toast is shown. Example: with isOpen true,
     * closeCommand null and changeCommand set, isOpen becomes false and the change code goes out
     * through ChangeOnCloseClosure.
     */
    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            if (isOpen) {
                isOpen = false;
                MyApplication.mBaseContext.setPrefBoolean("isopen" + getId(), false);
                if (closeCommand != null) {
                    // Sends go to owerDevice, which must be an IRFDevice for this cast; the
                    // command's name holds the code that startLearning saved.
                    IRFDevice owerDevice = (IRFDevice) this.owerDevice;
                    String command = closeCommand.getName();
                    // The state array order {this, device, command, join point} must match the
                    // indices read in CloseCodeClosure.run.
                    TraceAspect.getInstance().aroundMethodOperate(new CloseCodeClosure(new Object[]{this, owerDevice, command, Factory.makeJP(closeSendJoinPoint, this, owerDevice, command)}).linkClosureAndJoinPoint(4112));
                } else if (changeCommand != null) {
                    IRFDevice owerDevice = (IRFDevice) this.owerDevice;
                    String command = changeCommand.getName();
                    TraceAspect.getInstance().aroundMethodOperate(new ChangeOnCloseClosure(new Object[]{this, owerDevice, command, Factory.makeJP(changeSendJoinPointOnClose, this, owerDevice, command)}).linkClosureAndJoinPoint(4112));
                } else {
                    DialogInfo.showToast("no avalibe data");
                }
            } else {
                isOpen = true;
                MyApplication.mBaseContext.setPrefBoolean("isopen" + getId(), true);
                if (openCommand != null) {
                    IRFDevice owerDevice = (IRFDevice) this.owerDevice;
                    String command = openCommand.getName();
                    TraceAspect.getInstance().aroundMethodOperate(new OpenCodeClosure(new Object[]{this, owerDevice, command, Factory.makeJP(openSendJoinPoint, this, owerDevice, command)}).linkClosureAndJoinPoint(4112));
                } else if(changeCommand!=null){
                    IRFDevice owerDevice = (IRFDevice) this.owerDevice;
                    String command = changeCommand.getName();
                    TraceAspect.getInstance().aroundMethodOperate(new ChangeOnOpenClosure(new Object[]{this, owerDevice, command, Factory.makeJP(changeSendJoinPointOnOpen, this, owerDevice, command)}).linkClosureAndJoinPoint(4112));
                }else {
                    DialogInfo.showToast("no avalibe data");
                }

            }
        }
    }

    /**
     * Each send closure ignores run's argument, calls its helper with state[1] and state[2], and
     * returns null because sendRF returns nothing.
     */
    @SuppressWarnings("all")
    public static class CloseCodeClosure extends AroundClosure {
        public CloseCodeClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ((RFSwitchElericApliace)state[0]).sendCloseCode((IRFDevice)state[1], (String)state[2]);
            return null;
        }
    }

    @SuppressWarnings("all")
    public static class OpenCodeClosure extends AroundClosure {
        public OpenCodeClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ((RFSwitchElericApliace)state[0]).sendOpenCode((IRFDevice)state[1], (String)state[2]);
            return null;
        }
    }

    @SuppressWarnings("all")
    public static class ChangeOnCloseClosure extends AroundClosure {
        public ChangeOnCloseClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ((RFSwitchElericApliace)state[0]).changeSendCodeOnClose((IRFDevice)state[1], (String)state[2]);
            return null;
        }
    }

    @SuppressWarnings("all")
    public static class ChangeOnOpenClosure extends AroundClosure {
        public ChangeOnOpenClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ((RFSwitchElericApliace)state[0]).sendChangeCodeOnOpen((IRFDevice)state[1], (String)state[2]);
            return null;
        }
    }

    /**
     * State here is {this, device, callback, activity, join point}, matching the array built in
     * startLearning.
     */
    @SuppressWarnings("all")
    public static class LearnRemoteCodeClosure extends AroundClosure {
        public LearnRemoteCodeClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ((RFSwitchElericApliace)state[0]).learnRemoteCode((IRFDevice)state[1], (ResultCallBack)state[2],(Activity) state[3]);
            return null;
        }
    }
}
