/*
 * Reads a channel's state for the FKEY_SWITCH_CHANGE task: state holds the item, device, boxed
 * index and JoinPoint, which run passes to readSwitchStatusForChange.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$ReadSwitchStatusForChangeClosure extends AroundClosure {
    public MulitySwitchItemApliace$ReadSwitchStatusForChangeClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace ajc$this = (MulitySwitchItemApliace) args[0];
        boolean flag = MulitySwitchItemApliace.readSwitchStatusForChange(ajc$this,
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        // doTask unboxes this value; true selects the close closure and false the open closure.
        return Conversions.booleanObject(flag);
    }
}
