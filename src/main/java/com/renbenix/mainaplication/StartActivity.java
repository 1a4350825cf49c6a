package com.renbenix.mainaplication;

import android.app.Activity;
import android.os.Bundle;

import com.iii360.sup.common.utl.BaseContext;

/**
 * Launcher: the introduction on the first start or when its version is new, else the main
 * screen.
 */
public class StartActivity extends Activity {
	/** Raise this when the introduction pages change, so that every user sees them once more. */
	public static final long INTRODUCE_VERSION = 1;
	public static final String INTRODUCE_VERSION_KEY = "PKEY_INTRODUCE_VERSION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseContext baseContext = new BaseContext(getApplicationContext());
		if (baseContext.getPrefLong(INTRODUCE_VERSION_KEY) < INTRODUCE_VERSION) {
			baseContext.setPrefLong(INTRODUCE_VERSION_KEY, INTRODUCE_VERSION);
			baseContext.startActivities(IntroduceActivity.class);
		} else {
			baseContext.startActivities(MainActivity.class);
		}
		finish();
	}
}
