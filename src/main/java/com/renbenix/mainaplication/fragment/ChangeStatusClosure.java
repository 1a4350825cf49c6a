/*
 * Packages a pending changeStatus call so TraceAspect can run it. The state array holds the
 * ChangeStatusClickListener, the device and the join point, in that order. run unpacks them and
 * forwards them to MulitySwitchControllerFragment.changeStatus, then returns null because that
 * call returns nothing.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeStatusClosure extends AroundClosure {
    public ChangeStatusClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MulitySwitchControllerFragment.ChangeStatusClickListener listener = (MulitySwitchControllerFragment.ChangeStatusClickListener) state[0];
        IMulitiISwitchDevice id = (IMulitiISwitchDevice) state[1];
        JoinPoint jointPoint = (JoinPoint) state[2];
        MulitySwitchControllerFragment.changeStatus(listener, id, jointPoint);
        return null;
    }
}
