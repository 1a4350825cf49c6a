/*
 * Callback that receives learned values as a raw byte array.
 */
package com.renbenix.mainaplication.inf;

public interface onLearnRFValue {
	public void onRFValueLearned(byte[] values);
}
