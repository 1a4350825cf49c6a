package com.renbenix.mainaplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits in tests for work that the app does on other threads and hands to the main looper. */
public final class Waits {
	private Waits() {
	}

	/** Runs the main looper until the condition holds, failing after timeoutMillis. */
	public static void until(String what, long timeoutMillis, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
