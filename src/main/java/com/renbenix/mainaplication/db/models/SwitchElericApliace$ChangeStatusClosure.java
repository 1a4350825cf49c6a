/*
 * Closure TraceAspect runs to toggle the device when a connected SwitchElericApliace is clicked;
 * run passes the stored appliance, device and join point to doChangeStatus and returns null.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchElericApliace$ChangeStatusClosure extends AroundClosure {
	public SwitchElericApliace$ChangeStatusClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SwitchElericApliace.doChangeStatus((SwitchElericApliace) state[0],
				(ISwitchDevice) state[1], (JoinPoint) state[2]);
		return null;
	}
}
