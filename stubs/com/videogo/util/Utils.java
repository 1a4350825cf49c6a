package com.videogo.util;

import android.widget.RelativeLayout;

/**
 * Stand-in for the Ezviz SDK's layout helper.
 */
public class Utils {

	/**
	 * Size of the play view for a picture of height/width ratio. Orientation 1 (portrait) gives
	 * the screen width by the portrait height; any other fits the ratio inside maxWidth x
	 * maxHeight. The view is centred in its parent.
	 */
	public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int screenWidth,
			int portraitHeight, int maxWidth, int maxHeight) {
		int width = screenWidth;
		int height = portraitHeight;
		if (orientation != 1) {
			width = maxWidth;
			height = (int) (maxWidth * ratio);
			if (height > maxHeight) {
				height = maxHeight;
				width = (int) (maxHeight / ratio);
			}
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}
}
