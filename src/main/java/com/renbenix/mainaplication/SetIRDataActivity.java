package com.renbenix.mainaplication;

import android.content.DialogInterface;
import android.os.Bundle;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.IRSetModelFragment;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.net.IRValue;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a code set from the cloud IR library for the appliance whose id is the "apliace"
 * extra: the user picks its brand, then IRSetModelFragment finds the model and IRTestFragment
 * stores its codes. The library files sets by transmitter (the device's description, as the
 * appliance's share card uploads them), category (the appliance type's name) and brand.
 */
public class SetIRDataActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final ElericApliace apliace = ElericApliaceDB.getInstance().findById(getIntent().getStringExtra("apliace"));
		final DeviceObjs device = apliace == null ? null
				: ThirdPartDeviceManager.getInstance(getApplicationContext()).getFoundDevice(apliace.getMac());
		// The models are tried by sending their codes, so the device must be found and send IR.
		if (!(device instanceof IRDevices)) {
			DialogInfo.showToast(getString(R.string.device_not_connect));
			finish();
			return;
		}
		final String hubName = device.getDescription();
		final String category = apliace.getType().name();
		getSupportActionBar().setTitle(R.string.label_brand);
		IRValue.getBrandsByCategory(hubName, category, new IOnRequsetDone<JSONArray>() {
			@Override
			public void onRequestDone(boolean isSuccess, JSONArray result, JSONObject error) {
				final List<String> brands = new ArrayList<String>();
				for (int i = 0; result != null && i < result.length(); i++) {
					JSONObject brand = result.optJSONObject(i);
					brands.add(brand != null ? brand.optString("name") : result.optString(i));
				}
				if (brands.isEmpty()) {
					// Nothing to download: the keys are learned one by one on the remote instead.
					DialogInfo.showToast(getString(R.string.learn_ir_notice));
					apliace.onClick(SetIRDataActivity.this);
					finish();
					return;
				}
				DialogInfo.showListChoiceDialog(SetIRDataActivity.this, getString(R.string.label_brand), brands,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								replaceFragment(new IRSetModelFragment(brands.get(which), hubName, category, device, apliace));
							}
						});
			}
		});
	}
}
