/*
 * Runs the open step of MulitySwitchItemApliace.onClick, handing the item, device, unboxed index
 * and JoinPoint from state to openSwitch.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$OpenSwitchClosure extends AroundClosure {
    public MulitySwitchItemApliace$OpenSwitchClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        // The arguments parameter is ignored; only the state from construction is used.
        Object[] args = this.state;
        MulitySwitchItemApliace.openSwitch((MulitySwitchItemApliace) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return null;
    }
}
