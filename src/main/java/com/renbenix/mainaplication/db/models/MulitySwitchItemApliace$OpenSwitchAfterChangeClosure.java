/*
 * Runs the open step of FKEY_SWITCH_CHANGE, which is taken when the channel reads off. Its state
 * holds the item, device, boxed index and JoinPoint, in that order, for openSwitchAfterChange.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$OpenSwitchAfterChangeClosure extends AroundClosure {
    public MulitySwitchItemApliace$OpenSwitchAfterChangeClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace.openSwitchAfterChange((MulitySwitchItemApliace) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        // Null is returned for the void open; doTask discards it.
        return null;
    }
}
