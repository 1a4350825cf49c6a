/*
 * Lets the around advice run the quality change. It casts the captured state back to listener,
 * camera, quality name and join point, then calls the static setQuality, which calls setQulity on
 * the camera.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs CameraFragment$QualityPickListener.setQuality; indexes 0 to 3 follow the array order built in
 * CameraFragment$QualityPickListener.onClick.
 */
public class CameraFragment$QualityPickListener$SetQualityClosure extends AroundClosure {
    public CameraFragment$QualityPickListener$SetQualityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment$QualityPickListener.setQuality((CameraFragment$QualityPickListener)state[0], (ICamare)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
