package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.R;

/**
 * The control page of one appliance (extra "elericID"): the fragment its type creates, shown
 * under the collapsing app bar that the control fragments fill in.
 */
public class ApliaceContentActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_with_float_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ElericApliace apliace = ElericApliaceDB.getInstance().findById(getIntent().getStringExtra("elericID"));
		Fragment fragment = apliace != null ? apliace.getType().createFragment(apliace) : null;
		// An appliance deleted meanwhile, or a type without a control page, leaves nothing to show.
		if (fragment == null) {
			finish();
			return;
		}
		replaceFragment(fragment);
	}
}
