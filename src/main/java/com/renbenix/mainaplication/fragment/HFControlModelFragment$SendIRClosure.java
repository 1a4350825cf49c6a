/*
 * Packages the IRDevices.sendIR call as an AspectJ AroundClosure so that TraceAspect's around
 * advice can decide when to run it. The state array holds the fragment, device, command value and
 * join point, in that order.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IRDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HFControlModelFragment$SendIRClosure extends AroundClosure
{
    public HFControlModelFragment$SendIRClosure(Object[] state) {
        super(state);
    }


    @Override
    public Object run(
            Object[] args) {
        final Object[] state = super.state;
        // The boolean is boxed so the advice can return it as an Object.
        return Conversions.booleanObject(
                HFControlModelFragment.sendIRWithTrace(
                        (HFControlModelFragment) state[0],
                        (IRDevices) state[1],
                        (String) state[2],
                        (JoinPoint) state[3]
                )

        );
    }
}
