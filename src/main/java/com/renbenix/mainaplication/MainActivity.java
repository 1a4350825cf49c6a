package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainapp.R;

/**
 * The main screen.
 */
public class MainActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
