/*
 * Lets an around advice proceed with the stopRecording call: the constructor keeps the packed
 * arguments as the closure state, and run unpacks them by position and calls the static method.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs stopRecording for finishRecording; index 2 holds the Boolean false boxed by the caller.
 */
public class CameraFragment$StopRecordingClosure extends AroundClosure {
    public CameraFragment$StopRecordingClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Index 2 is unboxed with Conversions.booleanValue, so the order fragment, camera, flag,
        // join point must match the caller's array.
        CameraFragment.stopRecording((CameraFragment)state[0], (ICamare)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        // stopRecording returns nothing, so run yields null.
        return null;
    }
}
