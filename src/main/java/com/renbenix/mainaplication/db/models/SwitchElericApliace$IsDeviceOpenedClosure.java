/*
 * Closure getStatus hands to TraceAspect to read whether the switch device is open. run passes the
 * stored appliance, device and join point to isDeviceOpened and boxes the boolean so the advice
 * can return it as Object.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchElericApliace$IsDeviceOpenedClosure extends

		AroundClosure {
	public SwitchElericApliace$IsDeviceOpenedClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions.booleanObject(SwitchElericApliace
						.isDeviceOpened((SwitchElericApliace) state[0], (ISwitchDevice) state[1]
								, (JoinPoint) state[2]));

	}
}
