package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

/**
 * On/off page of a switch appliance: open, close and change the state of its ISwitchDevice. In
 * select mode a button only reports its key (its tag, FKEY_SWITCH_OPEN, _CLOSE or _CHANGE) and
 * its text to the listener, e.g. to learn the RF code of that key; the done item ends it.
 */
public class SwitchControllerFragment extends ApliaceFragment implements ISetSelectListen {
	private final ElericApliace elericApliace;
	private IOnSelectActionWithEnd selectListener;

	public SwitchControllerFragment(ElericApliace elericApliace) {
		super(elericApliace);
		this.elericApliace = elericApliace;
	}

	public void setOnSelectActionListener(IOnSelectActionWithEnd listener) {
		selectListener = listener;
	}

	@Override
	public void setSelectListener(IOnSelectActionWithEnd l) {
		setOnSelectActionListener(l);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (selectListener != null) {
			menu.clear();
			inflater.inflate(R.menu.done, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_switch_controller, container, false);
		view.findViewById(R.id.open).setOnClickListener(this);
		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.change_status).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final String key = String.valueOf(v.getTag());
		if (selectListener != null) {
			selectListener.onSelect(key, ((Button) v).getText().toString());
			return;
		}
		DeviceObjs device = ThirdPartDeviceManager.getInstance().getFoundDevice(elericApliace.getMac());
		if (!(device instanceof ISwitchDevice)) {
			DialogInfo.showToast(getString(R.string.offline));
			return;
		}
		final ISwitchDevice switchDevice = (ISwitchDevice) device;
		// The devices answer over the network, so the call leaves the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (key) {
					case "FKEY_SWITCH_OPEN":
						switchDevice.open();
						break;
					case "FKEY_SWITCH_CLOSE":
						switchDevice.shutdown();
						break;
					default:
						switchDevice.changeStatus();
						break;
				}
			}
		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (selectListener != null && item.getItemId() == R.id.menu_done) {
			selectListener.onEnd();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
