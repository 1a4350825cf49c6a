/*
 * Closure createCard uses to read power through TraceAspect; run passes the stored appliance,
 * energy device and join point to readEnergy. The int is boxed, and createCard unboxes it with
 * Conversions.intValue.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwticthEnergy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchElericApliace$ReadEnergyClosure extends
		AroundClosure {
	public SwitchElericApliace$ReadEnergyClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions
				.intObject(SwitchElericApliace.readEnergy(
						(SwitchElericApliace) state[0],
						(ISwticthEnergy) state[1], (JoinPoint) state[2]));
	}
}
