package com.videogo.remoteplayback;

import android.content.Context;

import com.videogo.util.FramePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ezviz SDK's playback player; RemotePlayBackHelper runs its tasks.
 */
public class RemotePlayBackManager extends FramePlayer {
	private List<RemoteFileInfo> files = new ArrayList<>();

	public RemotePlayBackManager(Context context) {
		super(context);
	}

	/** The clips found by the last playback, none before. */
	public synchronized List<RemoteFileInfo> getRemoteFileInfoList() {
		return new ArrayList<>(files);
	}

	synchronized void setRemoteFileInfoList(List<RemoteFileInfo> files) {
		this.files = files;
	}

	public void stopAllPlay() {
		stop();
	}
}
