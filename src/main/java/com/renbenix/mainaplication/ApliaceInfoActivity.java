package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.ApliaceInfoFragment;
import com.renbenix.mainapp.R;

/**
 * Details of one appliance (extra "elericID"): name, room, device state and the appliance's own
 * cards, with edit and delete in the menu.
 */
public class ApliaceInfoActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ElericApliace apliace = ElericApliaceDB.getInstance().findById(getIntent().getStringExtra("elericID"));
		if (apliace == null) {
			finish();
			return;
		}
		replaceFragment(new ApliaceInfoFragment(apliace));
	}
}
