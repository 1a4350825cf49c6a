/*
 * Lets the around advice run CameraFragment.toggleVoice. The state slots are the fragment, the
 * camera, the new boxed voiceOn value and the join point. Conversions turns slot 2 back into a
 * boolean.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CameraFragment$ToggleVoiceClosure extends AroundClosure {
    public CameraFragment$ToggleVoiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.toggleVoice((CameraFragment)state[0], (ICamare)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
