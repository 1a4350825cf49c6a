/*
 * Lets TraceAspect read a port's on/off status when its cell is tapped. The state array holds the
 * listener, the device, the boxed port index and the join point. run calls readSwitchStatusForTask
 * and boxes the boolean with Conversions.booleanObject, which onClick unboxes to choose close or
 * open.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchItemStatusClosure extends AroundClosure {
    public SwitchItemStatusClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MulitySwitchControllerFragment.MyAdapter.ViewHolder.SwitchItemClickListener listener = (MulitySwitchControllerFragment.MyAdapter.ViewHolder.SwitchItemClickListener) state[0];
        IMulitiISwitchDevice id = (IMulitiISwitchDevice) state[1];
        int position = Conversions.intValue(state[2]);
        JoinPoint jointPoint = (JoinPoint) state[3];
        boolean ret = MulitySwitchControllerFragment.MyAdapter.ViewHolder.SwitchItemClickListener.readSwitchStatusForTask(listener, id, position, jointPoint);
        return Conversions.booleanObject(ret);
    }
}
