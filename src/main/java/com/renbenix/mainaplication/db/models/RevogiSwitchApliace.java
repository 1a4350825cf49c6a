/*
 * Models one switchable port of a multi-port socket device, using the appliance tag as the port
 * number. The constructors and setTag turn the tag into an int port, and every device call passes
 * that port. When the appliance is connected, getStatus and onClick cast the owner device and read
 * or toggle that port, and getCustomCard shows the port's current power. getDescrbtion looks up
 * the owning device by MAC to build a label.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.view.CustomSwitchCard;
import com.renbenix.mainapp.R;

import java.util.ArrayList;

public class RevogiSwitchApliace extends SwitchElericApliace {

	private IMulitiISwitchDevice device;
	/**
	 * Stays 0 when the tag is missing or not numeric, because a failed parse is only logged.
	 */
	private int port = 0;

	/**
	 * The tag is parsed after init(), so a non-numeric tag leaves the port at 0 rather than
	 * failing construction.
	 */
	public RevogiSwitchApliace() {
		init();
		this.deviceType = "FKEY_APLIACE_REVOGI";
		try {
			LogManager.e(tag);
			// the tag holds the socket port number
			port = Integer.valueOf(tag);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}

	@Override
	public ArrayList<Card> getCustomCard(Activity activity, FragmentManager fm) {
		ArrayList<Card> cs = new ArrayList<Card>();
		// A disconnected appliance gets an empty list, never null.
		if(isConnect()) {
			Revogi d = (Revogi)owerDevice;
			CustomSwitchCard card = createCard(activity);
			// The "#" in the resource string is replaced by the reading, so "Power: #" with a
			// reading of 12 becomes "Power: 12".
			card.setDescription(activity.getString(R.string.current_power).replace("#", d.getCurrentPower(port) + ""));
			cs.add(card);
		}
		
		return cs;
	}
	
	
	@Override
	public String getDescrbtion() {
		// With no device registered under this MAC the name part is empty, so the label begins
		// with a space.
		DeviceObjs ownerDevice = ThirdPartDeviceManager.getInstance().getDevice(this.getMac());
		return (ownerDevice != null ? ownerDevice.getDeviceName() : "") + " "
				+ MyApplication.context.getString(R.string.socket) + " "
				+ MyApplication.context.getString(R.string.port) + this.getTag();
	}
	
	
	static final boolean queryPowerState(IMulitiISwitchDevice device, int port) {
		return device.getStatus(port);
	}
	
	static final  void close(IMulitiISwitchDevice device, int port) {
		device.close(port);
	}
	
	static final void open(IMulitiISwitchDevice device, int port) {
		device.open(port);
	}
	
	public RevogiSwitchApliace(DeviceObjs _obj) {
		// this() parses the tag before init(_obj) runs; any later setTag call parses it again.
		this();
		init(_obj);
	}
	
	@Override
	public boolean getStatus() {
		if(isConnect())
			return ((Revogi)this.owerDevice).getStatus(port);
		// A disconnected appliance is reported as off.
		return false;
	}

	// toggles the port: closes it when on, opens it when off
	@Override
	public void onClick(Activity activity) {
		if(isConnect()) {
			device = (IMulitiISwitchDevice)owerDevice;
			// The state is read first so the toggle goes the opposite way.
			boolean state = queryPowerState(device, port);
			if(state) {
				close(device, port);
			} else {
				open(device, port);
			}
		}
	}
	
	@Override
	public void setTag(String tag) {
		super.setTag(tag);
		try {
			// If parsing fails, the previous port is kept instead of being reset.
			this.port = Integer.valueOf(tag);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		
	}
	
}
