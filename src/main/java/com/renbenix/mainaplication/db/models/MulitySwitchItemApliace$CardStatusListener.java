/*
 * Answers the switch card's status query with the on state of the item's channel, read through a
 * traced call. isUpdated takes the owner device and the current switchIndex and makes a join point
 * from the static part built at class load. It then passes a ReadSwitchStatusClosure to
 * TraceAspect, and the closure's run calls readSwitchStatus, which asks device.getStatus(index).
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Status source for the switch card: reports the on state of the item's channel.
 */
class MulitySwitchItemApliace$CardStatusListener implements IOnStatusUpdated {
    final MulitySwitchItemApliace this$0;
    /**
     * Static part describing the getStatus(int) call on IMulitiISwitchDevice; it stays null until
     * ajc$preClinit assigns it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;


    MulitySwitchItemApliace$CardStatusListener(MulitySwitchItemApliace this$0) {
        this.this$0 = this$0;

    }


    static {
        // Runs at class load, so ajc$tjp_0 is set before any isUpdated call hands it to
        // Factory.makeJP.
        ajc$preClinit();
    }


    @Override
    public boolean isUpdated() {
        // Returns false while disconnected without asking the device.
        if (!this.this$0.isConnect()) return false;
        IMulitiISwitchDevice iMulitiISwitchDevice = (IMulitiISwitchDevice) this.this$0.owerDevice;
        // The channel is read at each call, so it follows the item's current tag.
        int index = this.this$0.switchIndex;
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, iMulitiISwitchDevice, Conversions.intObject(index));
        // The state array order must match the indexes the closure casts: listener, device, boxed
        // index, join point.
        return Conversions.booleanValue(TraceAspect.aspectOf().traceJoinPoint(new MulitySwitchItemApliace$CardStatusListener$ReadSwitchStatusClosure(
                new Object[]{this, iMulitiISwitchDevice, Conversions.intObject(index), joinPoint}).linkClosureAndJoinPoint(4112)));
    }


    private static void ajc$preClinit() {
        Factory factory = new Factory(
                "MulitySwitchItemApliace.java", MulitySwitchItemApliace$CardStatusListener.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("601", "getStatus", "com.renbenix.mainaplication.inf.IMulitiISwitchDevice", "int", "arg0", "", "boolean"), 115);
    }


    static final boolean readSwitchStatus(MulitySwitchItemApliace$CardStatusListener ajc$this, IMulitiISwitchDevice device, int index, JoinPoint joinPoint) {
        return device.getStatus(index);
    }
}
