package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.db.models.Conditions;
import com.renbenix.mainaplication.fragment.ConfigSceneFragment;
import com.renbenix.mainapp.R;

/**
 * Edits one cloud scene, passed as the Gson JSON of its Conditions in the "id" extra. The pages
 * it opens (actions, push message, timer tasks) go on the back stack above it.
 */
public class SetSceneActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_with_float_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		replaceFragment(new ConfigSceneFragment(Conditions.getConditions(getIntent().getStringExtra("id"))));
	}
}
