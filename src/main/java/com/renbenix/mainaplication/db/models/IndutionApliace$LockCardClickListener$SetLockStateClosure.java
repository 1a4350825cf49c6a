/*
 * Around-closure for the wrapped setLockState call of the lock card listener; state holds
 * listener, sensor device, the boxed boolean to set and join point, in that order.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISensorDevices;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IndutionApliace$LockCardClickListener$SetLockStateClosure extends AroundClosure { public IndutionApliace$LockCardClickListener$SetLockStateClosure(Object[] args) { super(args); }

/**
 * Unboxes the wanted state with Conversions.booleanValue; the call returns nothing, so run returns
 * null.
 */
@Override
public Object run(Object[] obj){ IndutionApliace$LockCardClickListener.setLockState((IndutionApliace$LockCardClickListener)this.state[0],(ISensorDevices)this.state[1],Conversions.booleanValue(this.state[2]),(JoinPoint)this.state[3]);return null; }

}
