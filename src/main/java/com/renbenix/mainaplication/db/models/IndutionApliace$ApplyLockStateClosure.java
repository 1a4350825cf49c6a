/*
 * Carries the arguments of one lock-setting call from IndutionApliace.onClick in an AspectJ
 * around-closure, so TraceAspect can run it.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndutionApliace$ApplyLockStateClosure extends AroundClosure { public IndutionApliace$ApplyLockStateClosure(Object[] args) { super(args); }

/**
 * State slots are appliance, sensor, boxed flag, join point; the run argument is ignored and null
 * is returned.
 */
@Override
public Object run(Object[] obj){ IndutionApliace.applyLockState((IndutionApliace)this.state[0],(ISensorDevices)this.state[1],Conversions.booleanValue(this.state[2]),(JoinPoint)this.state[3]);return null; }

}
