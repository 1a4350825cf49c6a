/*
 * Lets TraceAspect read a port's status while a cell is bound. The state array holds the
 * ViewHolder, the device, the boxed port index and the join point. run calls
 * ViewHolder.readSwitchStatus and boxes the result, which bind unboxes to pick the on or off
 * styling.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewHolderStatusClosure extends AroundClosure {
    public ViewHolderStatusClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MulitySwitchControllerFragment.MyAdapter.ViewHolder holder = (MulitySwitchControllerFragment.MyAdapter.ViewHolder) state[0];
        IMulitiISwitchDevice id = (IMulitiISwitchDevice) state[1];
        int position = Conversions.intValue(state[2]);
        JoinPoint jointPoint = (JoinPoint) state[3];
        boolean ret = MulitySwitchControllerFragment.MyAdapter.ViewHolder.readSwitchStatus(holder, id, position, jointPoint);
        return Conversions.booleanObject(ret);
    }
}
