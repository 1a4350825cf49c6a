/*
 * Wraps a DogController behind the IR and RF device interfaces. Sending and IR learning go through
 * the controller, which exists only when a MAC was supplied. RF "learning" never touches the
 * hardware: it builds a random 24-bit code locally and returns it as a string. learnIR shows a
 * two-item chooser whose first entry starts controller learning and whose second calls learnRF.
 * sendRF reuses sendIR, so RF codes also travel as raw controller commands.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.DogController;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Dog extends DeviceObjs implements IRDevices, IRFDevice {

	DogController controller;

	public Dog(String deviceName) {
		super(deviceName, "", DeviceTypes.DOG);
	}

	public Dog(String deviceName, String mac, Context context) {
		super(deviceName, mac, DeviceTypes.DOG);
		// Without a MAC no controller is made, so sendIR returns false and IR learning only logs.
		if (mac != null) {
			controller = new DogController(mac, deviceName);
		}
		selected = true;
	}

	private String generateRfCode() {
		Random random = new Random();
		// nextInt(255) yields 0..254, so rfCode spans 0xFF0001..0xFF00FF and its binary string
		// always has 24 characters with the top eight set, e.g. 0 gives 0xFF0001 =
		// "111111110000000000000001", which the 24-step loop can read without running short.
		int rfCode = random.nextInt(255) + 0xFF0001;

		DialogInfo.showToast(MyApplication.context
				.getString(R.string.random_rf_notice));
		// 5 header bytes plus 24 bits times 2 pulse bytes fill indexes 0..52, leaving 53 and 54
		// for the two trailing bytes.
		byte[] buffer = new byte[55];
		buffer[0] = 'F';
		buffer[1] = 'W';
		buffer[2] = ':';
		buffer[3] = 0;
		buffer[4] = 0x34;
		String code = Integer.toBinaryString(rfCode);
		int position = 5;
		// Each of the 24 code bits is encoded as a pair of pulse bytes
		for (int i = 0; i < 24; i++) {
			if (code.charAt(i) == '1') {
				buffer[position++] = 'T';
				buffer[position++] = 0x1c;
			} else {
				buffer[position++] = 0x1c;
				buffer[position++] = 'T';
			}
		}

		// position is 53 here after 5 + 48 writes.
		LogManager.e(position + "");

		buffer[53] = '<';
		buffer[54] = '<';
		return NetDataTypeTransform.BytesToIntString(buffer);

	}

	@Override
	public void exitLearnIR() {

	}

	@Override
	public boolean isSelected() {
		// Reports true no matter what the inherited selected field holds.
		return true;
	}

	@Override
	public String getSerialNumber() {
		return "";
	}

	@Override
	public boolean learnIR(final ResultCallBack callBack,
			final String deviceName, final Activity activity) {
		final List<String> choices = new ArrayList<String>();
		choices.add(activity.getString(R.string.learn_IR_value));
		choices.add(activity.getString(R.string.build_315_value));
		DialogInfo.showListChoiceDialog(activity,
				activity.getString(R.string.please_select), choices,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into choices, so 0 is the learn-IR entry and 1 the
						// build entry added second.
						if (which == 0) {
							if (controller != null)
								controller.startLearn(callBack);
							else
								LogManager.e("dog controller null");
						} else if (which == 1) {
							learnRF(callBack, activity);
						}
					}

				});

		// Returns at once; the learned code arrives later through callBack.
		return true;

	}

	@Override
	public void learnRF(ResultCallBack callback, Activity activity) {
		// The callback fires synchronously with the generated code, before this method returns.
		callback.onResult(generateRfCode());
	}

	public DogController initPointcuts() {
		return controller;
	}

	@Override
	public boolean sendIR(String code) {
		if (controller != null) {
			LogManager.e(code);
			// The controller's own send result is passed back; without a controller the method
			// falls through to false.
			return controller.sendCommandRaw(code);
		} else
			LogManager.e("dog controller null");

		return false;
	}

	@Override
	public void sendRF(String code) {
		sendIR(code);
	}

	public void releaseController() {
		if (controller != null)
			controller.disconnect();
	}

}
