package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$2$ReadSwitchStatusClosure extends AroundClosure {
    public MulitySwitchItemApliace$2$ReadSwitchStatusClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace$2 ajc$this = (MulitySwitchItemApliace$2) args[0];
        boolean flag = MulitySwitchItemApliace$2.readSwitchStatus(ajc$this,
                (IMulitiISwitchDevice) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        return Conversions.booleanObject(flag);
    }
}
