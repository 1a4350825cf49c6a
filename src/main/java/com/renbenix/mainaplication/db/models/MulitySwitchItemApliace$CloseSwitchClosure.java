/*
 * Runs the close step of MulitySwitchItemApliace.onClick, forwarding the item, device, unboxed
 * index and JoinPoint held in state to closeSwitch.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$CloseSwitchClosure extends AroundClosure {
    public MulitySwitchItemApliace$CloseSwitchClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        // run ignores its arguments parameter and uses only the state given at construction.
        Object[] args = this.state;
        MulitySwitchItemApliace.closeSwitch((MulitySwitchItemApliace) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return null;
    }
}
