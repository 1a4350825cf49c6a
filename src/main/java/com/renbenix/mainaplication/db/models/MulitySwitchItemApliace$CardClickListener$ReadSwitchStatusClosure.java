/*
 * Wraps the click listener's traced getStatus call as a closure. onClick fills the state array,
 * links the closure to its join point and hands it to TraceAspect.traceJoinPoint. When run is
 * invoked, it casts the state back and calls readSwitchStatus, which asks the device for that
 * channel's status.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Reads the channel status through $CardClickListener.readSwitchStatus. The state order is listener, device, boxed
 * index, JoinPoint; the run argument is ignored.
 */
public class MulitySwitchItemApliace$CardClickListener$ReadSwitchStatusClosure extends AroundClosure {
    public MulitySwitchItemApliace$CardClickListener$ReadSwitchStatusClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace$CardClickListener ajc$this = (MulitySwitchItemApliace$CardClickListener) args[0];
        boolean flag = MulitySwitchItemApliace$CardClickListener.readSwitchStatus(ajc$this,
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        // The result is boxed because run returns Object, and onClick unboxes it again with
        // Conversions.booleanValue.
        return Conversions.booleanObject(flag);
    }
}
