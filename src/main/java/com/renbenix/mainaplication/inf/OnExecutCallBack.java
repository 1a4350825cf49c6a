/*
 * Callback that receives the outcome of an execution as one string.
 */
package com.renbenix.mainaplication.inf;

public interface OnExecutCallBack {
	public void onExecuted(final String executResult);
}
