/*
 * Wraps the oven's isOpened call so TraceAspect's around advice can run it: state holds the
 * fragment, the oven and the join point in that order, and run boxes the boolean result.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OvenFragment$IsOpenedClosure extends AroundClosure {
    public OvenFragment$IsOpenedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return Conversions.booleanObject(OvenFragment.isOpened((OvenFragment) this.state[0],
                (IOven) this.state[1],
                (JoinPoint) this.state[2]));
    }
}
