/*
 * Represents a multi-port switch appliance whose status and actions go through the owning device,
 * cast to IMulitiISwitchDevice. getStatus asks that device whether it is open, passing the call
 * through TraceAspect's around advice using IsOpenedClosure and a static join point. onClick opens
 * ApliaceContentActivity for this appliance. The options menu appears only for the tag
 * FKEY_TAG_AUTOCREATED and lets the user pick a port, name and room, then saves a new
 * MulitySwitchItemApliace for that port. Both status and click handling require isConnect() to be
 * true.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainapp.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MulitySwitchApliace extends SwitchElericApliace {
    /**
     * Set from owerDevice each time the add menu item is chosen, then used for its port count.
     */
    private IMulitiISwitchDevice switchDevice;

    /**
     * Builds the appliance from a stored device record, after the no-argument setup, by passing
     * the record and the MULITY_SWITCH type to the inherited init methods.
     */
    public MulitySwitchApliace(DeviceObjs obj) {
        this();
        init();
        init(obj);
        init(obj, ElericApliasType.MULITY_SWITCH);
    }

    public MulitySwitchApliace() {
        super(ElericApliasType.MULITY_SWITCH.name());
        init();
    }

    @Override
    public String getDescrbtion() {
        // The description is left empty when no device is registered under this MAC.
        DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(getMac());
        return (ownerDevice != null ? ownerDevice.getDescription() : "") + " " + MyApplication.context.getString(R.string.socket) + " " + MyApplication.context.getString(R.string.port) + getTag();
    }

    /**
     * Static description of the isOpened() call that getStatus hands to TraceAspect together with
     * its closure; the static block below sets it once, at class load.
     */
    private static final JoinPoint.StaticPart isOpenedJoinPoint;
    /**
     * Body run by IsOpenedClosure, so this device query is the call the around advice wraps.
     */
    private boolean isDeviceOpened(IMulitiISwitchDevice device) {
        return device.isOpened();
    }

    static {
        Factory factory = new Factory("MulitySwitchApliace.java", MulitySwitchApliace.class);
        isOpenedJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("601", "isOpened", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "", "", "", "boolean"), 59);
    }

    /**
     * Returns false without touching the device when not connected. Otherwise owerDevice must be
     * an IMulitiISwitchDevice, or the cast throws ClassCastException. The advice returns a boxed
     * Boolean, which Conversions.booleanValue unboxes.
     */
    @Override
    public boolean getStatus() {
        boolean resullt=false;
        if(this.isConnect()){
            final IMulitiISwitchDevice owerDevice= (IMulitiISwitchDevice) this.owerDevice;
            // isOpened() is run through the around advice of TraceAspect
            resullt= Conversions.booleanValue(TraceAspect.getInstance().aroundMethodOperate((new IsOpenedClosure(new Object[]{this, owerDevice, Factory.makeJP(isOpenedJoinPoint, this, owerDevice)})).linkClosureAndJoinPoint(4112)));
        }
        return resullt;
    }

    @Override
    public void onClick(Activity activity) {
        // Does nothing when disconnected; otherwise the content screen finds this appliance by the
        // id sent as the elericID extra.
        if(this.isConnect()){
            Intent intent=new Intent();
            intent.setClass(activity, ApliaceContentActivity.class);
            intent.putExtra("elericID",this.getId());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // TextUtils.isEmpty guards against a null tag before equals; only appliances tagged
        // FKEY_TAG_AUTOCREATED get the add button.
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("FKEY_TAG_AUTOCREATED"))
            inflater.inflate(R.menu.sigle_add_btn, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, Activity activity) {
        // Only menu_add is handled here; every item, menu_add included, still reaches the
        // superclass call below, whose result is returned.
        switch (item.getItemId()) {
            case R.id.menu_add:
                switchDevice = (IMulitiISwitchDevice) owerDevice;
                // The dialog offers as many ports as the device reports. Each selection saves a
                // new MulitySwitchItemApliace for the same owner device, tagged with the chosen
                // port and carrying the picked name, image and type.
                ApliaceBuilder.create().showRoomAndDeviceDialogWithPort(activity, switchDevice.getPortCount(), new ApliaceBuilder.SetRoomAndDeviceNamesListen() {
                    @Override
                    public void onRoomAndDeviceSelected(String portTag, Values values) {
                        ElericApliace apliance = new MulitySwitchItemApliace(owerDevice);
                        apliance.setDeviceType(ElericApliasType.MULITY_SWITCH_ITEM.name());
                        apliance.setName(values.name);
                        apliance.setImageID(values.imageId);
                        apliance.setType(values.type);
                        apliance.setTag(portTag);
                        apliance.save();
                    }
                });
        }
        return super.onOptionsItemSelected(item, activity);
    }

    /**
     * Closure whose state is {this, device, join point}; run ignores its argument and returns
     * isDeviceOpened boxed as a Boolean.
     */
    @SuppressWarnings("all")
    public static class IsOpenedClosure extends AroundClosure {
        public IsOpenedClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            return Conversions.booleanObject(((MulitySwitchApliace)state[0]).isDeviceOpened((IMulitiISwitchDevice)state[1]));
        }
    }
}
