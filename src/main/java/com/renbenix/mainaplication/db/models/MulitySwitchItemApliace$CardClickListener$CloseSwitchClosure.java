package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closes the channel through $CardClickListener.closeSwitch, using the state set at construction in the order
 * listener, device, boxed index, JoinPoint.
 */
public class MulitySwitchItemApliace$CardClickListener$CloseSwitchClosure extends AroundClosure {
    public MulitySwitchItemApliace$CardClickListener$CloseSwitchClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace$CardClickListener.closeSwitch((MulitySwitchItemApliace$CardClickListener) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return null;
    }
}
