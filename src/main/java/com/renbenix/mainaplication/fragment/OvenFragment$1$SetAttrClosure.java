package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that TraceAspect runs to do the real setAttr call. state holds the listener, oven, name,
 * value and join point, in that order.
 */
public class OvenFragment$1$SetAttrClosure extends AroundClosure {
    public OvenFragment$1$SetAttrClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OvenFragment$1.setAttr((OvenFragment$1) this.state[0],
                (IOven) this.state[1],
                (String) this.state[2],
                (String) this.state[3],
                (JoinPoint) this.state[4]);

        return null;
    }
}
