/*
 * Callback that receives an info message together with an integer message level.
 */
package com.renbenix.mainaplication.inf;

public interface onInfoBack {
	public void onInfo(String info,int msgLevel);
}
