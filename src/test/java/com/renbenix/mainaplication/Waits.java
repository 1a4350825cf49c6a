package com.renbenix.mainaplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits in tests for work that the app does on other threads and hands to the main looper. */
public final class Waits {
	private Waits() {
	}

	/** Runs the main looper, its clock in step with real time, until the condition holds, failing after timeoutMillis. */
	public static void until(String what, long timeoutMillis, Callable<Boolean> condition) {
		long last = System.currentTimeMillis(), end = last + timeoutMillis;
		try {
			while (true) {
				// the clock goes on as on a phone, so that the app's own timeouts and retries come due
				long now = System.currentTimeMillis();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
				last = now;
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
