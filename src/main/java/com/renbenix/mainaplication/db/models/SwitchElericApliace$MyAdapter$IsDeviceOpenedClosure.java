/*
 * Closure the list adapter uses to ask TraceAspect for the device's open state; run calls
 * MyAdapter.isDeviceOpened with the stored adapter, device and join point and boxes the boolean
 * for the advice.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchElericApliace$MyAdapter$IsDeviceOpenedClosure extends
		AroundClosure {
	public SwitchElericApliace$MyAdapter$IsDeviceOpenedClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return Conversions
				.booleanObject(SwitchElericApliace.MyAdapter.isDeviceOpened((SwitchElericApliace.MyAdapter) state[0],
						(ISwitchDevice) state[1], (JoinPoint) state[2]));
	}
}
