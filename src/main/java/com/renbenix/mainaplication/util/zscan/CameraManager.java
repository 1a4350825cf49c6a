/*
 * Opens the device camera once, keeps it in a field, and applies settings through
 * CameraConfigurationManager. initFromCameraParameters runs only on the first successful open,
 * while setDesiredCameraParameters runs on every open. If the camera rejects those settings, the
 * earlier parameters are restored and one more attempt is made with true as the second argument.
 * getCamera returns null until open succeeds and again after close. open, isOpen and close are
 * synchronized on the instance; getCamera and getCameraResolution are not.
 */
package com.renbenix.mainaplication.util.zscan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * This object wraps the Camera service object.
 *
 */
public final class CameraManager {

  private static final String TAG = CameraManager.class.getSimpleName();
  private Camera camera;
  private final CameraConfigurationManager configManager;
  /**
   * Never reset, not even by close, so a camera reopened later is not initialized a second time.
   */
  private boolean configured;

  public CameraManager(Context context) {
    configManager = new CameraConfigurationManager(context);
  }

  public synchronized void open() throws IOException {
    Camera theCamera = camera;
    if (theCamera == null) {
      // Camera.open() with no argument returns null when the device has no back-facing camera,
      // which is reported here as an IOException.
      theCamera = Camera.open();
      if (theCamera == null) {
        throw new IOException();
      }
      camera = theCamera;
    }

    if (!configured) {
      configured = true;
      configManager.initFromCameraParameters(theCamera);
    }
    Camera.Parameters parameters = theCamera.getParameters();
    // The parameters are saved as a flattened string before the desired settings are applied, so a
    // rejected configuration can be rolled back to them.
    String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
    try {
      configManager.setDesiredCameraParameters(theCamera, false);
    } catch (RuntimeException re) {
      // Driver failed
      Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
      Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
      // Reset:
      if (parametersFlattened != null) {
        parameters = theCamera.getParameters();
        parameters.unflatten(parametersFlattened);
        try {
          theCamera.setParameters(parameters);
          // A failure here is only logged, and the camera stays open with whatever parameters it
          // has.
          configManager.setDesiredCameraParameters(theCamera, true);
        } catch (RuntimeException re2) {
          // Reset failed. No config
          Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
        }
      }
    }
  }

  public synchronized boolean isOpen() {
    return camera != null;
  }

  public Camera getCamera() {
    return camera;
  }
  
  public synchronized void close() {
    if (camera != null) {
      camera.release();
      camera = null;
    }
  }
  
  public Point getCameraResolution() {
    return configManager.getCameraResolution();
  }

}
