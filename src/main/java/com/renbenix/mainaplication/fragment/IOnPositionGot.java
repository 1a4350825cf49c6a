package com.renbenix.mainaplication.fragment;

/**
 * Receives the position the user picked, e.g. a list row or a seek bar value; -1 when the dialog
 * was cancelled.
 */
public interface IOnPositionGot {
	void onPositionGot(int position);
}
