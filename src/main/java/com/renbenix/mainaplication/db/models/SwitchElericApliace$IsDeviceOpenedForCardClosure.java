/*
 * Unpacks appliance, device and join point from the captured state and boxes the boolean from
 * isDeviceOpenedForCard, so the around advice can return it as an Object.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure for the initial toggle state in createCard. It calls isDeviceOpenedForCard, not
 * isDeviceOpened.
 */
public class SwitchElericApliace$IsDeviceOpenedForCardClosure extends
		AroundClosure {
	public SwitchElericApliace$IsDeviceOpenedForCardClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The casts depend on this exact state order; a different order fails with
		// ClassCastException.
		Object[] state = this.state;
		return Conversions
				.booleanObject(SwitchElericApliace
						.isDeviceOpenedForCard(
								(SwitchElericApliace) state[0],
								(ISwitchDevice) state[1],
								(JoinPoint) state[2]));
	}
}
