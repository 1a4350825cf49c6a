package com.videogo.remoteplayback;

import android.app.Application;
import android.content.res.Resources;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCloudFileList;
import com.videogo.util.FramePlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Ezviz SDK's playback tasks over the account's recorded clips. Each task runs
 * in order in the background and reports to the player's handler: 220 started, 209 verification
 * code wanted, 206 failed (arg1 the error code), 216 no clip in the window, 214, 217, 218, 219
 * progress and 205 playing; 202/203 picture taken (obj its path) or not; 212/213 recording (obj
 * its path) or not.
 */
public class RemotePlayBackHelper {
	private static RemotePlayBackHelper instance;

	public static synchronized RemotePlayBackHelper getInstance(Application application) {
		if (instance == null) {
			instance = new RemotePlayBackHelper();
		}
		return instance;
	}

	public void startRemotePlayBackTask(final RemotePlayBackManager manager, final String cameraId,
			final Calendar start, final Calendar end) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				a(manager, cameraId, null, start, end);
			}
		});
	}

	/** Plays at once on the calling thread; callers also reach it by reflection under this name. */
	private void a(RemotePlayBackManager manager, String cameraId, String code, Calendar start, Calendar end) {
		manager.send(220, 0, null);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		GetCloudFileList req = new GetCloudFileList();
		req.setCameraId(cameraId);
		req.setStartTime(format.format(start.getTime()));
		req.setEndTime(format.format(end.getTime()));
		req.setPageSize(Integer.MAX_VALUE);
		List<RemoteFileInfo> files;
		int error;
		try {
			files = EzvizAPI.getInstance().getCloudFileList(req);
			error = files.isEmpty() ? 0 : manager.open(cameraId, code, true);
		} catch (BaseException e) {
			files = null;
			error = e.getErrorCode();
		}
		if (error == FramePlayer.CODE_NEEDED) {
			manager.send(209, 0, null);
		} else if (error != 0) {
			manager.send(206, error, error);
		} else if (files.isEmpty()) {
			manager.send(216, 0, null);
		} else {
			manager.setRemoteFileInfoList(files);
			for (int what : new int[]{214, 217, 218, 219, 205}) {
				manager.send(what, 0, null);
			}
		}
	}

	public void stopRemotePlayBackTask(final RemotePlayBackManager manager) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				manager.stop();
			}
		});
	}

	public void capturePictureTask(final RemotePlayBackManager manager) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				String path = manager.capture();
				manager.send(path != null ? 202 : 203, 0, path);
			}
		});
	}

	/** The watermark icon is not drawn. */
	public void startRecordTask(final RemotePlayBackManager manager, Resources resources, int iconRes) {
		FramePlayer.execute(new Runnable() {
			@Override
			public void run() {
				String path = manager.startRecord();
				manager.send(path != null ? 212 : 213, 0, path);
			}
		});
	}

	/** Nothing to do: the record file holds no video to finish. */
	public void stopRecordTask(RemotePlayBackManager manager) {
	}
}
