package com.renbenix.mainaplication.view;

import android.graphics.drawable.Drawable;

/**
 * A row for MyArrayAdapter: its text, and an optional image with an optional background.
 */
public interface IValues {

	String getContent();

	/**
	 * Null when the row has no image; MyArrayAdapter then uses the adapter's own layout.
	 */
	Drawable getDrawableImage();

	/**
	 * Background resource for the image, or -1 for none.
	 */
	int getImageBackGroud();
}
