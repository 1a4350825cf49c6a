package com.renbenix.mainaplication.util.zscan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera settings for CameraManager: the preview size is the supported one closest in shape to
 * the screen taken in landscape (the sensor's way round; CameraPreview turns the picture), and
 * among equal shapes the one closest in size. Auto focus is turned on where the camera has it,
 * except in safe mode.
 */
final class CameraConfigurationManager {
	private final Context context;
	private Point cameraResolution;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
		int width = Math.max(screen.x, screen.y);
		int height = Math.min(screen.x, screen.y);
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && height > 0) {
			double ratio = (double) width / height;
			double bestShape = Double.MAX_VALUE;
			long bestArea = Long.MAX_VALUE;
			for (Camera.Size size : sizes) {
				double shape = Math.abs((double) size.width / size.height - ratio);
				long area = Math.abs((long) size.width * size.height - (long) width * height);
				if (shape < bestShape - 0.01 || (shape < bestShape + 0.01 && area < bestArea)) {
					best = size;
					bestShape = shape;
					bestArea = area;
				}
			}
		}
		cameraResolution = new Point(best.width, best.height);
	}

	void setDesiredCameraParameters(Camera camera, boolean safeMode) {
		Camera.Parameters parameters = camera.getParameters();
		if (cameraResolution != null) {
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (!safeMode && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		camera.setParameters(parameters);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}
}
