package com.renbenix.mainaplication.util.dog;

/**
 * Outcome of putting a dog on the user's Wi-Fi (SetDogThread).
 */
public interface SetupListener {
	void onSetupResult(boolean success);
}
