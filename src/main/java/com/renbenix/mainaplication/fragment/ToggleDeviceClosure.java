/*
 * Wraps changeStatus for TraceAspect. run takes the listener, device and join point from the state
 * passed at construction and calls toggleDevice.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IHightLightDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToggleDeviceClosure extends AroundClosure {
    public ToggleDeviceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToggleClickListener listener = (ToggleClickListener) state[0];
        IHightLightDevice device = (IHightLightDevice) state[1];
        JoinPoint point = (JoinPoint) state[2];
        ToggleClickListener.toggleDevice(listener, device, point);
        // The wrapped call is void, so run returns null.
        return null;
    }
}
