package com.zenlavex.lib.wiwo.i;

/**
 * 红外主机按键被按下 ("di")
 */
public interface OnPressListener {

	void onPress(String uid);
}
