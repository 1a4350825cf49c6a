/*
 * Around closure whose run unpacks its state (listener, multi-switch device, boxed port index,
 * join point), calls PortClickListener.getPortStatus and returns the result boxed with
 * Conversions.booleanObject.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PortStatusClosure extends AroundClosure {

    public PortStatusClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(PortClickListener.getPortStatus((PortClickListener) state[0], (IMulitiISwitchDevice) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
