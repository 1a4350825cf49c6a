/*
 * Wraps the isLocked read behind IndutionApliace.getStatus as an around-closure for TraceAspect.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndutionApliace$ReadLockStatusClosure extends AroundClosure { public IndutionApliace$ReadLockStatusClosure(Object[] args) { super(args); }

/**
 * Reads the appliance, sensor and join point slots from state, ignores its argument and boxes
 * readLockStatus's result.
 */
@Override
public Object run(Object[] obj){ return Conversions.booleanObject(IndutionApliace.readLockStatus((IndutionApliace)this.state[0],(ISensorDevices)this.state[1],(JoinPoint)this.state[2])); }

}
