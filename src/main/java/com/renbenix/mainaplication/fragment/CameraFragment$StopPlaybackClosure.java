/*
 * Lets the around advice run CameraFragment.stopPlayback. The three state slots are the fragment,
 * the camera and the join point, as built by onPause. run returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraFragment$StopPlaybackClosure extends AroundClosure {
    public CameraFragment$StopPlaybackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.stopPlayback((CameraFragment)state[0], (ICamare)state[1], (JoinPoint)state[2]);
        return null;
    }
}
