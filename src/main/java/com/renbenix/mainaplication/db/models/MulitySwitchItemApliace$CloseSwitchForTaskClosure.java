/*
 * Runs the close for the FKEY_SWITCH_CLOSE task by passing the state array's item, device, unboxed
 * index and JoinPoint to closeSwitchForTask.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$CloseSwitchForTaskClosure extends AroundClosure {
    public MulitySwitchItemApliace$CloseSwitchForTaskClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        // This runs only when traceJoinPoint proceeds on the join point linked to this closure.
        MulitySwitchItemApliace.closeSwitchForTask((MulitySwitchItemApliace) args[0],
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return null;
    }
}
