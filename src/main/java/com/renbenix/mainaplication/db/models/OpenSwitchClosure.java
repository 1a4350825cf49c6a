/*
 * Around closure whose run unpacks its state (owner, switch device, join point) and calls
 * DeviceObjs.openSwitch to turn the switch on; it returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenSwitchClosure extends AroundClosure {

    public OpenSwitchClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DeviceObjs.openSwitch((DeviceObjs) state[0], (ISwitchDevice) state[1], (JoinPoint) state[2]);
        return null;
    }
}
