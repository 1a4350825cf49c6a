/*
 * Around-advice closure for the oven open call. run ignores its argument and unpacks listener,
 * oven and join point from the captured state in that order. It calls
 * OvenFragment$OpenConfirmClickListener.open and returns null for the void call.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OvenFragment$OpenConfirmClickListener$OpenClosure extends AroundClosure {
    public OvenFragment$OpenConfirmClickListener$OpenClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OvenFragment$OpenConfirmClickListener.open((OvenFragment$OpenConfirmClickListener) this.state[0],
                (IOven) this.state[1],
                (JoinPoint) this.state[2]);

        return null;
    }
}
