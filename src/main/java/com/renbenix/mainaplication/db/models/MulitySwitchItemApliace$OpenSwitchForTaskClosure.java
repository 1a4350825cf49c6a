/*
 * Runs the open for the FKEY_SWITCH_OPEN task, passing the state's item, device, unboxed index and
 * JoinPoint to openSwitchForTask.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$OpenSwitchForTaskClosure extends AroundClosure {
    public MulitySwitchItemApliace$OpenSwitchForTaskClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        // This call happens only if traceJoinPoint proceeds on the linked join point.
        MulitySwitchItemApliace.openSwitchForTask((MulitySwitchItemApliace) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return null;
    }
}
