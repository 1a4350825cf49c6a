/*
 * Click handler for a switch card: when the owning appliance is connected, it hands the device's
 * changeStatus call to TraceAspect through a closure instead of calling it directly. The static
 * part describing that call is built once, when the class loads. On each click it is paired with
 * this listener and the current device to form a JoinPoint, which travels inside the closure's
 * state.
 */
package com.renbenix.mainaplication.db.models;

import android.view.View;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SwitchElericApliace$CardClickListener implements View.OnClickListener {
	final SwitchElericApliace outer;

	SwitchElericApliace$CardClickListener(final SwitchElericApliace switchElericApliace) {
		this.outer = switchElericApliace;
	}

	/**
	 * Set by the static initializer, so it is ready before any click builds a JoinPoint from it.
	 */
	private static JoinPoint.StaticPart changeStatusPoint;

	/**
	 * Holds the real device call that the closure's run reaches; the listener and join point
	 * arguments are only carried along.
	 */
	static final void doChangeStatus(final SwitchElericApliace$CardClickListener listener,
			final ISwitchDevice device, final JoinPoint jp) {
		device.changeStatus();
	}

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		final Factory factory = new Factory(
				"SwitchElericApliace.java",
				SwitchElericApliace$CardClickListener.class);
		com.renbenix.mainaplication.db.models.SwitchElericApliace$CardClickListener.changeStatusPoint = factory
				.makeSJP("method-call", factory.makeMethodSig("601", "changeStatus",
						"com.renbenix.mainaplication.inf.ISwitchDevice", "",
						"", "", "void"), 88);
	}

	@Override
	public void onClick(final View view) {
		// A disconnected appliance ignores the click, and owerDevice is cast to ISwitchDevice only
		// after this check.
		if (this.outer.isConnect()) {
			final ISwitchDevice device = (ISwitchDevice) this.outer.owerDevice;
			final JoinPoint jp = Factory.makeJP(
					com.renbenix.mainaplication.db.models.SwitchElericApliace$CardClickListener.changeStatusPoint,
					this, device);
			final TraceAspect aspectOf = TraceAspect.aspectOf();
			aspectOf.weaveJoinPoint(new com.renbenix.mainaplication.db.models.SwitchElericApliace$CardClickListener$ChangeStatusClosure(
					new Object[] { this, device, jp }).linkClosureAndJoinPoint(4112));
		}
	}

}
