package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.inf.ICamare;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs CameraFragment$3.setQuality; indexes 0 to 3 follow the array order built in
 * CameraFragment$3.onClick.
 */
public class CameraFragment$3$SetQualityClosure extends AroundClosure {
    public CameraFragment$3$SetQualityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CameraFragment$3.setQuality((CameraFragment$3)state[0], (ICamare)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
