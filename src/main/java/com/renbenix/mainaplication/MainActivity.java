/*
 * Builds the main screen from three parts. A drawer holds MenuListFragment, a ViewPager holds four
 * pages, and a TabLayout is tied to the pager. Each time a tab is selected, the tab icons are
 * redrawn, and the add menu of the fragment in sub_fragment_container is shown only on page 0.
 * drawerToggle gets the post-create sync, configuration changes and options-item clicks, so the
 * action bar's home button opens and closes the drawer.
 */
package com.renbenix.mainaplication;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import com.renbenix.mainaplication.fragment.AllSceneFragment;
import com.renbenix.mainaplication.fragment.LinkageFragment;
import com.renbenix.mainaplication.fragment.MenuListFragment;
import com.renbenix.mainaplication.fragment.MyPagerAdapter;
import com.renbenix.mainaplication.fragment.NewMainfPageFragment;
import com.renbenix.mainaplication.fragment.TimerFragment;
import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainapp.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;

/**
 * The main screen: the home page, scenes, timers and linkage as tabs, and the side menu in a
 * drawer opened from the action bar's home button.
 */
public class MainActivity extends UmengActivity {

	private DrawerLayout drawerLayout;
	/**
	 * Used in onPostCreate, onConfigurationChanged and onOptionsItemSelected, so it must be
	 * created in onCreate before any of them runs.
	 */
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Read by showTabIcons together with tabLayout. Both must be set before the first call to it.
	 */
	private MyPagerAdapter<UmengFragment> pagerAdapter;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		setContentView(R.layout.main_drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On a recreation the fragment manager restores the menu fragment itself, so it is placed
		// only on a fresh start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, new MenuListFragment()).commit();
		}

		ArrayList<UmengFragment> pages = new ArrayList<>();
		pages.add(new NewMainfPageFragment());
		pages.add(new AllSceneFragment());
		pages.add(new TimerFragment());
		pages.add(new LinkageFragment());
		pagerAdapter = new MyPagerAdapter<>(pages, getSupportFragmentManager());
		ViewPager viewPager = (ViewPager) findViewById(R.id.main_pager);
		viewPager.setAdapter(pagerAdapter);
		// All pages stay created, so the device grid the home page embeds keeps its container.
		viewPager.setOffscreenPageLimit(pages.size() - 1);

		tabLayout = (TabLayout) findViewById(R.id.main_tabs);
		tabLayout.setupWithViewPager(viewPager);
		// Called after setupWithViewPager has created the tabs, so the first page gets its
		// selected icon before any tab change.
		showTabIcons();
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				showTabIcons();
				// The device grid sits in the activity's fragments, so its add menu is shown only
				// on the home page.
				Fragment devices = getSupportFragmentManager().findFragmentById(R.id.sub_fragment_container);
				// This is null until a grid fragment sits in that container, so the menu toggle is
				// skipped.
				if (devices != null) {
					devices.setMenuVisibility(tab.getPosition() == 0);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	/**
	 * Each tab with an icon shows its selected icon while it is the current tab.
	 */
	private void showTabIcons() {
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			// For example, with tab 1 selected, tab 1 takes its secondary icon and tabs 0, 2 and 3
			// take their normal ones.
			int icon = i == tabLayout.getSelectedTabPosition() ? pagerAdapter.getSecondaryIconResId(i)
					: pagerAdapter.getIconResId(i);
			// An id of 0 means the adapter has no icon for that tab, so the tab keeps what it
			// shows.
			if (icon != 0) {
				tabLayout.getTabAt(i).setIcon(icon);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The sync comes after the restored drawer state, so the home indicator matches whether
		// the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-button clicks. Other items go on to super.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, and only with the drawer closed does it leave the
		// screen.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
}
