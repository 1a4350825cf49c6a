/*
 * Drives an IR device through the wiwo library, using AlloneControl to send codes and
 * InfraredLearn to capture them. The Device constructor chains to the name-and-context
 * constructor, then builds both helpers with their listeners. learnIR stores the caller's
 * callback; the learn listener later hands it the learned key as an int string, or null on exit or
 * failure. The control listener only flips learnSucceeded.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Context;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.i.AlloneControlResult;
import com.zenlavex.lib.wiwo.model.AlloneControl;
import com.zenlavex.lib.wiwo.model.InfraredLearn;
import com.zenlavex.lib.wiwo.model.SocketControl;

public class OriboAllOne extends DeviceObjs implements IRDevices {

	private AlloneControl alloneControl;

	private InfraredLearn infraredLearn;
	private Context context;
	private Device device;
	private SocketControl socketControl;
	byte[] learnedCode;
	boolean learnSucceeded = false;
	ResultCallBack learnCallback;

	public OriboAllOne(String deviceName) {
		super(deviceName);
	}

	/**
	 * Only this constructor creates alloneControl and infraredLearn, so sendIR and learnIR need an
	 * instance built from a Device. The uid becomes the device name.
	 */
	public OriboAllOne(Device device, Context context) {
		this(device.getUid(), context);
		this.device = device;

		alloneControl = new AlloneControl(context);
		alloneControl
				.setOnAlloneControlResult(new AlloneControlResult() {

					@Override
					public void onFailure(String uid, int errorCode) {
						LogManager.e(uid + "  " + errorCode);
						// Set by the send listener, so it reflects the last infrared send, not
						// learning.
						learnSucceeded = false;
					}

					@Override
					public void onSuccess(String uid) {
						LogManager.e(uid);
						learnSucceeded = true;
					}

				});

		infraredLearn = new InfraredLearn(context, device.getUid(),
				device.getDeviceIndex());
		infraredLearn.setOnInfraredLearnResult(new InfraredLearn.InfraredLearnResult() {

			@Override
			public void onExitLearn() {
				LogManager.e("on onExitLearn");
				// learnCallback stays null until learnIR runs; onResult(null) tells the caller no
				// code was captured.
				if (learnCallback != null)
					learnCallback.onResult(null);
			}

			@Override
			public void onFailure(int errorCode) {
				LogManager.e("on onFailure");
				if (learnCallback != null)
					learnCallback.onResult(null);
			}

			@Override
			public void onLearning() {
				LogManager.e("on Learning");
			}

			@Override
			public void onSuccess(String deviceId, byte[] key) {
				LogManager.e(deviceId + "|"
						+ NetDataTypeTransform.BytesToIntString(key));
				// The raw bytes are kept, while the callback gets their int-string form.
				learnedCode = key;
				if (learnCallback != null)
					learnCallback.onResult(NetDataTypeTransform
							.BytesToIntString(key));
			}

		});
	}

	@Override
	public void exitLearnIR() {

	}

	@Override
	public boolean isSelected() {
		return true;
	}

	public void initPointcuts() {

	}

	public OriboAllOne(String deviceName, Context context) {
		super(deviceName, "", DeviceTypes.ORIBO_ALLONE);
		this.context = context;
	}

	@Override
	public String getDeviceName() {
		// With a Device the uid is returned, which also equals the name passed to super by the
		// chained constructor.
		return device != null ? device.getUid() : super.getDeviceName();
	}

	@Override
	public String getSerialNumber() {
		return "";
	}

	@Override
	public boolean sendIR(String code) {

		// Uses the inherited deviceName and converts the string form back into bytes. It returns
		// true without waiting; the outcome only reaches the control listener.
		alloneControl.infraredControl(deviceName,
				NetDataTypeTransform.intStringToByte(code));

		return true;
	}

	@Override
	public boolean learnIR(ResultCallBack callBack, String deviceName,
			Activity activity) {
		// The parameter shadows the field; a null label becomes empty before learning starts.
		if (deviceName == null)
			deviceName = "";
		LogManager.e("learn");
		// Must be set before learn() so the listener can reach it; each call replaces the previous
		// callback.
		learnCallback = callBack;
		infraredLearn.learn(deviceName);
		return true;
	}
}
