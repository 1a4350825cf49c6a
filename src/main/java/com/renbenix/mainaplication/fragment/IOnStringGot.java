package com.renbenix.mainaplication.fragment;

/**
 * Receives the text the user entered, e.g. a verification code.
 */
public interface IOnStringGot {
	void onStringGot(String value);
}
