/*
 * Lets TraceAspect's around advice read a device's open state for the card status listener: run
 * unpacks the listener, device and join point from its state. The boolean that isDeviceOpened
 * returns is boxed, since advice results travel as Object.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchElericApliace$CardStatusListener$IsDeviceOpenedClosure extends
		AroundClosure {
	public SwitchElericApliace$CardStatusListener$IsDeviceOpenedClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions
				.booleanObject(SwitchElericApliace$CardStatusListener
						.isDeviceOpened(
								(SwitchElericApliace$CardStatusListener) state[0],
								(ISwitchDevice) state[1],
								(JoinPoint) state[2]));
	}
}
