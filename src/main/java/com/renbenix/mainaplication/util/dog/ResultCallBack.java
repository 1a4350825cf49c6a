package com.renbenix.mainaplication.util.dog;

/**
 * Answer of a learn request: the learned code as hex text, or null when learning failed.
 */
public interface ResultCallBack {
	void onResult(String result);
}
