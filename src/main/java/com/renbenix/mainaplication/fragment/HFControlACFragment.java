/*
 * Remote-control screen for an air conditioner built on HFControlModelFragment. A grid shows five
 * mode tiles and highlights the one at selectedIndex. The mode button cycles to the next mode that
 * has a stored command, and the up and down buttons step a heat or cool set point by one degree.
 * Each change is checked with hasCommandValue and sent with onTagSelected, so a step without a
 * matching command leaves the value unchanged. Clicks on other views fall through to the
 * superclass.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.util.CommandKey;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class HFControlACFragment extends HFControlModelFragment {
	/**
	 * One grid tile: index 0 of colors and icons is the normal look and index 1 the highlighted
	 * look, and mode is the command key sent when the tile becomes current.
	 */
	class ACPanBean {
		public String label = "";
		public final int colors[] = { Color.rgb(185, 165, 194),
				Color.rgb(192, 87, 255) };
		public final int icons[] = new int[2];
		public final String mode;

		public ACPanBean(String label, int icon, int icon_lighted, String ac_mode) {
		
			icons[0] = icon;
			icons[1] = icon_lighted;
			this.label = label;
			mode=ac_mode;
		}

	}

	class PanAdapter extends BaseAdapter {
		public PanAdapter() {
			// Reuses the fragment's inflater if it is set, otherwise takes one from the activity,
			// so getView can inflate rows.
			if (inflater == null)
				inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return panBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return panBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_image_text, null);
			}

			ImageView ico = (ImageView) view.findViewById(R.id.list_item_image);
			TextView text = (TextView) view.findViewById(R.id.list_item_text);
			ACPanBean bean = panBeans.get(position);
			// Only the tile at selectedIndex uses the highlighted color and icon; every other tile
			// uses index 0.
			int index = position == selectedIndex ? 1 : 0;
			text.setText(bean.label);
			text.setTextColor(bean.colors[index]);
			ico.setImageResource(bean.icons[index]);
			return view;
		}
	}

	private TextView titleView, subtitleView, statusView, temperatureView,
			infoView;
	private Button modeButton;
	private ImageButton tempUpButton;
	private ImageButton tempDownButton;
	private BaseAdapter adapter;
	private List<ACPanBean> panBeans;
	private int selectedIndex;
	private LayoutInflater inflater;
	private int heatTemperature = 24;
	private int coolTemperature = 24;

	public HFControlACFragment(ElericApliace aplaice) {
		super(aplaice);

	}

	private void initViews(View view) {
		this.titleView = (TextView) view.findViewById(R.id.textView2);
		this.statusView = (TextView) view.findViewById(R.id.textView4);
		this.subtitleView = (TextView) view.findViewById(R.id.textView3);
		initJoinPoints();
		GridView gv = (GridView) view.findViewById(R.id.gv);
		adapter = new PanAdapter();
		gv.setAdapter(adapter);
		applyTagState((ViewGroup) view);
	}

	private void initJoinPoints() {
		panBeans = new ArrayList<HFControlACFragment.ACPanBean>();
		ACPanBean bean0= new ACPanBean("Heat", R.drawable.ac_item_heat,R.drawable.ac_item_heat_1,"AC_MODE_HOT");
		ACPanBean bean1= new ACPanBean("Cold", R.drawable.ac_item_cold,R.drawable.ac_item_cold_1,"AC_MODE_COLD");
		// Positions are fixed by insertion order (Heat 0, Cold 1, Auto 2, Dry 3, Fan 4), so the
		// screen starts with Cold highlighted; onClick treats index 0 as heat and every other
		// index as cool.
		selectedIndex = 1;
		ACPanBean bean2=new ACPanBean("Auto", R.drawable.ac_item_auto,R.drawable.ac_item_auto_1,"AC_MODE_AUTO");
		ACPanBean bean3= new ACPanBean("Dry", R.drawable.ac_item_dry,R.drawable.ac_item_dry_1,"AC_MODE_DRY");
		ACPanBean bean4= new ACPanBean("Fan", R.drawable.ac_item_fan,R.drawable.ac_item_fan_1,"AC_MODE_WIND");
		panBeans.add(bean0);
		panBeans.add(bean1);
		panBeans.add(bean2);
		panBeans.add(bean3);
		panBeans.add(bean4);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == modeButton.getId()) {

			// step to the next mode that has a learned command
			for (int i = 0; i < panBeans.size(); i++) {
				// Tries each of the other modes once and then the current one. Starting from index
				// 1, with no command for Auto but one for Dry, index 2 is skipped and index 3 is
				// selected and sent. If no mode has a command, the loop ends back at the starting
				// index and a toast is shown.
				selectedIndex = ++selectedIndex % panBeans.size();
				boolean hasValue = hasCommandValue(panBeans.get(selectedIndex).mode);
				if (hasValue) {

					onTagSelected(panBeans.get(selectedIndex).mode);
					adapter.notifyDataSetChanged();
					return;
				}
			}
			DialogInfo.showToast("error no avalibe toast");

		} else if (v.getId() == tempDownButton.getId()) {
			// Index 0 (Heat) steps heatTemperature; any other mode steps the shared
			// coolTemperature, and both start at 24.
			if (selectedIndex == 0) {
				int temperature = heatTemperature - 1;
				// The new value is kept only if a command exists for it. With heatTemperature 24,
				// the key for 23 is looked up; if it is present, heatTemperature becomes 23 and
				// that command is sent, otherwise it stays 24. The text is refreshed either way.
				boolean hasValue = hasCommandValue(CommandKey.getAcTempCommand(
						true, temperature));
				if (hasValue) {
					heatTemperature--;
					onTagSelected(CommandKey.getAcTempCommand(true,
							temperature));
				}
				temperatureView.setText("" + heatTemperature);
			} else {
				int temperature = coolTemperature - 1;
				boolean hasValue = hasCommandValue(CommandKey.getAcTempCommand(
						false, temperature));
				if (hasValue) {
					coolTemperature--;
					onTagSelected(CommandKey.getAcTempCommand(false,
							temperature));
				}
				temperatureView.setText("" + coolTemperature);

			}

		} else if (v.getId() == tempUpButton.getId()) {
			
			LogManager.e("temp up c lick");
			if (selectedIndex == 0) {
				// Mirrors the down branches, checking the key one degree higher before changing
				// the stored value.
				int temperature = heatTemperature + 1;
				boolean hasValue = hasCommandValue(CommandKey.getAcTempCommand(
						true, temperature));
				if (hasValue) {
					heatTemperature++;
					onTagSelected(CommandKey.getAcTempCommand(true,
							temperature));
				}
				temperatureView.setText("" + heatTemperature);

			} else {
				int temperature = coolTemperature + 1;
				boolean hasValue = hasCommandValue(CommandKey.getAcTempCommand(
						false, temperature));
				if (hasValue) {
					coolTemperature++;
					onTagSelected(CommandKey.getAcTempCommand(false,
							temperature));
				}
				temperatureView.setText("" + coolTemperature);

			}
		} else
			super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hf_controler_ac, null);
		modeButton = (Button) view.findViewById(R.id.ac_control_mode);
		tempUpButton = (ImageButton) view.findViewById(R.id.temp_up);
		tempDownButton = (ImageButton) view.findViewById(R.id.temp_lower);
		temperatureView = (TextView) view.findViewById(R.id.textView6);
		// The buttons are found before initViews, and this fragment is their click listener
		// because onClick compares each clicked id with theirs.
		modeButton.setOnClickListener(this);
		tempUpButton.setOnClickListener(this);
		tempDownButton.setOnClickListener(this);
		initViews(view);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
