/*
 * Wraps the oven's shutdown call for TraceAspect's around advice; state slots 0 to 2 hold
 * fragment, oven and join point, and run returns null because shutdown yields no value.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OvenFragment$ShutdownOvenClosure extends AroundClosure {
    public OvenFragment$ShutdownOvenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OvenFragment.shutdownOven((OvenFragment) this.state[0],
                (IOven) this.state[1],
                (JoinPoint) this.state[2]);

        return null;
    }
}
