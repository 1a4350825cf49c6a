/*
 * AspectJ around-closure for the wrapped readLockState call of the lock card listener; its state
 * array holds listener, sensor device and join point, in that order.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndutionApliace$LockCardClickListener$ReadLockStateClosure extends AroundClosure { public IndutionApliace$LockCardClickListener$ReadLockStateClosure(Object[] args) { super(args); }

/**
 * Unpacks state by position, makes the call and returns the boolean result boxed.
 */
@Override
public Object run(Object[] obj){ return Conversions.booleanObject(IndutionApliace$LockCardClickListener.readLockState((IndutionApliace$LockCardClickListener)this.state[0],(ISensorDevices)this.state[1],(JoinPoint)this.state[2])); }

}
