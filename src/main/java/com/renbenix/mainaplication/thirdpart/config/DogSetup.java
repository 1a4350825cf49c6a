/*
 * Finds nearby candidate devices with WifiUtils.listDogs. When any are found, it shows them in a
 * SetupDeviceFoundedFragment inside the hosting UmengActivity. The constructor builds the WifiHelp
 * and WifiUtils helpers once; the add path uses WifiUtils and startConfig passes WifiHelp to a
 * SetDogThread.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Context;

import com.iii360.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.SetupDeviceFoundedFragment;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.SetDogThread;
import com.renbenix.mainaplication.util.dog.SetupListener;
import com.renbenix.mainaplication.util.dog.WifiUtils;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class DogSetup extends  AddDeviceAbs {
	private final Context context;
	private final UmengActivity activity;
	private final WifiHelp wifiHelp;
	private final WifiUtils wifiUtils;
	
	
	public DogSetup(Activity  activity) {
		this.context = activity;
		// The Activity must be an UmengActivity; any other Activity makes this cast throw in the
		// constructor.
		this.activity= (UmengActivity) activity;
		wifiHelp = new WifiHelp(activity);
		wifiUtils = new WifiUtils(activity);
	}
	
	private String getFoundFailMessage()  {
		return context.getString(R.string.dog_found_fail);
	}
	@Override
	public ArrayList<DeviceObjs> startAddDevice() {
		DialogInfo.showLoadingDialog(activity, context.getString(R.string.find_dog));
		// listDogs runs on the calling thread while the loading dialog is up, and the dialog is
		// dismissed only after it returns.
		ArrayList<DeviceObjs> listDogs = wifiUtils.listDogs();
		DialogInfo.dismissAll();
		// A null or empty list both lead to the not-found toast.
		if (listDogs != null && listDogs.size() > 0) {
			// The found list is handed to the fragment, which replaces the current screen via the
			// activity.
			SetupDeviceFoundedFragment deviceFoundedFragment = new SetupDeviceFoundedFragment(listDogs);
			activity.replaceFragment(deviceFoundedFragment);
		} else {
			DialogInfo.showToast(getFoundFailMessage());
		}
		// Returns null even when devices are found; the results travel only through the fragment.
		return null;
	}
	
	@Override
	public String getName() {
		return this.context.getString(R.string.dog_name);
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_device_ui_littledog;
	}

	@Override
	public void startConfig() {
		SetDogThread mDogSetTread = new SetDogThread(context, "", "", wifiHelp);
		mDogSetTread.setListener(new SetupListener() {
			@Override
			public void onSetupResult(boolean result) {
			}

		});
		mDogSetTread.start();
	}
	
	/**
	 * Public accessor for the same resource string that getFoundFailMessage reads.
	 */
	public String getFoundFailString() {
		return context.getString(R.string.dog_found_fail);
	}
	
	public String getConfigSuccessString() {
		return context.getString(R.string.dog_config_sucess);
	}
	
}
