package com.videogo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in base of the Ezviz SDK's players (live, playback, voice talk). A player opens one camera
 * of the EzvizAPI account, reports through its Handler and, instead of decoding video, draws a
 * plain frame naming the camera into the surface it was given. Pictures and records go to
 * <external storage>/VideoGo. The helpers run every task in order on one background thread.
 */
public class FramePlayer {
	/** open(): the camera wants its verification code. */
	public static final int CODE_NEEDED = -1;
	private static final ExecutorService tasks = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "videogo-tasks");
			thread.setDaemon(true);
			return thread;
		}
	});

	private Handler handler;
	private SurfaceHolder holder;
	private long streamFlow;
	private CameraInfo camera;
	private final SurfaceHolder.Callback redraw = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder h) {
			draw(h);
		}

		@Override
		public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
			draw(h);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder h) {
		}
	};

	public FramePlayer(Context context) {
	}

	public static void execute(Runnable task) {
		tasks.execute(task);
	}

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	public synchronized void setPlaySurface(SurfaceHolder holder) {
		if (this.holder != null) {
			this.holder.removeCallback(redraw);
		}
		this.holder = holder;
		if (holder != null) {
			holder.addCallback(redraw);
			draw(holder);
		}
	}

	/** Nothing to do: the stand-in plays no sound. */
	public void openSound() {
	}

	/** Nothing to do: the stand-in plays no sound. */
	public void closeSound() {
	}

	/** Bytes of picture delivered so far. */
	public synchronized long getStreamFlow() {
		return streamFlow;
	}

	/** Stand-in only: the open camera, null when stopped. */
	public synchronized CameraInfo getCamera() {
		return camera;
	}

	/** Stand-in only: reports to the player's handler. */
	public void send(int what, int arg1, Object obj) {
		send(getHandler(), what, arg1, obj);
	}

	/** Stand-in only: reports to a handler, if any. */
	public static void send(Handler handler, int what, int arg1, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}

	/**
	 * Stand-in only: finds the camera in the account. Returns 0 once it is open, CODE_NEEDED when
	 * checkCode is set and code is not the camera's verification code, or the error code.
	 */
	public int open(String cameraId, String code, boolean checkCode) {
		CameraInfo found = null;
		try {
			GetCameraInfoList all = new GetCameraInfoList();
			all.setPageSize(Integer.MAX_VALUE);
			for (CameraInfo c : EzvizAPI.getInstance().getCameraInfoList(all)) {
				if (c.getCameraId().equals(cameraId)) {
					found = c;
				}
			}
		} catch (BaseException e) {
			return e.getErrorCode();
		}
		if (found == null) {
			return EzvizAPI.DEVICE_NOT_EXIST;
		}
		if (found.getStatus() != 1) {
			return EzvizAPI.DEVICE_OFFLINE;
		}
		if (checkCode && found.getIsEncrypt() == 1 && !EzvizAPI.getInstance().isValidateCode(cameraId, code)) {
			return CODE_NEEDED;
		}
		synchronized (this) {
			camera = found;
			if (holder != null) {
				draw(holder);
			}
		}
		return 0;
	}

	/** Stand-in only: closes the camera. */
	public synchronized void stop() {
		camera = null;
	}

	/** Stand-in only: saves the current frame, printing its path; its path, or null when stopped or not saved. */
	public String capture() {
		CameraInfo c = getCamera();
		String path = c == null ? null : savePicture(c);
		if (path != null) {
			System.out.println("ezviz: " + c.getDeviceSerial() + " picture saved to " + path);
		}
		return path;
	}

	/**
	 * Stand-in only: creates a record file, which holds no video, printing its path; its path, or null
	 * when stopped or not created.
	 */
	public synchronized String startRecord() {
		File file = camera == null ? null : newFile(camera, ".mp4");
		try {
			if (file == null || !file.createNewFile()) {
				return null;
			}
			System.out.println("ezviz: " + camera.getDeviceSerial() + " recording to " + file.getPath());
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/** Stand-in only: draws a frame naming the camera into a new JPEG; its path, or null. */
	public static String savePicture(CameraInfo camera) {
		File file = newFile(camera, ".jpg");
		if (file == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		paint(new Canvas(bitmap), camera);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return null;
		}
		return file.getPath();
	}

	private synchronized Handler getHandler() {
		return handler;
	}

	private synchronized void draw(SurfaceHolder h) {
		if (camera == null || h != holder) {
			return;
		}
		Canvas canvas = h.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			paint(canvas, camera);
			streamFlow += 4L * canvas.getWidth() * canvas.getHeight();
		} finally {
			h.unlockCanvasAndPost(canvas);
		}
	}

	private static void paint(Canvas canvas, CameraInfo camera) {
		canvas.drawColor(Color.DKGRAY);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(canvas.getHeight() / 12f);
		canvas.drawText(camera.getCameraName() + " " + camera.getDeviceSerial(), canvas.getWidth() / 20f,
				canvas.getHeight() / 2f, paint);
	}

	private static File newFile(CameraInfo camera, String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), "VideoGo");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, camera.getDeviceSerial() + "_" + System.currentTimeMillis() + suffix);
	}
}
