/*
 * Wraps the setLocked call in the unlock branch of IndutionApliace.onClick as an around-closure
 * for TraceAspect.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndutionApliace$SetLockStateClosure extends AroundClosure { public IndutionApliace$SetLockStateClosure(Object[] args) { super(args); }

/**
 * State slots are appliance, sensor, boxed flag, join point; the flag is unboxed and null is
 * returned.
 */
@Override
public Object run(Object[] obj){ IndutionApliace.setLockState((IndutionApliace)this.state[0],(ISensorDevices)this.state[1],Conversions.booleanValue(this.state[2]),(JoinPoint)this.state[3]);return null; }

}
