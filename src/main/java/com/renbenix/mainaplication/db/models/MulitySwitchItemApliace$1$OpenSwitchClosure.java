package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Opens the channel through $1.openSwitch, using the state set at construction in the order
 * listener, device, boxed index, JoinPoint.
 */
public class MulitySwitchItemApliace$1$OpenSwitchClosure extends AroundClosure {
    public MulitySwitchItemApliace$1$OpenSwitchClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace$1.openSwitch((MulitySwitchItemApliace$1) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return null;
    }
}
