/*
 * Lets the around advice run CameraFragment.startTalk. The state slots are the fragment, the
 * camera, a boxed boolean (true when onClick starts talk) and the join point. Slot 2 is unboxed
 * before the call.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CameraFragment$StartTalkClosure extends AroundClosure {
    public CameraFragment$StartTalkClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.startTalk((CameraFragment)state[0], (ICamare)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
