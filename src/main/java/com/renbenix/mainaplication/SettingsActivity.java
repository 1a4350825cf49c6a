package com.renbenix.mainaplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renbenix.mainaplication.fragment.AboutUsFragment;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.R;

/**
 * Settings: the switches the app reads, help, about and log out. The about page is
 * shown over the settings list, which is hidden while it is on the back stack.
 */
public class SettingsActivity extends UmengActivity implements View.OnClickListener {

	private View settingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getSupportActionBar().setTitle(R.string.Slide_Setting);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		settingsList = findViewById(R.id.settings_list);

		// EzvizBroadCast reads the alert switch with true as its default.
		bindCheckBox(R.id.set_alert_warning, "PKEY_IFTTT_ALERT_WARNING", true);
		bindCheckBox(R.id.set_auto_sync, "PKEY_BOOLEAN_AUTO_SYNC_DATA", false);
		bindCheckBox(R.id.set_enable_notify, "PKEY_BOOLEAN_ENABLE_NOTIFY", false);
		bindCheckBox(R.id.set_auto_create, "PKEY_BOOLEAN_AUTO_CREAT_ELERIC", false);

		findViewById(R.id.set_help).setOnClickListener(this);
		findViewById(R.id.set_about).setOnClickListener(this);
		findViewById(R.id.set_logout).setOnClickListener(this);

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				showSettingsList();
			}
		});
		showSettingsList();
	}

	final void showSettingsList() {
		settingsList.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private void bindCheckBox(int id, final String key, boolean defaultValue) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		checkBox.setChecked(MyApplication.mBaseContext.getPrefBoolean(key, defaultValue));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyApplication.mBaseContext.setPrefBoolean(key, isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.set_help:
				startActivity(new Intent(this, HelpActivity.class));
				break;
			case R.id.set_about:
				replaceFragmentWithBackStack(new AboutUsFragment());
				break;
			case R.id.set_logout:
				DialogInfo.showConfirmDialog(this, getString(R.string.logout_confirm), getString(R.string.logout),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								User.logout(SettingsActivity.this);
							}
						});
				break;
			default:
				break;
		}
	}
}
