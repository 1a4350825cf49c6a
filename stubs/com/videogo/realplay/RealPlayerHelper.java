package com.videogo.realplay;

import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;

import com.videogo.util.FramePlayer;
import com.videogo.voicetalk.VoiceTalkManager;

/**
 * Stand-in for the Ezviz SDK's live play tasks. Each task runs in order in the background and
 * reports to the player's handler: 100 play started, 112 verification code wanted, 103 failed
 * (arg1 the error code), 125, 126, 127 progress and 102 playing; 105/106 quality set or not;
 * 109/110 picture taken (obj its path) or not; 107/108 recording (obj its path) or not; 113/114
 * talk started or not, 115 talk stopped.
 */
public class RealPlayerHelper {
	private static RealPlayerHelper instance;

	public static synchronized RealPlayerHelper getInstance(Application application) {
		if (instance == null) {
			instance = new RealPlayerHelper();
		}
		return instance;
	}

	public void startRealPlayTask(RealPlayerManager manager, String cameraId) {
		startRealPlayTask(manager, cameraId, null);
	}

	public void startRealPlayTask(final RealPlayerManager manager, final String cameraId, final String code) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				a(manager, cameraId, code);
			}
		});
	}

	/** Plays at once on the calling thread; callers also reach it by reflection under this name. */
	private void a(RealPlayerManager manager, String cameraId, String code) {
		manager.send(100, 0, null);
		int error = manager.open(cameraId, code, true);
		if (error == FramePlayer.CODE_NEEDED) {
			manager.send(112, 0, null);
		} else if (error != 0) {
			manager.send(103, error, error);
		} else {
			manager.setVideoLevel(manager.getCamera().getVideoLevel());
			for (int what : new int[]{125, 126, 127, 102}) {
				manager.send(what, 0, null);
			}
		}
	}

	public void stopRealPlayTask(final RealPlayerManager manager) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				manager.stop();
			}
		});
	}

	public void setVedioModeTask(final RealPlayerManager manager, final Handler handler, final int level) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				boolean set = manager.getCamera() != null && level >= 0 && level <= 2;
				if (set) {
					manager.setVideoLevel(level);
				}
				FramePlayer.send(handler, set ? 105 : 106, 0, null);
			}
		});
	}

	public void capturePictureTask(final RealPlayerManager manager) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				String path = manager.capture();
				manager.send(path != null ? 109 : 110, 0, path);
			}
		});
	}

	/** The watermark icon is not drawn. */
	public void startRecordTask(final RealPlayerManager manager, Resources resources, int iconRes) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				String path = manager.startRecord();
				manager.send(path != null ? 107 : 108, 0, path);
			}
		});
	}

	/** Nothing to do: the record file holds no video to finish. */
	public void stopRecordTask(RealPlayerManager manager) {
	}

	public void startVoiceTalkTask(final VoiceTalkManager talk, final String cameraId, int realPlayType) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				int error = talk.open(cameraId, null, false);
				talk.send(error == 0 ? 113 : 114, error, null);
			}
		});
	}

	public void stopVoiceTalkTask(final VoiceTalkManager talk) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				talk.stop();
				talk.send(115, 0, null);
			}
		});
	}

	/** Nothing to do: the stand-in caches nothing. */
	public void clearCacheData() {
	}
}
