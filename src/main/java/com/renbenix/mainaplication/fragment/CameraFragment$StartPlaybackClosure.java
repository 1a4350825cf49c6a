/*
 * Lets the around advice start playback. The captured state is cast back to fragment, camera,
 * surface view and join point, and CameraFragment.startPlayback is called with them.
 */
package com.renbenix.mainaplication.fragment;

import android.view.SurfaceView;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs startPlayback for onResume; indexes 0 to 3 follow the array order built there.
 */
public class CameraFragment$StartPlaybackClosure extends AroundClosure {
    public CameraFragment$StartPlaybackClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.startPlayback((CameraFragment)state[0], (ICamare)state[1], (SurfaceView)state[2], (JoinPoint)state[3]);
        // Null, as startPlayback returns nothing.
        return null;
    }
}
