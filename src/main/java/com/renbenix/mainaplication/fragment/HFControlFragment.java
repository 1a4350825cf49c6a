/*
 * Shows an infrared remote control screen for one appliance, with AC, TV and other button pages in
 * a swipeable pager. onAttach sets the appliance name as the title and creates the three child
 * fragments, and these must exist before any click arrives. onCreateView connects the pager, its
 * adapter and the underline indicator, and the subtitle follows the selected page's title. Clicks
 * are sent to children by view tag. The add menu item opens the button-binding screen with the
 * appliance MAC.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.iii360.sup.common.utl.LogManager;
import com.renbenix.mainaplication.AddButtonActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class HFControlFragment extends UmengFragment {

	private ViewPager pager;
	ArrayList<UmengFragment> fragments;
	private HFControlTVFragment tvFragment;
	private HFControlACFragment acFragment;
	private HFControlOtherFragment otherFragment;

	private MyPagerAdapter pagerAdapter;
	private UnderlinePageIndicator indicator;
	private ElericApliace device;
	private DeviceCommandsDB commandsDb;

	/**
	 * The appliance supplies the title in onAttach, the MAC for the add menu and the target of
	 * each child fragment.
	 */
	public HFControlFragment(ElericApliace device) {
		this.device = device;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activity.getActionBar().setTitle(device.getName());
		commandsDb = new DeviceCommandsDB(activity);
		acFragment = new HFControlACFragment(device);
		tvFragment = new HFControlTVFragment(device);
		otherFragment = new HFControlOtherFragment(device);
		// Only the "other" page gets the bind-button label.
		otherFragment.setButtonLabel(getString(R.string.bind_button));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The tag must be a String or null; any other type throws ClassCastException.
		String tag = (String) v.getTag();
		if (!TextUtils.isEmpty(tag)) {
			// "AC" is checked first, so a tag containing both "AC" and "TV" goes to the AC page. A
			// tag with neither is ignored.
			if (tag.contains("AC")) {
				acFragment.onClick(v);
			} else if (tag.contains("TV")) {
				tvFragment.onClick(v);
			}
		} else {
			// Untagged views are sent to all three children, and each decides whether the view is
			// its own.
			tvFragment.onClick(v);
			acFragment.onClick(v);
			otherFragment.onClick(v);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.options, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.main_tv_controler, null);
		pager = (ViewPager) v.findViewById(R.id.pager);
		// Page positions are indexes into fragments, which the subtitle listener below also reads.
		pagerAdapter = new MyPagerAdapter<UmengFragment>(fragments,
				getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		indicator = (UnderlinePageIndicator) v.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Keeps the underline shown at all times instead of fading it after a swipe.
		indicator.setFades(false);
		// The listener goes on the indicator, which becomes the pager's listener in setViewPager
		// and passes events on.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				getActivity().getActionBar().setSubtitle(
						fragments.get(position).getTitle());
			}
		});
		pager.setCurrentItem(0);
		// swallows one key event while the keys are locked
		pager.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Down and up arrive as separate events, so only the first one after locking is
				// consumed and the lock is then released.
				if (keyLocked) {
					ret = true;
					keyLocked = false;
				}
				return ret;
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogManager.e("item.getItemId" + item.getItemId());
		// Returning true marks menu_add as handled; other items are left to the superclass.
		boolean ret = true;
		if (item.getItemId() == R.id.menu_add) {
			Intent intent = new Intent(getActivity(), AddButtonActivity.class);
			intent.putExtra("mac", device.getMac());
			// Needed when starting an activity from a non-activity context; here it also opens the
			// screen in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * False by default; the pager's key listener clears it after consuming one event.
	 */
	boolean keyLocked;

}
