/*
 * Around-advice closure for the oven run call. run ignores its argument and unpacks listener, oven
 * and join point from the state in that order. It calls OvenFragment$RunPauseClickListener.run and
 * returns null for the void call.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.IOven;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OvenFragment$RunPauseClickListener$RunClosure extends AroundClosure {
    public OvenFragment$RunPauseClickListener$RunClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OvenFragment$RunPauseClickListener.run((OvenFragment$RunPauseClickListener) this.state[0],
                (IOven) this.state[1],
                (JoinPoint) this.state[2]);

        return null;
    }
}
