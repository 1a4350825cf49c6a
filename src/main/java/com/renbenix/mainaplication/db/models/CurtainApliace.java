/*
 * Models a curtain appliance whose commands reach an ICurtain device through TraceAspect. Each
 * device call builds a join point from a static part set up once in the static block, packs the
 * appliance, the device and any argument into a state array, and hands the matching closure to
 * TraceAspect.traceCall. The closure's run then calls one of the static helpers, which invoke the
 * device. The code casts owerDevice to ICurtain only after isConnect returns true, so a device
 * call is attempted only while connected.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.base.MyApplication;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ICurtain;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class CurtainApliace extends ElericApliace {
    // Join points for the ICurtain calls that are routed through TraceAspect.
    private static JoinPoint.StaticPart isOpenedCall;
    private static JoinPoint.StaticPart stopCall;
    private static JoinPoint.StaticPart openCall;
    private final int timeout = 6000;
    long lastTime;
    /**
     * Written only by getStatus; doTask casts owerDevice again instead of reading this field.
     */
    ICurtain curtain;

    static {
        initJoinPoints();
    }

    /**
     * Registers the appliance under the CURTAIN type name before init; the other constructors
     * chain to this one and then apply init(o) and init(o, type), in that order.
     */
    public CurtainApliace() {
        super(ElericApliasType.CURTAIN.name());
        init();
    }

    public CurtainApliace(DeviceObjs o) {
        this();
        init(o);
    }

    public CurtainApliace(DeviceObjs o, ElericApliasType type) {
        this(o);
        init(o, type);
    }

    /**
     * Runs once when the class loads; each static part describes an ICurtain method call by name,
     * declaring type, parameter types and names, and return type, and the values passed to
     * Factory.makeJP later must match that parameter list.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CurtainApliace.java", CurtainApliace.class);
        isOpenedCall = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.ICurtain", "", "", "", "boolean"), 91);
        stopCall = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "stop", "com.renbenix.mainaplication.inf.ICurtain", "", "", "", "void"), 117);
        openCall = factory.makeSJP("method-call",
                factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.ICurtain", "float", "arg0", "", "void"), 123);
    }

    /**
     * These helpers take the same values the closures hold in their state arrays, but only the
     * device is used; the appliance and join point arguments are ignored.
     */
    static final void openCurtain(CurtainApliace apliace, ICurtain curtain, float level, JoinPoint point) {
        curtain.open(level);
    }

    static final boolean isCurtainOpened(CurtainApliace apliace, ICurtain curtain, JoinPoint point) {
        return curtain.isOpened();
    }

    static final void stopCurtain(CurtainApliace apliace, ICurtain curtain, JoinPoint point) {
        curtain.stop();
    }

    /**
     * The literal title FKEY_SWITCH_STOP stops the curtain; any other title must be JSON with a
     * string key and an int value, and that value is passed to open as a float level, so
     * {"key":"k","value":50} opens to 50.0. A null title throws at the equals check.
     */
    @Override
    public void doTask(Task task, IOnDeviceExcuteListen iOnDeviceExcuteListen) {
        String title = task.getTitle();
        // isConnect sets owerDevice; with no found device the super call reports the failure.
        if (!isConnect()) {
            super.doTask(task, iOnDeviceExcuteListen);
            return;
        }
        if (title.equals("FKEY_SWITCH_STOP")) {
            ICurtain target = (ICurtain) this.owerDevice;
            JoinPoint point = Factory.makeJP(stopCall, this, target);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, target, point};
            // traceCall receives the closure linked to its join point; stopCurtain runs only if
            // the aspect proceeds through the closure's run.
            aspect.traceCall(new CurtainApliace$StopClosure(state).linkClosureAndJoinPoint(4112));
        } else
            try {
                JSONObject js = new JSONObject(title);
                // Only a presence check: a missing key, a missing or non-numeric value, or a title
                // that is not JSON throws JSONException and falls back to the super call.
                js.getString("key");
                int vale = js.getInt("value");
                ICurtain target = (ICurtain) this.owerDevice;
                // The int is widened to float and boxed twice, once for the join point and once
                // for slot 2 of the state array, which OpenClosure unboxes.
                float level = vale;
                JoinPoint point = Factory.makeJP(openCall, this, target, Conversions.floatObject(level));
                TraceAspect aspect = TraceAspect.aspectOf();
                Object[] state = {this, target, Conversions.floatObject(level), point};
                aspect.traceCall(new CurtainApliace$OpenClosure(state).linkClosureAndJoinPoint(4112));
            } catch (JSONException e) {
                e.printStackTrace();
                super.doTask(task, iOnDeviceExcuteListen);
            }
    }

    @Override
    public ArrayList<Card> getCustomCard(Activity context, FragmentManager fmanger) {
        return super.getCustomCard(context, fmanger);

    }

    /**
     * When the MAC is configured in ThirdPartDeviceManager, the text is the device description, a
     * space and the ir_device string; otherwise it is the fixed label unknow device.
     */
    @Override
    public String getDescrbtion() {
        return ThirdPartDeviceManager.getInstance().isConfigured(getMac()) ? ThirdPartDeviceManager.getInstance().getDevice(getMac()).getDescription() + " " + MyApplication.context.getString(R.string.ir_device) : "unknow device";
    }


    /**
     * Starts at true, so a disconnected curtain reports open; when connected it caches owerDevice
     * in curtain and returns the isOpened result, unboxed from what traceCall returns.
     */
    @Override
    public boolean getStatus() {
        boolean s = true;
        if (isConnect()) {
            curtain = (ICurtain) this.owerDevice;
            ICurtain target = curtain;
            JoinPoint point = Factory.makeJP(isOpenedCall, this, target);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, target, point};
            s = Conversions.booleanValue(aspect.traceCall(new CurtainApliace$IsOpenedClosure(state).linkClosureAndJoinPoint(4112)));
        }
        return s;
    }


    @Override
    public boolean isConnect() {
        return super.isConnect();
    }

    /**
     * Opens ApliaceContentActivity with this appliance's id as the elericID extra; a click while
     * disconnected does nothing.
     */
    @Override
    public void onClick(Activity activity) {
        if (isConnect()) {
            Intent in = new Intent();
            in.setClass(activity, ApliaceContentActivity.class);
            in.putExtra("elericID", this.getId());
            activity.startActivity(in);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, Activity context) {
        return super.onOptionsItemSelected(item, context);

    }
}
