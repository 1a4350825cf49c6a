/*
 * Builds two lists from the IWashMachine that is found by the appliance's MAC: a RecyclerView of
 * control rows, with the power and run rows at positions 0 and 1 and then the machine's options,
 * and a ListView of its status values. Choosing a value on a row commands the machine at once.
 * After setSelectListener has been called, the choice is recorded as a pending step instead, and
 * the done menu item hands those steps to the listener and then calls onEnd. While resumed, the
 * page is registered on the bus, and each DevicesStatus event refreshes the switch labels, the
 * state line and both lists from the machine.
 */
package com.renbenix.mainaplication.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.dummy.ControlItemAdapter;
import com.renbenix.mainaplication.fragment.dummy.StatusItemAdapter;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Washing machine page: switch rows for power and run (start / pause), then the machine's
 * options (modes, timer, toggles), its running state with the time left, and its status values.
 * In select mode the choices are collected as task steps ("code" or "code:value") and go to the
 * listener on done.
 */
public class WashMachineFragment extends ApliaceFragment implements ISetSelectListen {
	/**
	 * Positions of the two switch rows, which onCreateView adds before the options whenever a
	 * machine is found.
	 */
	private static final int POWER_ROW = 0;
	private static final int RUN_ROW = 1;
	/**
	 * Null when no device with the appliance's MAC is found, or when the found device is not an
	 * IWashMachine; the page then shows the offline toast and empty lists.
	 */
	private final IWashMachine washer;
	private final List<ValueBean> items = new ArrayList<>();
	/**
	 * StatusItemAdapter keeps this list by reference, so refilling it and calling
	 * notifyDataSetChanged is how the status rows change.
	 */
	private final List<ValueBean> statusItems = new ArrayList<>();
	/**
	 * Kept as fields so onNotifyDataSetChanged can relabel the switch rows without searching
	 * items.
	 */
	private final ValueBean powerRow = new ValueBean("电源", null);
	private final ValueBean runRow = new ValueBean("运行", null);
	private ControlItemAdapter adapter;
	private StatusItemAdapter statusAdapter;
	private TextView stateText;
	private IOnSelectActionWithEnd selectListener;
	/**
	 * The steps in the order the user chose them; choosing on the same row twice adds two steps.
	 * The list is created by setSelectListener, so it exists only in select mode.
	 */
	private List<TwoStringParamClass> pendingOps;

	public WashMachineFragment(ElericApliace elericApliace) {
		super(elericApliace);
		DeviceObjs device = ThirdPartDeviceManager.getInstance().getFoundDevice(elericApliace.getMac());
		washer = device instanceof IWashMachine ? (IWashMachine) device : null;
		// Both switch rows show "关闭" until the first status refresh sets their real state.
		powerRow.setChecked(true);
		runRow.setChecked(true);
		powerRow.setLabel("关闭");
		runRow.setLabel("关闭");
		powerRow.setIconRes(R.drawable.eleric_washing_machine);
		runRow.setIconRes(R.drawable.ic_washingui_model);
	}

	@Override
	public void setSelectListener(IOnSelectActionWithEnd l) {
		selectListener = l;
		// Each call starts an empty step list, so steps chosen before are discarded.
		pendingOps = new ArrayList<>();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// In select mode the menu holds only the done item, and what the parent class added is
		// removed.
		if (selectListener != null) {
			menu.clear();
			inflater.inflate(R.menu.done, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wash_machine, container, false);
		stateText = (TextView) view.findViewById(R.id.wash_state);
		// Cleared first because the view can be rebuilt while this instance and its lists live on;
		// without this the rows would be added twice.
		items.clear();
		statusItems.clear();
		if (washer != null) {
			items.add(powerRow);
			items.add(runRow);
			items.addAll(washer.getOptions());
			statusItems.addAll(washer.getControlItems());
		} else {
			DialogInfo.showToast(getString(R.string.offline));
		}
		if (selectListener != null) {
			// Nothing is chosen yet; the rows show the choices made here.
			for (ValueBean item : items)
				item.setLabel("");
			// The live state line and the status list are hidden, since select mode only builds
			// steps.
			stateText.setVisibility(View.GONE);
		}
		// Row choices come back through onItemSelected together with the row's position in items.
		adapter = new ControlItemAdapter(inflater, items, (AppCompatActivity) getActivity());
		adapter.setItemSelectListener(new ControlItemAdapter.IonSelect() {
			@Override
			public void onSelect(String key, String value, int pos) {
				onItemSelected(key, value, pos);
			}
		});
		RecyclerView gridView = (RecyclerView) view.findViewById(R.id.gridView);
		gridView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		gridView.setAdapter(adapter);
		statusAdapter = new StatusItemAdapter(inflater, statusItems);
		ListView statusList = (ListView) view.findViewById(R.id.wash_status_list);
		statusList.setAdapter(statusAdapter);
		if (selectListener != null)
			statusList.setVisibility(View.GONE);
		return view;
	}

	/**
	 * A switch row reports "开启" or "关闭", any other row the name of the chosen value.
	 */
	final void onItemSelected(String key, String value, int pos) {
		// pos indexes items, the list the adapter shows, so 0 and 1 are the switch rows.
		ValueBean item = items.get(pos);
		boolean on = "开启".equals(value);
		if (selectListener != null) {
			item.setLabel(value);
			// A switch row is recorded as the machine's attribute for the matching key plus a
			// display text; for example, "开启" on the power row adds (washer.getAttr("FKEY_OPEN"),
			// "开机").
			if (pos == POWER_ROW) {
				pendingOps.add(new TwoStringParamClass(washer.getAttr(on ? "FKEY_OPEN" : "FKEY_CLOSE"), on ? "开机" : "关机"));
			} else if (pos == RUN_ROW) {
				pendingOps.add(new TwoStringParamClass(washer.getAttr(on ? "FKEY_RUN" : "FKEY_PAUSE"), on ? "启动" : "暂停"));
			} else {
				// The row's subtitle is now the step that sends the choice.
				pendingOps.add(new TwoStringParamClass(item.getSubtitle(), key + ":" + value));
			}
			// Redraws the rows so the chosen value shows as the row's label.
			adapter.notifyDataSetChanged();
		} else if (pos == POWER_ROW) {
			if (on)
				washer.open();
			else
				washer.shutdown();
		} else if (pos == RUN_ROW) {
			if (on)
				washer.Resume();
			else
				washer.Pause();
		} else {
			// A toggle is set with "1" (on) or another value (off).
			washer.setControl(key, item.isChecked() ? (on ? "1" : "0") : value);
		}
	}

	@Subscribe
	public void onNotifyDataSetChanged(DevicesStatus ds) {
		// Skipped without a machine, and in select mode, where the labels hold the user's choices
		// and must not be overwritten by the live state.
		if (washer == null || selectListener != null)
			return;
		powerRow.setLabel(washer.isOpened() ? "开启" : "关闭");
		runRow.setLabel(washer.isRunning() ? "开启" : "关闭");
		ValueBean current = washer.getCurrentItem();
		// For example, a current item labelled X and state "20" give "X  剩余时间: 20"; with no
		// current item the line starts with the two spaces.
		stateText.setText((current != null ? current.getLabel() : "") + "  剩余时间: " + washer.getState());
		adapter.notifyDataSetChanged();
		statusAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hands every recorded step over in order, then calls onEnd once; the steps remain in
		// pendingOps afterwards.
		if (selectListener != null && item.getItemId() == R.id.menu_done) {
			for (TwoStringParamClass ops : pendingOps)
				selectListener.onSelect(ops.first, ops.second);
			selectListener.onEnd();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so status events never reach a paused page.
		CustomBusProvider.register(this);
		// Called with null to draw the current state at once, without waiting for the next event;
		// the handler never reads its argument.
		onNotifyDataSetChanged(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		CustomBusProvider.unregister(this);
	}
}
