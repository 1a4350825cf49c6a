package com.renbenix.mainaplication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.zscan.CameraManager;
import com.renbenix.mainaplication.util.zscan.CameraPreview;
import com.renbenix.mainapp.R;

import java.io.IOException;

/**
 * Scans a QR code (or another barcode ZXing reads) from the camera preview and returns its text
 * as the extra "result". The result code is the extra "requestcode" the caller passed (the setup
 * fragment hands the result code on to its setup items, which compare it with their request
 * code), RESULT_OK without it.
 */
public class ZBarScanActivity extends UmengActivity implements Camera.PreviewCallback, Camera.AutoFocusCallback {
	private CameraManager cameraManager;
	private Camera.Size previewSize;
	private final Handler handler = new Handler();
	/** A frame is being decoded; the frames that come meanwhile are skipped. */
	private boolean decoding;
	private boolean done;

	private final Runnable focusAgain = new Runnable() {
		@Override
		public void run() {
			Camera camera = cameraManager.getCamera();
			if (camera != null) {
				camera.autoFocus(ZBarScanActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(R.string.scan_qr_code);
		cameraManager = new CameraManager(this);
		if (!hasCameraPermission()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	private boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When granted, onResume follows and opens the camera.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasCameraPermission()) {
			startCamera();
		}
	}

	private void startCamera() {
		try {
			cameraManager.open();
		} catch (IOException | RuntimeException e) {
			LogManager.printStackTrace(e);
			DialogInfo.showToast(getString(R.string.camera_open_fail));
			finish();
			return;
		}
		Camera camera = cameraManager.getCamera();
		previewSize = camera.getParameters().getPreviewSize();
		FrameLayout container = (FrameLayout) findViewById(R.id.container);
		container.removeAllViews();
		container.addView(new CameraPreview(this, camera, this, this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(focusAgain);
		((FrameLayout) findViewById(R.id.container)).removeAllViews();
		Camera camera = cameraManager.getCamera();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		cameraManager.close();
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Focus once more a little later, for a code held at another distance.
		handler.postDelayed(focusAgain, 2000);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || done || data == null) {
			return;
		}
		decoding = true;
		final int width = previewSize.width;
		final int height = previewSize.height;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (text != null && !done) {
							onDecoded(text);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The text of the code in a preview frame (NV21, its luminance plane first), or null.
	 */
	static String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void onDecoded(String text) {
		done = true;
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(getIntent().getIntExtra("requestcode", RESULT_OK), intent);
		finish();
	}
}
