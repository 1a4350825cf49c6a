package com.videogo.voicetalk;

import android.content.Context;

import com.videogo.util.FramePlayer;

/**
 * Stand-in for the Ezviz SDK's voice talk session; RealPlayerHelper opens and closes it.
 */
public class VoiceTalkManager extends FramePlayer {

	public VoiceTalkManager(Context context) {
		super(context);
	}
}
