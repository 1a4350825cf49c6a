/*
 * Around-closure for the wrapped pausePlayback call of CameraFragment; run unpacks fragment,
 * camera and join point from state in that order, makes the call and returns null.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraFragment$PausePlaybackClosure extends AroundClosure {
    public CameraFragment$PausePlaybackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.pausePlayback((CameraFragment)state[0], (ICamare)state[1], (JoinPoint)state[2]);
        return null;
    }
}
