/*
 * Base for event sources that keep a Context and listen between start() and stop().
 */
package com.renbenix.mainaplication.thirdpart.eventListener;

import android.content.Context;

public abstract class AbstractListener {

	protected Context context;

	public AbstractListener(Context context) {
		this.context = context;

	}

	public abstract void start();

	public abstract void stop();
}
