/*
 * Wraps a whole-device isOpened read: state holds the item, an ISwitchDevice and the JoinPoint,
 * with no channel index, and run forwards them to isDeviceOpened.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MulitySwitchItemApliace$IsDeviceOpenedClosure extends AroundClosure {
    public MulitySwitchItemApliace$IsDeviceOpenedClosure(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] args = this.state;
        MulitySwitchItemApliace ajc$this = (MulitySwitchItemApliace) args[0];
        boolean flag = MulitySwitchItemApliace.isDeviceOpened(ajc$this, (ISwitchDevice) args[1],
                (JoinPoint) args[2]);
        // The flag is boxed because run must return an Object.
        return Conversions.booleanObject(flag);
    }
}
