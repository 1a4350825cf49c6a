/*
 * Wraps the isLocked read that IndutionApliace.onClick uses to choose which way to toggle, as an
 * around-closure for TraceAspect.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndutionApliace$ReadLockStateClosure extends AroundClosure { public IndutionApliace$ReadLockStateClosure(Object[] args) { super(args); }

/**
 * Reads the appliance, sensor and join point slots from state, ignores its argument and boxes
 * readLockState's result.
 */
@Override
public Object run(Object[] obj){ return Conversions.booleanObject(IndutionApliace.readLockState((IndutionApliace)this.state[0],(ISensorDevices)this.state[1],(JoinPoint)this.state[2])); }

}
