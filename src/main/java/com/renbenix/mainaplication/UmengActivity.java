package com.renbenix.mainaplication;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renbenix.mainapp.R;

/**
 * Base of the app's screens: shows fragments in the layout's container and hands out the
 * views of the floating-toolbar layout (null where the layout has none).
 */
public class UmengActivity extends AppCompatActivity {

	public void replaceFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	public void replaceFragmentWithBackStack(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
				.addToBackStack(null).commit();
	}

	public ActionBar getTitleBar() {
		return getSupportActionBar();
	}

	public AppBarLayout getAppBar() {
		return (AppBarLayout) findViewById(R.id.app_bar);
	}

	public CollapsingToolbarLayout getCollapsingToolbar() {
		return (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
	}

	public FloatingActionButton getFab() {
		return (FloatingActionButton) findViewById(R.id.fab);
	}

	public ImageView getToolbarBg() {
		return (ImageView) findViewById(R.id.toolbar_bg);
	}

	public RelativeLayout getToolbarLayout() {
		return (RelativeLayout) findViewById(R.id.toolbar_layout);
	}

	/**
	 * Click handler that screens implementing View.OnClickListener inherit and may override.
	 */
	public void onClick(View v) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
