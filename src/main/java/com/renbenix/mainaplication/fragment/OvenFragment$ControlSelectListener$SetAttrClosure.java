/*
 * Around-advice closure for the oven setAttr call. run ignores its argument and unpacks the
 * captured state in the order listener, oven, property name, value, join point. It then calls
 * OvenFragment$ControlSelectListener.setAttr and returns null, since that call is void.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OvenFragment$ControlSelectListener$SetAttrClosure extends AroundClosure {
    public OvenFragment$ControlSelectListener$SetAttrClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OvenFragment$ControlSelectListener.setAttr((OvenFragment$ControlSelectListener) this.state[0],
                (IOven) this.state[1],
                (String) this.state[2],
                (String) this.state[3],
                (JoinPoint) this.state[4]);

        return null;
    }
}
