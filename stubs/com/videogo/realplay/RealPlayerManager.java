package com.videogo.realplay;

import android.content.Context;

import com.videogo.util.FramePlayer;

/**
 * Stand-in for the Ezviz SDK's live player; RealPlayerHelper runs its tasks.
 */
public class RealPlayerManager extends FramePlayer {
	private int videoLevel;

	public RealPlayerManager(Context context) {
		super(context);
	}

	/** Levels fluent-balanced-HD on offer: all three while a camera plays, none before. */
	public String getCapability() {
		return getCamera() != null ? "1-1-1" : "0-0-0";
	}

	public synchronized int getVideoLevel() {
		return videoLevel;
	}

	synchronized void setVideoLevel(int videoLevel) {
		this.videoLevel = videoLevel;
	}

	/** 1 while a camera plays, 0 otherwise. */
	public int getRealPlayType() {
		return getCamera() != null ? 1 : 0;
	}

	public void stopAllRealPlay() {
		stop();
	}
}
