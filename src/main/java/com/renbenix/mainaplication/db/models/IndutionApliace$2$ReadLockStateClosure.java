package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure for the status listener's isLocked call. State is listener, sensor, join point, and the
 * result is boxed.
 */
public class IndutionApliace$2$ReadLockStateClosure extends AroundClosure { public IndutionApliace$2$ReadLockStateClosure(Object[] args) { super(args); }

@Override
public Object run(Object[] obj){ return Conversions.booleanObject(IndutionApliace$2.readLockState((IndutionApliace$2)this.state[0],(ISensorDevices)this.state[1],(JoinPoint)this.state[2])); }

}
