/*
 * Models a household appliance bound to a controlling device found by a MAC string, persisting
 * itself through ElericApliaceDB and keeping its tasks and stored commands in TasksDB and
 * DeviceCommandsDB. A subclass calls init() to open those two stores and init(DeviceObjs) to copy
 * room, name, image, MAC and type from the device. doTask looks up the live device in
 * ThirdPartDeviceManager and dispatches on its kind. IR sends and switch actions go through
 * TraceAspect's around advice, each wrapped in a closure whose state array holds the receiver, the
 * device, the arguments and a join point. The static join point parts are built once in the static
 * initializer, before any dispatch can use them.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.ScreenUtil;
import com.iii360.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Base for appliance kinds; subclasses supply the description, status and click behaviour, and may
 * extend the cards and menus.
 */
public abstract class ElericApliace {
    /**
     * Key for ThirdPartDeviceManager lookups in isConnect, doTask, getCustomCard and
     * onOptionsItemSelected.
     */
    protected String owerDeviceMac;

    /**
     * Starts empty; the value "FKEY_TAG_AUTOCREATED" adds control cards in getCustomCard and hands
     * deletion to the device in onOptionsItemSelected.
     */
    String tag = "";
    /**
     * Empty until the first save, which takes the id returned by ElericApliaceDB.add2; tasks and
     * commands are keyed by this id.
     */
    private String id;

    /**
     * Holds either an ElericImage constant name or empty/"null", which getImage turns into a
     * letter tile.
     */
    private String imageID;

    /**
     * Both stores stay null until init() runs; the task methods then skip their work and
     * getTaskList returns null.
     */
    private TasksDB tasksDB;
    private DeviceCommandsDB mcommandDB;

    private String room;
    private String name;
    private long updateTime;

    /**
     * Only records deviceType; a subclass must still call init() to open the task and command
     * stores.
     */
    public ElericApliace(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 操作MAC地址的设备实体
     */
    DeviceObjs owerDevice;
    ElericApliasType type;
    String deviceType;


    /**
     * An empty id means a new row: add2 inserts it and the returned id is kept, so later calls
     * update instead.
     */
    public void save() {
        if (StringUtil.isEmpty(this.id)) {
            this.id = ElericApliaceDB.getInstance().add2(this);
        } else {
            ElericApliaceDB.getInstance().update(this);
        }
    }

    /**
     * Stamps the task with this appliance's id, so save() should have run first or the task gets a
     * null target.
     */
    public void addTask(Task mtask) {
        mtask.setTargetId(this.id);
        if (tasksDB != null)
            tasksDB.saveTask(mtask);
    }

    public void removeTaskbyID(String id) {
        if (tasksDB != null)
            tasksDB.deleteTask(id);
    }

    /**
     * Removes tasks, then stored commands (passing the appliance id), then the appliance row, and
     * always ends with a success toast.
     */
    public void delete() {
        if (tasksDB != null)
            tasksDB.deleteTasksByElericId(id);
        if (mcommandDB != null) {
            mcommandDB.deleteByMac(this.id);
        }
        ElericApliaceDB.getInstance().deleteById(this.id);
        DialogInfo.showToast(MyApplication.context.getString(R.string.deletesucesstoast));

    }

    /**
     * Asks for confirmation first; only the positive button deletes and closes the calling
     * activity, and no handler is given for the other button.
     */
    public void delete(final Activity activity) {
        DialogInfo.showNoticeDialog(MyApplication.context.getString
                (R.string.deleteElericnotice), activity,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                        activity.finish();
                    }
                }, null);
    }

    public String getMac() {

        return owerDeviceMac;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * With no usable imageID a 50dp square tile shows the first letter of the name (name "Fan"
     * gives "F"); otherwise the name must match an ElericImage constant, since Enum.valueOf throws
     * for unknown names.
     */
    public Drawable getImage() {

        if (TextUtils.isEmpty(imageID) || imageID.equals("null")) {
            return TextDrawable.builder().beginConfig()
                    .width(ScreenUtil.dip2px(50.0F)).height(ScreenUtil.dip2px(50.0F))
                    .endConfig()
                    .buildRect(String.valueOf(name.charAt(0)), 0);

        } else {
            return MyApplication.context.getResources()
                    .getDrawable(ElericImage.valueOf(imageID).getResId());
        }
    }

  

    /**
     * Opens both stores with the application context; must run before any task or command method.
     */
    void init() {
        this.tasksDB = new TasksDB(MyApplication.context);
        this.mcommandDB = new DeviceCommandsDB(MyApplication.context);
    }

    /**
     * The device's serial number becomes imageID, then IR and switch devices overwrite it with a
     * fixed image; devices of other kinds keep the serial number.
     */
    void init(DeviceObjs device) {
        this.room = device.getRoomName();
        this.name = device.getDescription();
        // An empty description falls back to the device name, so name is not left empty.
        if (this.name == null || this.name.length() == 0) {
            LogManager.e("none name");
            this.name = device.getDeviceName();

        }
        this.imageID = device.getSerialNumber();
        // The device name serves as the owner MAC used for every later device lookup.
        this.owerDeviceMac = device.getDeviceName();
        if (device.isIrDevice()) {
            this.type = ElericApliasType.HF;
            this.imageID = ElericImage.HF.name();
        } else if (device.isSwitchDevice()) {
            this.type = ElericApliasType.SWITCH;
            this.imageID = ElericImage.SWITCH.name();
        } else {
            this.type = ElericApliasType.OTHERS;
        }
    }


    /**
     * Only replaces the type, overriding whatever init(DeviceObjs) chose from the device kind.
     */
    void init(DeviceObjs deviceObjs, ElericApliasType type) {
        this.type = type;
    }

    /**
     * Refreshes the cached owerDevice on every call, so it is null whenever the device is not
     * currently found.
     */
    public boolean isConnect() {
        owerDevice = ThirdPartDeviceManager.getInstance().getFoundDevice(owerDeviceMac);
        return owerDevice != null;
    }


    public abstract String getDescrbtion();

    public abstract boolean getStatus();

    /**
     * Static join point parts for the four device calls; null until initPointcuts runs in the
     * static initializer.
     */
    private static
    JoinPoint.StaticPart sendIrPoint = null;

    private static
    JoinPoint.StaticPart openPoint = null;

    private static
    JoinPoint.StaticPart shutdownPoint = null;

    private static
    JoinPoint.StaticPart changeStatusPoint = null;

    /**
     * The real sendIR call; TraceAspect reaches it when its advice proceeds through SendIrClosure.
     */
    static final
    boolean sendIrBody(ElericApliace apliace, IRDevices ir, String commandNmae, JoinPoint joinPoint) {
        return ir.sendIR(commandNmae);
    }


    /**
     * The real open call, reached through OpenClosure.
     */
    static final
    void openBody(ElericApliace apliace, ISwitchDevice switchDev, JoinPoint joinPoint) {
        switchDev.open();
    }

    static final
    void shutdownBody(ElericApliace apliace, ISwitchDevice switchDev, JoinPoint joinPoint) {
        switchDev.shutdown();
    }

    static final
    void changeStatusBody(ElericApliace apliace, ISwitchDevice switchDev, JoinPoint joinPoint) {
        switchDev.changeStatus();
    }


    /**
     * The task title is the lookup key: for IR devices it selects a stored command, for switch
     * devices it selects one of three fixed actions.
     */
    public void doTask(Task mtask, IOnDeviceExcuteListen listen) {
        String uniqueID = mtask.getTitle();

        DeviceObjs foundDevice = ThirdPartDeviceManager.getInstance().getFoundDevice(this.owerDeviceMac);
        if (foundDevice != null) {
            if (foundDevice instanceof IRDevices) {
                // A stored command is found by the task title, and its name is the IR code passed
                // to sendIR.
                DeviceCommandObj commandByUniqueID = this.mcommandDB.getByUniqueId(uniqueID);
                if (commandByUniqueID != null) {
                    IRDevices ir = (IRDevices) foundDevice;
                    String commandNmae = commandByUniqueID.getName();
                    // Each call builds a join point and a state array in the order its closure's
                    // run method reads it back.
                    JoinPoint sendIrJoinPoint = Factory.makeJP(sendIrPoint, this, ir, commandNmae);
                    TraceAspect sendIrAspect = TraceAspect.getInstance();
                    Object[] sendIrState = new Object[]{this, ir, commandNmae, sendIrJoinPoint};
                    // The boolean from the advice is unboxed and dropped, and the listener is not
                    // called on this path.
                    Conversions.booleanValue(sendIrAspect.aroundMethodOperate(
                            (new ElericApliace.SendIrClosure(sendIrState)).linkClosureAndJoinPoint(4112)));
                } else {
                    // No stored command matches the title, so nothing is sent and only a toast
                    // reports it.
                    DialogInfo.showToast("Task Run Fail! Can't find command content");
                }
            } else if (foundDevice instanceof ISwitchDevice) {
                // Example: a task titled "FKEY_SWITCH_CLOSE" reaches shutdownBody via
                // ShutdownClosure.
                switch (uniqueID) {
                    case "FKEY_SWITCH_OPEN": {
                        ISwitchDevice switchDevice = (ISwitchDevice) foundDevice;
                        JoinPoint openJoinPoint = Factory.makeJP(openPoint, this, switchDevice);
                        TraceAspect openAspect = TraceAspect.getInstance();
                        Object[] openState = new Object[]{this, switchDevice, openJoinPoint};
                        openAspect.aroundMethodOperate((new ElericApliace.OpenClosure(openState)).linkClosureAndJoinPoint(4112));
                        break;
                    }
                    case "FKEY_SWITCH_CLOSE": {
                        ISwitchDevice switchDevice = (ISwitchDevice) foundDevice;
                        JoinPoint shutdownJoinPoint = Factory.makeJP(shutdownPoint, this, switchDevice);
                        TraceAspect shutdownAspect = TraceAspect.getInstance();
                        Object[] shutdownState = new Object[]{this, switchDevice, shutdownJoinPoint};
                        shutdownAspect.aroundMethodOperate((new ElericApliace.ShutdownClosure(shutdownState)).linkClosureAndJoinPoint(4112));
                        break;
                    }
                    case "FKEY_SWITCH_CHANGE": {
                        ISwitchDevice switchDev = (ISwitchDevice) foundDevice;
                        JoinPoint changeStatusJoinPoint = Factory.makeJP(changeStatusPoint, this, switchDev);
                        TraceAspect changeStatusAspect = TraceAspect.getInstance();
                        Object[] changeStatusState = new Object[]{this, switchDev, changeStatusJoinPoint};
                        changeStatusAspect.aroundMethodOperate((new ElericApliace.ChangeStatusClosure(changeStatusState)).linkClosureAndJoinPoint(4112));
                        break;
                    }
                    // Any other title is the device's own command (e.g. an oven's power code).
                    default:
                        foundDevice.runTask(mtask, listen);
                        break;
                }
            } else {
                // Devices that are neither IR nor switch run the task themselves and report
                // through the listener.
                foundDevice.runTask(mtask, listen);
            }
        } else {
            // Device not found: the task is not run, and it is only logged and reported in a
            // toast.
            LogManager.e(" Task run error");

            DialogInfo.showToast(MyApplication.context
                    .getString(R.string.taskrunerrornotice));

        }
    }

    /**
     * Opens the info screen, which receives this appliance's id under the extra "elericID".
     */
    public void onLongClick(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ApliaceInfoActivity.class);
        intent.putExtra("elericID", getId());
        activity.startActivity(intent);
    }

    public abstract void onClick(Activity activity);

    /**
     * Returns null, not an empty list, when init() never ran.
     */
    public List<Task> getTaskList() {

        return tasksDB != null ? tasksDB.getTasksByElericId(id) : null;
    }

    public List<DeviceCommandObj> getCommandList() {

        return mcommandDB.getByMac(id);
    }

    public DeviceCommandObj getCommandByTableName(String tablename) {
        return mcommandDB.getByMacAndTableName(id, tablename);
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getImageID() {
        return imageID;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOwerDeviceMac(String macAddress) {
        this.owerDeviceMac = macAddress;

    }

    /**
     * An unset type is logged and reported as AC rather than returned as null.
     */
    public ElericApliasType getType() {
        ElericApliasType result;
        if (this.type == null) {
            LogManager.e("!!!! error ");
            result = ElericApliasType.AC;
        } else {
            result = this.type;
        }

        return result;
    }

    public void setType(ElericApliasType type) {
        this.type = type;
    }

    /**
     * No fragment at this level.
     */
    public Fragment getFragment() {
        return null;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Cards come from getDevice rather than getFoundDevice; with no registered device the list is
     * empty.
     */
    public ArrayList<Card> getCustomCard(Activity activity, FragmentManager fragmentManager) {
        ArrayList cardList = new ArrayList();

        DeviceObjs foundDevice = ThirdPartDeviceManager.getInstance().getDevice(this.getMac());
        if (foundDevice != null) {
            cardList.addAll(foundDevice.createCards(activity, fragmentManager));
        }

        // Auto-created appliances also get the device's control cards, appended after its own
        // cards.
        if ("FKEY_TAG_AUTOCREATED".equals(getTag()) && foundDevice != null) {
            List<Card> tempList = foundDevice.buildControlCards(activity);
            // Drop the "controlled device" card from the auto-created device's control cards
            for (Card temp : tempList) {
                if (temp instanceof CustomListCard) {
                    if (((CustomListCard) temp).getTitle()
                            .equals(activity.getString(R.string.controlled_device))) {
                        // Breaking right after the removal stops the for-each iterator from seeing
                        // the changed list; only the first matching card is dropped.
                        tempList.remove(temp);
                        break;
                    }
                }
            }
            cardList.addAll(tempList);
        }
        return cardList;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_and_delete, menu);
    }

    /**
     * Only the delete item is handled, and the method always returns false; auto-created
     * appliances let the device confirm the deletion, so nothing happens if that device is
     * missing.
     */
    public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
        if (item.getItemId() == R.id.menu_delete) {
            DeviceObjs mdevice = ThirdPartDeviceManager.getInstance()
                    .getDevice(getMac());
            if (getTag() != null && getTag().equals("FKEY_TAG_AUTOCREATED")) {
                if (mdevice != null) {
                    mdevice.confirmDelete(activity);
                }
            } else {
                delete(activity);
            }

        }
        return false;
    }

    /**
     * Each closure reads its state array by position, so the index order here must match the array
     * built in doTask.
     */
    public static class ChangeStatusClosure extends AroundClosure {
        public ChangeStatusClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ElericApliace.changeStatusBody((ElericApliace) this.state[0], (ISwitchDevice) this.state[1],
                    (JoinPoint) this.state[2]);
            return null;
        }
    }

    public static class ShutdownClosure
            extends AroundClosure {
        public ShutdownClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ElericApliace.shutdownBody((ElericApliace) this.state[0], (ISwitchDevice) this.state[1], (JoinPoint) this.state[2]);
            return null;
        }
    }

    public static class OpenClosure
            extends AroundClosure {
        public OpenClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ElericApliace.openBody((ElericApliace) this.state[0], (ISwitchDevice) this.state[1], (JoinPoint) this.state[2]);
            return null;
        }
    }

    public static class SendIrClosure
            extends AroundClosure {

        public SendIrClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            // Boxes the sendIR result because AroundClosure.run returns an Object.
            return Conversions.booleanObject(ElericApliace.sendIrBody((ElericApliace) this.state[0],
                    (IRDevices) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]));
        }
    }

    // Static join point parts for the device calls routed through TraceAspect
    private static void initPointcuts() {

        // Builds the static parts describing the four interface calls that doTask routes through
        // TraceAspect.
        Factory factory = new Factory("ElericApliace.java", ElericApliace.class);

        sendIrPoint = factory.makeSJP("method-call", factory.makeMethodSig("601",
                "sendIR", "com.renbenix.mainaplication.inf.IRDevices",
                "java.lang.String", "arg0", "", "boolean"), 196);

        openPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "open",
                "com.renbenix.mainaplication.inf.ISwitchDevice", "",
                "", "", "void"), 203);

        shutdownPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "shutdown",
                "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "", "void"), 206);

        changeStatusPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf" +
                        ".ISwitchDevice","", "", "", "void"), 209);
    }

    static {
        // Runs once at class load, so the static parts exist before any doTask call.
        initPointcuts();
    }

}
