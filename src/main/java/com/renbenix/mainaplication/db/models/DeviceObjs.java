/*
 * Base model for a stored smart-home device. It keeps the device record fields, reads and writes
 * related rows through ElericApliaceDB, DevicesDB, DeviceCommandsDB and AllRecordDB, and builds
 * the material-list cards and adapters that show the device's appliances, port states and recent
 * records. Device commands (IR send, switch open, shutdown and toggle, port status) are not called
 * directly. Each call packs its arguments and a JoinPoint into an AroundClosure and hands it to
 * TraceAspect.aroundMethodCall. The closure's run then calls a static helper here, which performs
 * the actual interface call. Subclasses take part by implementing the device interfaces that
 * runTask, addDeviceToRoom and buildControlCards test with instanceof.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainapp.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class DeviceObjs {

    /**
     * Comes from DeviceTypes.getTypeName() in the three-argument constructor and in setDeviceType;
     * it is the first field in toString.
     */
    private String typeName;
    private String modelName;
    public String deviceName;
    public String address;
    private String serialNumber;
    private String remark;
    /**
     * Public, and also reachable through setSelected/isSelected.
     */
    public boolean selected;
    private long createTime;
    /**
     * Stays DOG when the one-argument constructor is used and setDeviceType is never called.
     */
    private DeviceTypes deviceType = DeviceTypes.DOG;
    private String roomName;
    private String description;
    private long lastUpdate;
    private String tag1;
    /**
     * Extra data kept with the stored device, e.g. the BroadLink device info as JSON.
     */
    private String tag2;
    protected boolean opened;

    // static parts of the device calls that are routed through TraceAspect
    private static JoinPoint.StaticPart sendIrPart;
    private static JoinPoint.StaticPart openSwitchPart;
    private static JoinPoint.StaticPart shutdownSwitchPart;
    private static JoinPoint.StaticPart changeSwitchStatusPart;

    static {
        // Runs once, when the class loads, so every static part exists before runTask builds a
        // JoinPoint from it.
        initJoinPoints();
    }


    /**
     * Subclasses add their own cards to the base's card of the device's recent operations.
     */
    public List<Card> createCards(Activity act, FragmentManager fragmentManager) {
        // Builds a one-element list: a card whose adapter holds the recent records that
        // AllRecordDB returns for this device name. Overriding subclasses can append to this list.
        List<Card> cards = new ArrayList<>();
        CustomListCard records = new CustomListCard(act);
        records.setTitle("操作记录");
        // The lookup key is getDeviceName(). The constructors upper-case that name, but
        // setDeviceName does not.
        records.setAdapter(new MyRecordAdapter(AllRecordDB.getInstance().queryRecentByMac(getDeviceName()), act.getLayoutInflater()));
        cards.add(records);
        return cards;
    }


    /**
     * Both constructors set this from the shared ElericApliaceDB instance. getApliaces and
     * confirmDelete still check it for null.
     */
    ElericApliaceDB apliaceDB;
    /**
     * Each device object opens its own DevicesDB with the application context.
     */
    DevicesDB devicesDB;

    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Upper-cases the name, so "ab12" becomes "AB12". address, typeName and description stay null,
     * and deviceType stays DOG. A null name throws on toUpperCase.
     */
    protected DeviceObjs(String name) {
        this.deviceName = name.toUpperCase();
        this.apliaceDB = ElericApliaceDB.getInstance();
        this.devicesDB = new DevicesDB(MyApplication.context);
    }

    /**
     * Also copies the type name and description from the given DeviceTypes, so a null deviceTypes
     * throws before any database is opened.
     */
    protected DeviceObjs(String name, String ip, DeviceTypes deviceTypes) {
        this.address = ip;
        this.deviceName = name.toUpperCase();
        this.typeName = deviceTypes.getTypeName();
        this.description = deviceTypes.getDescription();
        this.deviceType = deviceTypes;
        this.apliaceDB = ElericApliaceDB.getInstance();
        this.devicesDB = new DevicesDB(MyApplication.context);
    }

    /**
     * Creates one static part for each wrapped device call. Each part records the call kind, the
     * interface method's modifiers, name, declaring type, parameters and return type, and the
     * given constant.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DeviceObjs.java", DeviceObjs.class);
        sendIrPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "sendIR", "com.renbenix.mainaplication.inf.IRDevices", "java.lang.String", "arg0", "",
                "boolean"), 336);
        openSwitchPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "", "void"), 343);
        shutdownSwitchPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "shutdown", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "", "void"), 346);
        changeSwitchStatusPart = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "changeStatus", "com.renbenix.mainaplication.inf.ISwitchDevice", "", "", "", "void"),
                349);
    }

    public String getDescription() {
        return description;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Asks for confirmation and, only on the positive button, removes everything tied to this
     * device's name. No negative listener is given.
     */
    public void confirmDelete(final Activity act) {
        DialogInfo.showNoticeDialog(act.getString(R.string.confirmdelete), act, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The per-appliance deletes must run before deleteByMac. getApliaces looks the
                // appliances up by this same name, so after the bulk delete it would find nothing
                // and each apliace.delete() would be skipped.
                List<ElericApliace> aliaces = getApliaces();
                if (aliaces != null) {
                    for (ElericApliace apliace : aliaces) {
                        apliace.delete();
                    }
                }
                if (apliaceDB != null) {
                    apliaceDB.deleteByMac(getDeviceName());
                }
                devicesDB.deleteByMac(getDeviceName());
                // Leaves the current screen once the device and its appliances are gone.
                act.onBackPressed();

            }
        }, null);
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Keeps typeName in step with the new type. description is not updated, so it still holds the
     * old type's text.
     */
    public void setDeviceType(DeviceTypes deviceType) {
        this.deviceType = deviceType;
        this.typeName = deviceType.getTypeName();
    }


    /**
     * Depends only on which interfaces the concrete subclass implements.
     */
    public boolean isSwitchDevice() {
        return this instanceof ISwitchDevice;
    }

    public boolean isIrDevice() {
        return this instanceof IRDevices;
    }


    public String getModelName() {
        return modelName;
    }

    /**
     * Stores the value as given. Unlike the constructors it does not upper-case, and every lookup
     * by getDeviceName() uses this exact string.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The base ignores the bean and always returns the device name. Subclasses can override this
     * per value.
     */
    public String getNameForBean(ValueBean vb) {
        return deviceName;
    }


    /**
     * The subtitle goes first and the label second.
     */
    public TwoStringParamClass buildParams(ValueBean bean) {
        return new TwoStringParamClass(bean.getSubtitle(), bean.getLabel());
    }

    public String getRemark() {
        return remark;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DeviceTypes getDeviceType() {
        return deviceType;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }


    /**
     * Runs a scheduled task, choosing the action from the task title. For an IR device the title
     * is the unique id of a stored command, and that command's name is sent. For a switch device
     * the title must be one of three keys; any other title does nothing. A device that is neither
     * does nothing. IR is tested first, so a device implementing both interfaces takes the IR
     * path.
     */
    public void runTask(Task task, IOnDeviceExcuteListen listen) {
        String value = task.getTitle();
        task.getContent2();
        if (this instanceof IRDevices) {
            // Opens a fresh DeviceCommandsDB on each run.
            DeviceCommandObj obj = new DeviceCommandsDB(MyApplication.context).getByUniqueId(value);
            if (obj != null) {
                IRDevices irDevice = (IRDevices) this;
                String command = obj.getName();
                // The JoinPoint records this as the caller, irDevice as the target and command as
                // the single argument.
                JoinPoint point = Factory.makeJP(sendIrPart, this, irDevice, command);
                TraceAspect aspect = TraceAspect.aspectOf();
                // The state order must match what SendIrClosure.run reads: owner, device, command,
                // join point.
                Object[] args = {this, irDevice, command, point};
                Conversions.booleanValue(aspect.aroundMethodCall(new SendIrClosure(args).linkClosureAndJoinPoint(4112)));
            } else {
                // Reached when no stored command has the title's id, so nothing is sent.
                DialogInfo.showToast("Task Run Fail! Can't find command content");
            }
        } else if (this instanceof ISwitchDevice) {
            switch (value) {
                // The switch cases build a JoinPoint with no arguments and a three-slot state:
                // owner, device, join point.
                case "FKEY_SWITCH_OPEN": {
                    ISwitchDevice switchDevice = (ISwitchDevice) this;
                    JoinPoint point = Factory.makeJP(openSwitchPart, this, switchDevice);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    Object[] args = {this, switchDevice, point};
                    aspect.aroundMethodCall(new OpenSwitchClosure(args).linkClosureAndJoinPoint(4112));
                    break;
                }
                case "FKEY_SWITCH_CLOSE": {
                    ISwitchDevice switchDevice = (ISwitchDevice) this;
                    JoinPoint point = Factory.makeJP(shutdownSwitchPart, this, switchDevice);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    Object[] args = {this, switchDevice, point};
                    aspect.aroundMethodCall(new ShutdownSwitchClosure(args).linkClosureAndJoinPoint(4112));
                    break;
                }
                case "FKEY_SWITCH_CHANGE": {
                    ISwitchDevice switchDevice = (ISwitchDevice) this;
                    JoinPoint point = Factory.makeJP(changeSwitchStatusPart, this, switchDevice);
                    TraceAspect aspect = TraceAspect.aspectOf();
                    Object[] args = {this, switchDevice, point};
                    aspect.aroundMethodCall(new ChangeSwitchClosure(args).linkClosureAndJoinPoint(4112));
                    break;
                }
            }
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns null, not an empty list, when apliaceDB is null. Callers such as confirmDelete check
     * for that.
     */
    public List<ElericApliace> getApliaces() {
        return apliaceDB != null ? apliaceDB.getByMac(getDeviceName()) : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The device is marked configured with ThirdPartDeviceManager even when devicesDB is null and
     * nothing was saved.
     */
    public void saveDevice() {
        if (this.devicesDB != null) {
            devicesDB.save(this);
        }
        ThirdPartDeviceManager.getInstance().markConfigured(this);
    }


    /**
     * The base has no single appliance and returns null. Subclasses override this.
     */
    public ElericApliace getApliace() {
        return null;
    }

    /**
     * Shows a room dialog that depends on the device kind. On selection it stores the room, saves
     * the device and saves a new appliance tagged FKEY_TAG_AUTOCREATED. Branches are tested in
     * order and the first match wins. So an IR or IRF device never reaches the switch branches,
     * and a multi-switch device that is also an ISwitchDevice gets a MulitySwitchApliace.
     */
    public void addDeviceToRoom(final Activity act) {
        ApliaceBuilder ab = ApliaceBuilder.create();
        // Logs the toString summary at error level.
        LogManager.e(toString());
        if (this instanceof IRDevices || this instanceof IRFDevice) {
            ab.showRoomDialog(act, new ApliaceBuilder.SetRoomListen() {
                @Override
                public void onRoomSelected(String item) {
                    setRoomName(item);
                    saveDevice();
                    ElericApliace apliace = new IRElericApliace(DeviceObjs.this);
                    apliace.setTag("FKEY_TAG_AUTOCREATED");
                    apliace.setDeviceType(ElericApliasType.HF.name());
                    apliace.save();
                }
            });
        } else if (this instanceof IMulitiISwitchDevice) {
            ab.showRoomDialog(act, new ApliaceBuilder.SetRoomListen() {
                @Override
                public void onRoomSelected(String item) {

                    setRoomName(item);
                    saveDevice();
                    ElericApliace apliace = new MulitySwitchApliace(DeviceObjs.this);
                    apliace.setType(ElericApliasType.MULITY_SWITCH);
                    // The multi-switch appliance is named after the device description, not chosen
                    // by the user.
                    apliace.setName(getDescription());
                    apliace.setDeviceType(ElericApliasType.MULITY_SWITCH.name());
                    apliace.setImageID(ElericImage.REVOGI.name());
                    apliace.setTag("FKEY_TAG_AUTOCREATED");
                    apliace.save();
                }
            });
        } else if (this instanceof ISwitchDevice) {
            // Only the single-switch path asks for both a room and the appliance's name and image.
            // The type is set only when the dialog returned one, so otherwise the appliance's
            // default type remains.
            ab.showRoomAndDeviceDialog(act, new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
                @Override
                public void onRoomAndDeviceSelected(String roomName, Values values) {
                    setRoomName(roomName);
                    saveDevice();
                    ElericApliace apliace2 = new SwitchElericApliace(DeviceObjs.this);
                    apliace2.setName(values.name);
                    apliace2.setImageID(values.imageId);
                    if (values.type != null) {
                        apliace2.setType(values.type);
                    }
                    apliace2.setDeviceType(ElericApliasType.SWITCH.name());
                    apliace2.setTag("FKEY_TAG_AUTOCREATED");
                    apliace2.save();
                }
            });
        } else if (this instanceof ISensorDevices) {
            ab.showRoomDialog(act, new ApliaceBuilder.SetRoomListen() {
                @Override
                public void onRoomSelected(String item) {
                    setRoomName(item);
                    saveDevice();
                    ElericApliace apliace = new IndutionApliace(DeviceObjs.this);
                    apliace.setTag("FKEY_TAG_AUTOCREATED");
                    apliace.setDeviceType(ElericApliasType.SENSOR.name());
                    apliace.save();
                }


            });
        } else {
            // No room is set and nothing is saved for an unrecognized device kind.
            LogManager.e("unknow device type");
        }
    }


    /**
     * Target of SendIrClosure.run. It returns the device's own sendIR result, which runTask
     * unboxes from the aspect's return value.
     */
    static final boolean sendIr(DeviceObjs objs, IRDevices irDevice, String command, JoinPoint point) {
        return irDevice.sendIR(command);
    }

    /**
     * Target of OpenSwitchClosure.run.
     */
    static final void openSwitch(DeviceObjs objs, ISwitchDevice switchDevice, JoinPoint point) {
        switchDevice.open();
    }

    /**
     * 断开开关
     */
    static final void shutdownSwitch(DeviceObjs objs, ISwitchDevice switchDevice, JoinPoint point) {
        switchDevice.shutdown();
    }


    /**
     * 改变开关状态
     */
    static final void changeSwitchStatus(DeviceObjs objs, ISwitchDevice iSwitchDevice, JoinPoint point) {
        // Target of ChangeSwitchClosure.run.
        iSwitchDevice.changeStatus();
    }

    @Override
    public String toString() {
        // Fields joined with '|'. For example, typeName "T", name "AB12", createTime 0 and a null
        // description give "T|AB12|0|null".
        return this.typeName + "|" + deviceName + '|' + createTime + "|" + description;
    }

    public List<ValueBean> getValueBeans() {
        // The base returns a new empty list on every call. Subclasses supply their values.
        return new ArrayList<>();
    }

    /**
     * Builds the control screen. The first card lists this device's appliances, and tapping a row
     * calls that appliance's onLongClick. A multi-switch device also gets a second card with one
     * toggle row per port, handled by PortClickListener.
     */
    public List<Card> buildControlCards(Activity context) {
        List<Card> cards = new ArrayList<>();
        // Declared final so the anonymous click listener can reach the adapter to find the tapped
        // appliance.
        final MyAdatper adatper;
        {
            CustomListCard cv = new CustomListCard(context);
            cv.setTitle(context.getString(R.string.controlled_device));
            // The adapter gets whatever getApliaces returns, including null when apliaceDB is
            // null.
            adatper = new MyAdatper(getApliaces(), context.getLayoutInflater());
            cv.setAdapter(adatper);
            cv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adatper.getApliaceAt(position).onLongClick(context);
                }
            });
            cards.add(cv);
        }
        {
            if (this instanceof IMulitiISwitchDevice) {
                CustomListCard cv2 = new CustomListCard(context);
                cv2.setAdapter(new MySwitchAdapter(context, (IMulitiISwitchDevice) this));
                cv2.setOnItemClickListener(new PortClickListener(this, (IMulitiISwitchDevice) this));
                cv2.setTitle(context.getString(R.string.port_status));
                cards.add(cv2);
            }
        }
        return cards;
    }

    /**
     * Row holder for MySwitchAdapter. MyAdatper declares its own nested ViewHolder, which shadows
     * this one inside that class.
     */
    private class ViewHolder {
        public com.zcw.togglebutton.ToggleButton toggle;
        public TextView title;
        public TextView subTitle;
    }

    /**
     * Shows one row per port of the multi-switch device, reading each port's on/off state through
     * TraceAspect each time a row is bound.
     */
    private class MySwitchAdapter extends BaseAdapter {
        private static JoinPoint.StaticPart getStatusPart;
        final Context context;
        final LayoutInflater inflater;
        final IMulitiISwitchDevice switchDevice;

        static {
            // Fills getStatusPart once, when the class loads, before any row is bound.
            initJoinPoints();
        }

        public MySwitchAdapter(final Context context, IMulitiISwitchDevice switchDevice) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.switchDevice = switchDevice;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("DeviceObjs.java", MySwitchAdapter.class);
            getStatusPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0",
                    "", "boolean"), 579);
        }

        /**
         * Target of SwitchStatusClosure.run, returning the device's state for the zero-based port
         * index.
         */
        static final boolean getSwitchStatus(MySwitchAdapter adapter, IMulitiISwitchDevice switchDevice, int position,
                JoinPoint point) {
            return switchDevice.getStatus(position);
        }

        @Override
        public int getCount() {
            // The row count is the device's port count, so a device with four ports shows rows 0
            // to 3.
            return this.switchDevice.getPortCount();
        }

        @Override
        public Object getItem(int position) {
            // The item is the boxed position itself, since a row is identified only by its port
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h = null;
            // Inflates and caches the views only for a new row. Recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                h = new ViewHolder();
                convertView = inflater.inflate(R.layout.switch_layout_item, parent, false);
                h.title = (TextView) convertView.findViewById(R.id.title);
                h.toggle = (ToggleButton) convertView.findViewById(R.id.switchView);
                h.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            // Labels are one-based: position 0 shows the port string followed by 1.
            h.title.setText(context.getString(R.string.port) + (position + 1));
            // The toggle only shows the state. Disabling it and making it unfocusable lets the
            // list's item click, which PortClickListener handles, receive the tap.
            h.toggle.setEnabled(false);
            h.toggle.setFocusable(false);
            IMulitiISwitchDevice device = this.switchDevice;
            JoinPoint point = Factory.makeJP(getStatusPart, this, device, Conversions.intObject(position));
            TraceAspect aspect = TraceAspect.aspectOf();
            // The state order must match SwitchStatusClosure.run: adapter, device, boxed position,
            // join point.
            Object[] args = {this, device, Conversions.intObject(position), point};
            if (Conversions.booleanValue(aspect.aroundMethodCall(new SwitchStatusClosure(args).linkClosureAndJoinPoint(4112)))) {
                h.toggle.toggleOn();
                h.subTitle.setText(context.getString(R.string.already_open));
            } else {
                h.toggle.toggleOff();
                h.subTitle.setText(context.getString(R.string.already_close));
            }
            return convertView;
        }

        /**
         * Unpacks the four state slots and calls getSwitchStatus, boxing the boolean so
         * aroundMethodCall can return it as an Object.
         */
        public static class SwitchStatusClosure extends AroundClosure {

            public SwitchStatusClosure(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                return Conversions.booleanObject(getSwitchStatus((MySwitchAdapter) state[0],
                        (IMulitiISwitchDevice) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]));
            }
        }
    }


    /**
     * Adapter over the record list from AllRecordDB, one row per record, with the row views cached
     * in Holder.
     */
    private class MyRecordAdapter extends BaseAdapter {
        final ArrayList<RecordModel> records;
        final LayoutInflater inflater;

        public MyRecordAdapter(List<RecordModel> recordList, LayoutInflater inflater) {
            this.records = (ArrayList<RecordModel>) recordList;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.record_item_info, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bindRecord(records.get(position));
            return convertView;
        }

        class Holder {
            final TextView timeText;
            final TextView contentText;

            public Holder(View parent) {
                this.timeText = (TextView) parent.findViewById(R.id.text2);
                this.contentText = (TextView) parent.findViewById(R.id.text);
            }

            public void bindRecord(RecordModel record) {
                // Shows month/day and 24-hour time with no year.
                String timeString = TimeUtil.formatTime("MM/dd HH:mm", record.timestamp);
                timeText.setText(timeString);
                // The row text is the record's type string.
                contentText.setText(record.type);
            }
        }
    }

    /**
     * Adapter over this device's appliances, also used by the first control card's click listener
     * to look up the tapped appliance.
     */
    private class MyAdatper extends BaseAdapter {
        List<ElericApliace> apliaces;
        LayoutInflater inflater;

        public MyAdatper(List<ElericApliace> apliaces, LayoutInflater inflater) {
            this.apliaces = apliaces;
            this.inflater = inflater;
        }

        /**
         * Throws for a position outside the list, like List.get.
         */
        public ElericApliace getApliaceAt(int position) {
            return apliaces.get(position);
        }

        @Override
        public int getCount() {
            return apliaces.size();
        }

        @Override
        public Object getItem(int position) {
            return getApliaceAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_list_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                holder.timeView = (TextView) convertView.findViewById(R.id.excutetime);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ElericApliace apliace = apliaces.get(position);
            holder.titleView.setText(apliace.getName());
            holder.timeView.setText(apliace.getDescrbtion());
            holder.imageView.setImageDrawable(apliace.getImage());
            // The background always uses the type's "on" icon, whatever the appliance's current
            // state.
            holder.imageView.setBackgroundResource(apliace.getType().getOnIconRes());
            return convertView;
        }

        /**
         * Shadows the outer DeviceObjs.ViewHolder, so getView here casts the tag to this class.
         */
        class ViewHolder {
            TextView titleView;
            TextView timeView;
            ImageView imageView;
        }
    }

}
