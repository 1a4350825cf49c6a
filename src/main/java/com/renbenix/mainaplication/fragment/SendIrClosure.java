/*
 * Wraps an IRDevices.sendIR call for TraceAspect. run takes the listener, devices, command name
 * and join point from the state given at construction, calls SendIrSelectListener.sendIr and
 * returns its boolean boxed.
 */
package com.renbenix.mainaplication.fragment;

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
        // The slot order must match the array built in SendIrSelectListener.onSelect; run's own
        // argument is ignored.
        Object[] state = this.state;
        SendIrSelectListener listener = (SendIrSelectListener) state[0];
        IRDevices devices = (IRDevices) state[1];
        String code = (String) state[2];
        JoinPoint point = (JoinPoint) state[3];
        return Conversions.booleanObject(SendIrSelectListener.sendIr(listener, devices, code, point));
    }
}
