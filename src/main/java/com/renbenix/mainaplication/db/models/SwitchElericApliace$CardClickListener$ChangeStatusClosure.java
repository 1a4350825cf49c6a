/*
 * Wraps a card click's device toggle so TraceAspect can run it from its around advice; run reads
 * back the listener, device and join point in the order onClick stored them and calls changeStatus
 * on the device.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SwitchElericApliace$CardClickListener$ChangeStatusClosure extends
		AroundClosure {
	public SwitchElericApliace$CardClickListener$ChangeStatusClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		SwitchElericApliace$CardClickListener
				.doChangeStatus(
						(SwitchElericApliace$CardClickListener) state[0],
						(ISwitchDevice) state[1],
						(JoinPoint) state[2]);
		return null;
	}
}
