/*
 * Joins a device to Wi-Fi through the library's SmartConfig class. Its callbacks are overridden
 * once in the constructor and reused by every later run. startAddDevice checks for Wi-Fi;
 * startConfig collects the SSID and password, saves the password to preferences, then starts
 * SmartConfig and shows a loading dialog. The success and timeout callbacks close the dialog and
 * show a success or failure toast, while the search callbacks only log and close it.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Context;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.model.SmartConfig;

import java.util.ArrayList;
import java.util.List;

public class OriboSetup extends AddDeviceAbs {
	final Context context;
	final Activity activity;
	final SmartConfig smartConfig ;
	public OriboSetup(Activity activity) {
		this.context=activity;
		this.activity=activity;
			 // Each of the five callbacks calls DialogInfo.dismissAll, so any callback that fires
			 // closes the loading dialog.
			 smartConfig = new SmartConfig(activity) {
		        @Override
		        public void onConfigSuccess(Device device) {
		        	DialogInfo.dismissAll();
		        	DialogInfo.showToast(getConfigSuccessMessage());
		        }
		         
		        @Override
		        public boolean onConfigSuccess(String  mSerialId) { 
				     LogManager.e(mSerialId);
				     DialogInfo.dismissAll();
				     DialogInfo.showToast(getConfigSuccessMessage());
				     return true;
		         }  
		        
		         @Override
		         public boolean onConfigTimeout() {
		        	 DialogInfo.dismissAll();
		        	 LogManager.e("onSearchDevices()-devices:onConfigTimeout()");
		        	 DialogInfo.showToast(getConfigFailMessage());
		        	  
		        	 return true;
		         }
		 
		        @Override
		        public void onSearchDevices(List<Device> arg0) {
		            LogManager.e("onSearchDevices()-devices:"+arg0);
		            DialogInfo.dismissAll();
		        }
		 
		        @Override
		        public void onSearchError(int arg0) {
		            LogManager.e("onSearchError()-errorCode:" + arg0);
		            DialogInfo.dismissAll();
		        }
		    };
	}
	final String getConfigFailMessage() {
		return context.getString(R.string.smartlink_config_fail);
	}
	final String getConfigSuccessMessage() {
		return context.getString(R.string.smartlink_config_success) ;
	}
	
	@Override
	public ArrayList<DeviceObjs> startAddDevice() {
		if(NetWorkUtil.isWifiConnected(context)){
			startConfig();
		}else{
			DialogInfo.showToast(getConnectWifiString());
		}
		// Always returns null; the outcome is reported only through the SmartConfig callbacks.
		return null;
	}
	@Override
	public String getName() {
		return context.getString(R.string.zenlavex_name);
	}
	@Override
	public int getIconRes() {
		return R.drawable.ic_device_ui_zenlavex;
	}
	@Override
	public void startConfig() {
		  
 		DialogInfo.showWifiSsidPicker(activity,new IOnSetedDone() {
  			@Override
 		public void onSetDone(String  mWifi,  String mWifiPass) {
  				BaseContext mBaseContext = new BaseContext(context);
  				// The password is stored in preferences under PKEY_WIFI_PASSWD before
  				// configuration begins.
  				mBaseContext.setPrefString("PKEY_WIFI_PASSWD", mWifiPass);
  				// The loading dialog opens after startConfig is called, and the callbacks above
  				// are what close it.
  				smartConfig.startConfig(mWifi, mWifiPass);
  				  DialogInfo.showLoadingDialog(activity, context.getString(R.string.smartconfiging));  
 		}
 		});
 
	}

	public String getConnectWifiString() {
		return context.getString(R.string.connect_wifi);
	}
}
