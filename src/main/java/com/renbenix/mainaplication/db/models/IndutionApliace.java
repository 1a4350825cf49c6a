/*
 * Models an induction appliance whose connected device is treated as an ISensorDevices lock
 * sensor. It reports the lock state as its status, toggles the lock on click and adds a switch
 * card and a warning-log card to its detail view. Every isLocked and setLocked call goes through
 * TraceAspect.aroundMethodOperate. Each call passes a closure that holds this appliance, the
 * sensor and a join point, and the closure's run calls back into one of the static helpers here.
 * The join point static parts are set once in the class initializer, and each sensor call here
 * happens only after isConnect() returns true.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dexafree.materialList.cards.BasicListCard;
import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.CustomListCard;
import com.renbenix.mainaplication.view.CustomSwitchCard;
import com.renbenix.mainapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class IndutionApliace extends ElericApliace {
    /** aspectj **/
    private static JoinPoint.StaticPart isLockedOnClickPoint = null;
    /**
     * Both setLocked parts describe the same method; onClick's unlock branch uses setUnlockedPoint
     * and its lock branch uses setLockedPoint.
     */
    private static JoinPoint.StaticPart setUnlockedPoint = null;
    private static JoinPoint.StaticPart setLockedPoint = null;
    private static JoinPoint.StaticPart isLockedStatusPoint = null;
    private static JoinPoint.StaticPart isLockedSwitchCardPoint = null;
    private ISensorDevices sensor;

    static {
        // This block comes after the fields' = null initializers in source order, so it runs after
        // them and its assignments stick. Placing it above those declarations would leave every
        // part null.
        initJoinPoints();
    }

    /**
     * Sets the name from the INDUTION constant and runs init() before assigning type, so type is
     * not yet INDUTION while init() runs.
     */
    public IndutionApliace() {
        super(ElericApliasType.INDUTION.name());
        init();
        this.type = ElericApliasType.INDUTION;
    }

    public IndutionApliace(DeviceObjs deviceObjs) {
        this();
        init(deviceObjs);
    }

    /**
     * Builds five call descriptions against ISensorDevices: three for isLocked and two for
     * setLocked(boolean).
     */
    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("IndutionApliace.java", IndutionApliace.class);
        isLockedOnClickPoint = joinPointFactory.makeSJP("method-call",
                joinPointFactory.makeMethodSig("601", "isLocked", "com.renbenix.mainaplication.inf.ISensorDevices",
                        "", "", "", "boolean"), 54);
        setUnlockedPoint = joinPointFactory.makeSJP("method-call",
                joinPointFactory.makeMethodSig("601", "setLocked", "com.renbenix.mainaplication.inf.ISensorDevices",
                        "boolean", "arg0", "", "void"), 55);
        setLockedPoint = joinPointFactory.makeSJP("method-call",
                joinPointFactory.makeMethodSig("601", "setLocked", "com.renbenix.mainaplication.inf.ISensorDevices",
                        "boolean", "arg0", "", "void"), 57);
        isLockedStatusPoint = joinPointFactory.makeSJP("method-call",
                joinPointFactory.makeMethodSig("601", "isLocked", "com.renbenix.mainaplication.inf.ISensorDevices",
                        "", "", "", "boolean"), 74);
        isLockedSwitchCardPoint = joinPointFactory.makeSJP("method-call",
                joinPointFactory.makeMethodSig("601", "isLocked", "com.renbenix.mainaplication.inf.ISensorDevices",
                        "", "", "", "boolean"), 107);
    }

    /**
     * These five helpers are the closure targets. SetLockStateClosure and ApplyLockStateClosure
     * reach the two setters, and the three read closures reach readLockState, readLockStatus and
     * readLockFlag. Each helper only forwards to the sensor, so the separate names just tell which
     * closure calls in.
     */
    static final void setLockState(IndutionApliace outerInstance, ISensorDevices sensor, boolean locked, JoinPoint joinPoint) {
        sensor.setLocked(locked);
    }

    static final boolean readLockState(IndutionApliace outerInstance, ISensorDevices sensor, JoinPoint joinPoint) {
        return sensor.isLocked();
    }

    static final void applyLockState(IndutionApliace outerInstance, ISensorDevices sensor, boolean locked, JoinPoint joinPoint) {
        sensor.setLocked(locked);
    }

    static final boolean readLockStatus(IndutionApliace outerInstance, ISensorDevices sensor, JoinPoint joinPoint) {
        return sensor.isLocked();
    }

    static final boolean readLockFlag(IndutionApliace outerInstance, ISensorDevices sensor, JoinPoint joinPoint) {
        return sensor.isLocked();
    }

    @Override
    public boolean getStatus() {
        boolean locked;
        // When not connected, the sensor is never touched and false is reported.
        if (isConnect()) {
            // isLocked() is routed through TraceAspect
            ISensorDevices sensorDevice = (ISensorDevices) owerDevice;
            JoinPoint point = Factory.makeJP(isLockedStatusPoint, this, sensorDevice);
            TraceAspect aspect = TraceAspect.getInstance();
            // The order must match the indexes IndutionApliace$ReadLockStatusClosure reads: appliance,
            // sensor, join point.
            Object[] args = {this, sensorDevice, point};
            // The aspect returns an Object, which Conversions.booleanValue unboxes into the
            // reported status.
            locked = Conversions.booleanValue(aspect.aroundMethodOperate(
                    new IndutionApliace$ReadLockStatusClosure(args).linkClosureAndJoinPoint(4112)));
        } else {
            locked = false;
        }
        return locked;
    }

    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            // toggles the lock state; both calls are routed through TraceAspect
            ISensorDevices sensorDevice = (ISensorDevices) owerDevice;
            JoinPoint point = Factory.makeJP(isLockedOnClickPoint, this, sensorDevice);
            TraceAspect aspect = TraceAspect.getInstance();
            Object[] args = {this, sensorDevice, point};
            // Toggle: a locked sensor is sent setLocked(false) through SetLockStateClosure, and an
            // unlocked one is sent setLocked(true) through ApplyLockStateClosure. The branches
            // differ only in the flag, the closure class and the static part.
            if (Conversions.booleanValue(aspect.aroundMethodOperate(
                    new IndutionApliace$ReadLockStateClosure(args).linkClosureAndJoinPoint(4112)))) {
                ISensorDevices target = (ISensorDevices) owerDevice;
                // The join point carries the boxed false as the call's argument, matching slot 2
                // of setArgs.
                JoinPoint setPoint = Factory.makeJP(setUnlockedPoint, this, target, Conversions.booleanObject(false));
                TraceAspect setAspect = TraceAspect.getInstance();
                Object[] setArgs = {this, target, Conversions.booleanObject(false), setPoint};
                setAspect.aroundMethodOperate(new IndutionApliace$SetLockStateClosure(setArgs).linkClosureAndJoinPoint(4112));
            } else {
                ISensorDevices target = (ISensorDevices) owerDevice;
                JoinPoint setPoint = Factory.makeJP(setLockedPoint, this, target, Conversions.booleanObject(true));
                TraceAspect setAspect = TraceAspect.getInstance();
                Object[] setArgs = {this, target, Conversions.booleanObject(true), setPoint};
                setAspect.aroundMethodOperate(new IndutionApliace$ApplyLockStateClosure(setArgs).linkClosureAndJoinPoint(4112));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public ArrayList<Card> getCustomCard(Activity activity, FragmentManager fragmentManager) {
        // Keeps the parent's cards first, then appends the switch card and the log card in that
        // order.
        ArrayList<Card> arrayList = super.getCustomCard(activity, fragmentManager);
        arrayList.add(createSwitchCard(activity));
        arrayList.add(createLogCard(activity));
        return arrayList;
    }

    private CustomSwitchCard createSwitchCard(Context context) {
        CustomSwitchCard switchCard = new CustomSwitchCard(context, context.getString(R.string.indution_status),
                context.getString(R.string.unIndution_status));
        // The initial checked state is read only when connected; otherwise the card keeps its
        // default. The listeners are attached either way and check the connection themselves.
        if (isConnect()) {
            ISensorDevices sensorDevice = (ISensorDevices) owerDevice;
            JoinPoint point = Factory.makeJP(isLockedSwitchCardPoint, this, sensorDevice);
            TraceAspect aspect = TraceAspect.getInstance();
            Object[] args = {this, sensorDevice, point};
            switchCard.setChecked(Conversions.booleanValue(aspect.aroundMethodOperate(
                    new IndutionApliace$ReadLockFlagClosure(args).linkClosureAndJoinPoint(4112))));
        }
        // The click listener holds the card itself so it can set the checked state after toggling.
        switchCard.setClickListener(new IndutionApliace$LockCardClickListener(this, switchCard));
        // Gives the card a status callback that returns the lock state, or false when
        // disconnected.
        switchCard.setStatusListener(new IndutionApliace$LockStatusListener(this));
        return switchCard;
    }

    private BasicListCard createLogCard(Context context) {
        CustomListCard basicListCard = new CustomListCard(context);
        basicListCard.setTitle(context.getString(R.string.warning_log));
        basicListCard.setDismissible(false);
        basicListCard.setDividerVisible(false);
        // Lists the records that queryImportantByMac returns for this appliance's MAC, read once
        // when the card is built.
        MyAdapter adapter = new MyAdapter(AllRecordDB.getInstance().queryImportantByMac(getMac()), context);
        basicListCard.setAdapter(adapter);
        return basicListCard;
    }

    @Override
    public String getDescrbtion() {
        // Prefers the description from the third-party device registry and falls back to getName
        // when no device is registered for this MAC. getDevice is called twice, once for the check
        // and once for the value.
        return ThirdPartDeviceManager.getInstance().getDevice(getMac()) != null ?
                ThirdPartDeviceManager.getInstance().getDevice(getMac()).getDescription() : getName();
    }

    /**
     * Adapter for the warning-log list; each row shows one record's timestamp.
     */
    public class MyAdapter extends BaseAdapter {
        private final Context context;
        private final List<RecordModel> records;
        final SimpleDateFormat dateFormat;

        public MyAdapter(List<RecordModel> records, Context context) {
            this.records = records;
            this.context = context;
            // The date pattern comes from R.string.date with the default locale and is fixed when
            // the adapter is created.
            dateFormat = new SimpleDateFormat(context.getString(R.string.date), Locale.getDefault());
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the record; getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final RecordModel recordModel = records.get(i);
            View v = LayoutInflater.from(context).inflate(R.layout.record_item_info, viewGroup, false);
            TextView title = (TextView) v.findViewById(R.id.text);
            TextView content = (TextView) v.findViewById(R.id.text2);
            // The title gets the formatted timestamp. The type text is set on the second view but
            // hidden with GONE, so only the date is visible.
            title.setText(dateFormat.format(recordModel.timestamp));
            content.setText(recordModel.type);
            content.setVisibility(View.GONE);
            return v;
        }
    }
}
