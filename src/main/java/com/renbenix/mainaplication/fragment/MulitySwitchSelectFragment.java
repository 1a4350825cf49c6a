/*
 * Lets the user choose switch actions for a multi-port appliance, with device-wide open, close and
 * change toggles above a list that has one row per port. The device is looked up by MAC address
 * when the fragment is built; the number of list rows comes from its port count. Checked choices
 * collect in selectedItems as key and label pairs. When an options item is chosen, each pair is
 * passed to selectListener, and then onEnd is called once. Choices are recorded, and the done menu
 * appears, only while a listener is set.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class MulitySwitchSelectFragment extends ApliaceFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ISetSelectListen {

	@Bind(R.id.open)
	ToggleButton openToggle;
	@Bind(R.id.close)
	ToggleButton closeToggle;
	@Bind(R.id.change_status)
	ToggleButton changeStatusToggle;
	@Bind(R.id.listview)
	ListView listView;

	IOnSelectActionWithEnd selectListener;
	private MyAdapter adapter;
	/**
	 * Stays null when the manager has no device for the MAC, which gives the list zero rows. The
	 * cast throws if the device does not implement the multi-switch interface.
	 */
	private IMulitiISwitchDevice multiSwitchDevice;
	private final ElericApliace elericAppliance;

	public MulitySwitchSelectFragment(ElericApliace elericAppliance) {
		super(elericAppliance);
		this.elericAppliance = elericAppliance;
		DeviceObjs device = ThirdPartDeviceManager.getInstance().getDevice(
				elericAppliance.getMac());
		if (device != null) {
			multiSwitchDevice = (IMulitiISwitchDevice) device;
		}
	}

	/**
	 * Walks the tree depth-first. Every child with a non-empty tag, including nested groups, gets
	 * this fragment as its click listener, after its own children have been handled.
	 */
	private void bindClickListeners(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			// Assumes every tag in the layout is a String; any other tag object makes this cast
			// throw.
			String tag = (String) child.getTag();
			if (child instanceof ViewGroup || child instanceof LinearLayout) {
				bindClickListeners((ViewGroup) child);
			}
			if (!TextUtils.isEmpty(tag)) {
				LogManager.e(tag);
				child.setOnClickListener(this);
			}
		}
	}

	@Override
	public void setSelectListener(IOnSelectActionWithEnd selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps the device-wide toggle tags to their selection keys and localized labels, e.g. tag
		// SWITCH_CLOSE gives key FKEY_SWITCH_CLOSE.
		String tag = buttonView.getTag().toString();
		String key = "";
		String meaning = "";

		switch (tag) {
		case "SWITCH_OPEN":
			key = "FKEY_SWITCH_OPEN";
			meaning = getString(R.string.open);
			break;
		case "SWITCH_CLOSE":
			key = "FKEY_SWITCH_CLOSE";
			meaning = getString(R.string.close);
			break;
		case "SWITCH_CHANGE":
			key = "FKEY_SWITCH_CHANGE";
			meaning = getString(R.string.change_status);
			break;

		default:
			break;
		}

		if (selectListener != null) {
			// Unchecking removes the first pair whose key matches and returns at once. Because
			// iteration stops after the removal, the for-each loop never continues over a modified
			// list.
			if (!isChecked) {
				for (TwoStringParamClass str : selectedItems) {
					if (str.first.equals(key)) {
						selectedItems.remove(str);
						return;
					}
				}
			} else
				selectedItems.add(new TwoStringParamClass(key, meaning));

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// With a listener set, the inherited menu items are replaced by the done menu.
		if (selectListener != null) {
			menu.clear();
			inflater.inflate(R.menu.done, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_mulity_switch_selector, container, false);
		bindClickListeners((ViewGroup) rootView);
		ButterKnife.bind(this, rootView);
		adapter = new MyAdapter(inflater);
		listView.setAdapter(adapter);
		// The three top toggles share this fragment as their checked listener, and
		// onCheckedChanged tells them apart by tag.
		openToggle.setOnCheckedChangeListener(this);
		closeToggle.setOnCheckedChangeListener(this);
		changeStatusToggle.setOnCheckedChangeListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (selectListener != null) {
			// Forwards the pairs in the order they were added, then signals the end once. The
			// chosen item is not checked, so any options item triggers this.
			for (TwoStringParamClass str : selectedItems) {
				selectListener.onSelect(str.first, str.second);
			}
			selectListener.onEnd();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shared by the top toggles and the port rows; bindPosition reads it to restore each row's
	 * toggle states when a row is bound again.
	 */
	List<TwoStringParamClass> selectedItems = new ArrayList<TwoStringParamClass>();

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		final MulitySwitchSelectFragment fragment = MulitySwitchSelectFragment.this;

		public MyAdapter(LayoutInflater inflater) {
			super();
			this.inflater = inflater;
		}

		class ViewHolder {
			final MyAdapter adapter = MyAdapter.this;
			public TextView descView;
			public ToggleButton openToggle;
			public ToggleButton closeToggle;
			public ToggleButton changeStatusToggle;

			public ViewHolder(View v) {
				descView = (TextView) v.findViewById(R.id.desc);
				openToggle = (ToggleButton) v.findViewById(R.id.open);
				closeToggle = (ToggleButton) v.findViewById(R.id.close);
				changeStatusToggle = (ToggleButton) v
						.findViewById(R.id.change_status);
				// Port rows hide the change toggle, so only open and close are visible per port.
				changeStatusToggle.setVisibility(View.GONE);
			}

			public void bindPosition(final int position) {
				// Ports are numbered from one; position 0 is shown as port 1.
				int portNumber = position + 1;
				this.descView.setText("端口" + portNumber + ":");
				// A new listener is made on each bind with this holder and the port number, so a
				// recycled row reports the port it now shows.
				MulitySwitchSelectFragment$MyAdapter$ViewHolder$PortCheckedChangeListener checkedChangeListener = new MulitySwitchSelectFragment$MyAdapter$ViewHolder$PortCheckedChangeListener(
						this, portNumber);
				// Each toggle shows whether this port's key is picked, with no listener attached
				// while it is set.
				for (ToggleButton toggle : new ToggleButton[]{openToggle, closeToggle, changeStatusToggle}) {
					toggle.setOnCheckedChangeListener(null);
					boolean picked = false;
					for (TwoStringParamClass str : selectedItems) {
						// The key is built from the toggle tag and the port; for example, tag
						// SWITCH_OPEN on port 2 is matched against FKEY_SWITCH_OPEN2.
						picked |= str.first.equals("FKEY_" + toggle.getTag() + portNumber);
					}
					toggle.setChecked(picked);
				}
				// The listeners are reattached only after the checked state is restored, so
				// restoring state is never handled as a user toggle.
				this.openToggle
						.setOnCheckedChangeListener(checkedChangeListener);
				this.closeToggle
						.setOnCheckedChangeListener(checkedChangeListener);
				this.changeStatusToggle
						.setOnCheckedChangeListener(checkedChangeListener);
			}

		}

		@Override
		public int getCount() {
			// Row count is the device's port count, or zero when no device was found.
			return multiSwitchDevice == null ? 0 : multiSwitchDevice.getPortCount();
		}

		@Override
		public Object getItem(int position) {
			// Rows have no model object; the position itself serves as both the item and its id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parentViewGroup) {

			ViewHolder holder = null;

			// A recycled row carries its holder as its tag, which is set when the row is first
			// inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(
						R.layout.fragment_switch_mulity_select_item,
						parentViewGroup, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			
			holder.bindPosition(position);
			return convertView;
		}
	}
}
