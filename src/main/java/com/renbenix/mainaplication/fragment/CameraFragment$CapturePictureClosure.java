/*
 * Lets the around advice invoke CameraFragment.capturePicture by casting the captured state back
 * to fragment, camera and join point.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs capturePicture for realplay_previously_btn; indexes 0 to 2 follow onClick's array order.
 */
public class CameraFragment$CapturePictureClosure extends AroundClosure {
    public CameraFragment$CapturePictureClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.capturePicture((CameraFragment)state[0], (ICamare)state[1], (JoinPoint)state[2]);
        // Null is returned because capturePicture yields no value for the advice to pass on.
        return null;
    }
}
