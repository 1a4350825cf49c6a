/*
 * Around closure whose run unpacks its state (listener, multi-switch device, boxed port index,
 * join point) and calls PortClickListener.closePort, unboxing the index with Conversions.intValue;
 * it returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ClosePortClosure extends AroundClosure {

    public ClosePortClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PortClickListener.closePort((PortClickListener)state[0],(IMulitiISwitchDevice) state[1],Conversions.intValue(state[2]),(JoinPoint) state[3]);
        return null;
    }
}
