/*
 * Lets the around advice run CameraFragment.startRecording. The state slots are the fragment, the
 * camera, a boxed boolean (true from onClick) and the join point. Conversions unboxes slot 2, and
 * run returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CameraFragment$StartRecordingClosure extends AroundClosure {
    public CameraFragment$StartRecordingClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.startRecording((CameraFragment)state[0], (ICamare)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
