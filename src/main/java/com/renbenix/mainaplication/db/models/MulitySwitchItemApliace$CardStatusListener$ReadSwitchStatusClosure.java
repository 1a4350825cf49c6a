/*
 * Carries the status listener's traced getStatus call as a closure. isUpdated packs the listener,
 * device, boxed channel index and join point into the state array.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$CardStatusListener$ReadSwitchStatusClosure extends AroundClosure {
    public MulitySwitchItemApliace$CardStatusListener$ReadSwitchStatusClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace$CardStatusListener ajc$this = (MulitySwitchItemApliace$CardStatusListener) args[0];
        // Each cast and the unboxing depend on that exact order, and a mismatch throws
        // ClassCastException.
        boolean flag = MulitySwitchItemApliace$CardStatusListener.readSwitchStatus(ajc$this,
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        // The result is boxed to fit run's Object return, and isUpdated unboxes it as its answer.
        return Conversions.booleanObject(flag);
    }
}
