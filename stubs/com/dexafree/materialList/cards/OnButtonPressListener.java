package com.dexafree.materialList.cards;

import android.view.View;

import com.dexafree.materialList.model.Card;

/**
 * Stand-in for MaterialList's OnButtonPressListener: told when the button of a WelcomeCard is
 * pressed.
 */
public interface OnButtonPressListener {
	void onButtonPressedListener(View view, Card card);
}
