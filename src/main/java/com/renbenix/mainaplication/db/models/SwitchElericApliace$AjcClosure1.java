package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure for onClick's changeStatus. The state order {appliance, device, join point} must
 * match onClick's array.
 */
public class SwitchElericApliace$AjcClosure1 extends AroundClosure {
	public SwitchElericApliace$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SwitchElericApliace.doChangeStatus((SwitchElericApliace) state[0],
				(ISwitchDevice) state[1], (JoinPoint) state[2]);
		// Null because changeStatus returns nothing.
		return null;
	}
}
