/*
 * Base for add-device strategies. It gives default no-op versions of startAddDevice (returns null)
 * and onActivityResult, plus a default icon, and leaves getName to each subclass.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.content.Intent;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public abstract class AddDeviceAbs implements AddDeviceInterface {
	@Override
	public ArrayList<DeviceObjs> startAddDevice() {
		return null;
	}
	public  void onActivityResult(Intent intent,int requestCode){

	}
	abstract  public String getName() ;
	public int getIconRes(){
		return R.drawable.ic_device_ui_talletro;
		
	}
}
