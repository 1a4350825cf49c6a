/*
 * Lets the around advice run CameraFragment.playStream: the state array holds the fragment, the
 * camera, the surface and the join point in slots 0 to 3. run ignores its own args and returns
 * null because the target is void.
 */
package com.renbenix.mainaplication.fragment;

import android.view.SurfaceView;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraFragment$PlayStreamClosure extends AroundClosure {
    public CameraFragment$PlayStreamClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment.playStream((CameraFragment)state[0], (ICamare)state[1], (SurfaceView)state[2], (JoinPoint)state[3]);
        return null;
    }
}
