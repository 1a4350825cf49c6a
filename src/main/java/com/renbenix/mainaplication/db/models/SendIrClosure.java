/*
 * Around closure whose run unpacks its state (owner, IR device, command string, join point), calls
 * DeviceObjs.sendIr and returns its boolean result boxed.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SendIrClosure extends AroundClosure {

    public SendIrClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(DeviceObjs.sendIr((DeviceObjs) state[0], (IRDevices) state[1], (String) state[2], (JoinPoint) state[3]));
    }
}
