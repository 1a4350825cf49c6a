/*
 * Answers the card's status query. When the appliance is connected, it builds a join point for the
 * ISwitchDevice.isOpened call, wraps listener, device and join point in
 * SwitchElericApliace$CardStatusListener$IsDeviceOpenedClosure, and passes that to
 * TraceAspect.weaveJoinPoint. The closure calls back into the static isDeviceOpened, which makes
 * the real isOpened call. The static part is built in the static initializer, so it is ready
 * before any isUpdated call.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.blackmagic.TraceAspect;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.inf.ISwitchDevice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Status listener of the switch card. It reads the device state each time it is asked.
 */
class SwitchElericApliace$CardStatusListener implements IOnStatusUpdated {
	final SwitchElericApliace outer;

	SwitchElericApliace$CardStatusListener(final SwitchElericApliace switchElericApliace) {
		this.outer = switchElericApliace;
	}

	/**
	 * Own static part, separate from the outer class's isOpenedPoint and cardOpenedPoint.
	 */
	private static JoinPoint.StaticPart isOpenedPoint;

	/**
	 * The listener and join point are taken only to match the closure's argument order; only
	 * device is used.
	 */
	static final boolean isDeviceOpened(final SwitchElericApliace$CardStatusListener updater,
			final ISwitchDevice device, final JoinPoint jp) {
		return device.isOpened();
	}

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		final Factory factory = new Factory(
				"SwitchElericApliace.java",
				SwitchElericApliace$CardStatusListener.class);
		com.renbenix.mainaplication.db.models.SwitchElericApliace$CardStatusListener.isOpenedPoint = factory
				.makeSJP("method-call", factory.makeMethodSig(
						"601", "isOpened",
						"com.renbenix.mainaplication.inf.ISwitchDevice", "", "",
						"", "boolean"), 97);
	}

	@Override
	public boolean isUpdated() {
		// Stays false while disconnected, and the device is not touched then.
		boolean isOpen = false;
		if (this.outer.isConnect()) {
			// The cast reads owerDevice at call time; a value that is not an ISwitchDevice fails
			// here with ClassCastException.
			final ISwitchDevice device = (ISwitchDevice) this.outer.owerDevice;
			final JoinPoint jp = Factory.makeJP(
					com.renbenix.mainaplication.db.models.SwitchElericApliace$CardStatusListener.isOpenedPoint,
					this, device);
			final TraceAspect aspectOf = TraceAspect.aspectOf();
			// Whatever Boolean the aspect hands back is unboxed and becomes the returned status.
			isOpen = Conversions
					.booleanValue(aspectOf.weaveJoinPoint(new com.renbenix.mainaplication.db.models.SwitchElericApliace$CardStatusListener$IsDeviceOpenedClosure(
							new Object[] { this, device, jp })
							.linkClosureAndJoinPoint(4112)));
		}
		return isOpen;
	}

}
