package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that TraceAspect runs to pause the oven. state holds the listener, oven and join point.
 */
public class OvenFragment$2$PauseClosure extends AroundClosure {
    public OvenFragment$2$PauseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OvenFragment$2.pause((OvenFragment$2) this.state[0],
                (IOven) this.state[1],
                (JoinPoint) this.state[2]);

        return null;
    }
}
