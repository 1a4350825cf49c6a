/*
 * Wraps the isOpened call so TraceAspect can run it as around advice. run reads the fragment,
 * device and join point captured at construction, calls isDeviceOpened and boxes the boolean.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IHightLightDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LightStatusClosure extends AroundClosure {
    public LightStatusClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its argument and uses the captured state, so callers must build the array in
        // this slot order.
        Object[] state = this.state;
        LightControllerFragment fragment = (LightControllerFragment) state[0];
        IHightLightDevice device = (IHightLightDevice) state[1];
        JoinPoint point = (JoinPoint) state[2];
        return Conversions.booleanObject(LightControllerFragment.isDeviceOpened(fragment, device, point));
    }
}
