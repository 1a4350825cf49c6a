/*
 * Toggles one channel of the outer item's owner device when its switch card is clicked. If the
 * outer item is connected, the channel's status is read first. The channel is then closed when it
 * reads on, or opened when it reads off. Each device call is packed with its arguments into a
 * closure plus a JoinPoint from one of the static parts, and that pair is run through
 * TraceAspect.traceJoinPoint. The static helpers at the end of the class make the real device
 * calls.
 */
package com.renbenix.mainaplication.db.models;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class MulitySwitchItemApliace$CardClickListener implements View.OnClickListener {
    /**
     * Outer item; owerDevice and switchIndex are read from it at each click, so a tag change made
     * after the card is built takes effect on the next click.
     */
    final MulitySwitchItemApliace this$0;
    /**
     * Static parts filled by ajc$preClinit in the static block: tjp_0 for the status read, tjp_1
     * for close, tjp_2 for open.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;


    MulitySwitchItemApliace$CardClickListener(MulitySwitchItemApliace this$0) {
        this.this$0 = this$0;
    }


    static {
        ajc$preClinit();
    }


    @Override
    public void onClick(View view) {
        // A disconnected item ignores the click.
        if (this.this$0.isConnect()) {
            IMulitiISwitchDevice iMulitiISwitchDevice =(IMulitiISwitchDevice)this.this$0.owerDevice;
            int index = this.this$0.switchIndex;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, iMulitiISwitchDevice, Conversions.intObject(index));
            // Example: channel 2 reading true leads to CloseSwitchClosure and device.close(2);
            // reading false leads to OpenSwitchClosure and device.open(2).
            boolean opened = Conversions.booleanValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CardClickListener$ReadSwitchStatusClosure(
                    new Object[]{this, iMulitiISwitchDevice, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112)));

            IMulitiISwitchDevice targetDevice = (IMulitiISwitchDevice) this.this$0.owerDevice;
            int targetIndex = this.this$0.switchIndex;
            if (opened) {
                JoinPoint closeJoinPoint = Factory.makeJP(ajc$tjp_1, this, targetDevice, Conversions.intObject(targetIndex));
                TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CardClickListener$CloseSwitchClosure(
                        new Object[]{this, targetDevice, Conversions.intObject(targetIndex), closeJoinPoint}).linkClosureAndJoinPoint(4112));
            } else {
                JoinPoint openJoinPoint = Factory.makeJP(ajc$tjp_2, this, targetDevice, Conversions.intObject(targetIndex));
                TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CardClickListener$OpenSwitchClosure(
                        new Object[]{this, targetDevice, Conversions.intObject(targetIndex), openJoinPoint}).linkClosureAndJoinPoint(4112));
            }
        }
    }


    private static void ajc$preClinit() {
        Factory factory = new Factory("MulitySwitchItemApliace.java", MulitySwitchItemApliace$CardClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "boolean"), 101);
        ajc$tjp_1 = factory.makeSJP("method-call", factory.makeMethodSig("601", "close", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "void"), 102);
        ajc$tjp_2 = factory.makeSJP("method-call", factory.makeMethodSig("601", "open", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "void"), 104);
    }


    /**
     * Each helper makes exactly one device call with the given index; closeSwitch and openSwitch
     * are what this listener's CloseSwitchClosure and OpenSwitchClosure run.
     */
    static final boolean readSwitchStatus(MulitySwitchItemApliace$CardClickListener ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        return device.getStatus(index);
    }


    static final void closeSwitch(MulitySwitchItemApliace$CardClickListener ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.close(index);
    }


    static final void openSwitch(MulitySwitchItemApliace$CardClickListener ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        device.open(index);
    }
}
