/*
 * Lists a fridge's control items in a RecyclerView in one of two modes. With no select listener,
 * item choices go straight to the device through FrigeItemSelectListener. After setSelectListener,
 * choices are only relabelled and queued in selectedValues, then replayed to the listener when the
 * done menu item is pressed. The device is looked up by the appliance's MAC at construction, the
 * toolbar background is shown while attached, and Otto DevicesStatus events refresh the adapter
 * only between onResume and onPause.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.inf.IFrige;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FrigeFragment extends ApliaceFragment
		implements ISetSelectListen {
	@Bind(R.id.listview)
	RecyclerView listView;
	ControlItemAdapter adapter;
	IFrige frige;
	List<ValueBean> values;
	private ImageView backgroundView;
	IOnSelectActionWithEnd selectListener;
	List<TwoStringParamClass> selectedValues;

	public FrigeFragment (ElericApliace aplaice) {
		super(aplaice);

		// Looked up once here; onCreateView and FrigeItemSelectListener both read the device from
		// this field.
		frige = (IFrige) ThirdPartDeviceManager.getInstance()
				.getFoundDevice(aplaice.getMac());
	}

	/**
	 * Switches the fragment into select mode and starts an empty queue; it must be called before
	 * onCreateView and onCreateOptionsMenu for the labels and the done item to appear.
	 */
	@Override
	public void setSelectListener(IOnSelectActionWithEnd listener) {
		this.selectListener = listener;
		selectedValues = new ArrayList<TwoStringParamClass>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Assumes the host activity is a UmengActivity; the toolbar background it returns is shown
		// with the fridge image here and hidden again in onDetach.
		backgroundView = ((UmengActivity) activity).getToolbarBg();
		if (backgroundView != null) {
			backgroundView.setVisibility(View.VISIBLE);
			backgroundView.setImageResource(R.drawable.bg_iceboxui_pic);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The done item exists only in select mode, which onOptionsItemSelected relies on.
		if (selectListener != null) {
			inflater.inflate(R.menu.done, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_frige, null);
		ButterKnife.bind(this, view);

		adapter = new ControlItemAdapter(inflater, frige.getControlItems(),
				(AppCompatActivity) getActivity());
		adapter.setItemSelectListener(new FrigeItemSelectListener(this));
		
		// In select mode each item's label is reset from its checked state before the list is
		// shown: checked items get a fixed label, unchecked ones an empty one.
		values = frige.getControlItems();
		if (selectListener != null) {
			for (ValueBean value : values) {
				if (value.isChecked()) {
					value.setLabel("关闭");
				} else
					value.setLabel("");
			}
		}
		
		listView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));

		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (backgroundView != null) {
			backgroundView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (selectListener != null) {
			if (item.getItemId() == R.id.menu_done) {

				// Queued pairs are sent in selection order, then onEnd closes the selection; the
				// queue is not cleared here, so each press replays every entry chosen so far.
				for (TwoStringParamClass string : selectedValues) {
					selectListener.onSelect(string.first, string.second);
				}

				selectListener.onEnd();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		CustomBusProvider.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setTitle(R.string.device_friage);
		// Registration mirrors the unregister in onPause; updateValue(null) refreshes the list
		// once without waiting for an event and relies on the adapter that onCreateView set.
		CustomBusProvider.register(this);
		updateValue(null);
	}
	@Subscribe
	public void updateValue(DevicesStatus status){
		adapter.notifyDataChanged();
	}
}
