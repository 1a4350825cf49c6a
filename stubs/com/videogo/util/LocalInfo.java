package com.videogo.util;

import android.content.res.Resources;

/**
 * Stand-in for the Ezviz SDK's shared display and sound settings.
 */
public class LocalInfo {
	private static final LocalInfo instance = new LocalInfo();
	private int screenWidth;
	private int screenHeight;
	private boolean soundOpen;

	public static LocalInfo getInstance() {
		return instance;
	}

	public synchronized void setScreenWidthHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public synchronized int getScreenWidth() {
		return screenWidth;
	}

	public synchronized int getScreenHeight() {
		return screenHeight;
	}

	/** The system navigation bar's height in pixels, 0 where the system has none. */
	public int getNavigationBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public synchronized boolean isSoundOpen() {
		return soundOpen;
	}

	public synchronized void setSoundOpen(boolean soundOpen) {
		this.soundOpen = soundOpen;
	}
}
