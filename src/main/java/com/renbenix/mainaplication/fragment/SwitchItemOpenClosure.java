/*
 * Lets TraceAspect run a port open. The state array holds the SwitchItemClickListener, the device,
 * the boxed port index and the join point, in that order. run unpacks them and calls
 * SwitchItemClickListener.openSwitch, which opens that port on the device, then returns null
 * because open returns nothing.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchItemOpenClosure extends AroundClosure {
    public SwitchItemOpenClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MulitySwitchControllerFragment.MyAdapter.ViewHolder.SwitchItemClickListener listener = (MulitySwitchControllerFragment.MyAdapter.ViewHolder.SwitchItemClickListener) state[0];
        IMulitiISwitchDevice id = (IMulitiISwitchDevice) state[1];
        int position = Conversions.intValue(state[2]);
        JoinPoint jointPoint = (JoinPoint) state[3];
        MulitySwitchControllerFragment.MyAdapter.ViewHolder.SwitchItemClickListener.openSwitch(listener, id, position, jointPoint);
        return null;
    }
}
