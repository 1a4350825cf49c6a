package com.renbenix.mainaplication.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renbenix.mainaplication.MyApplication;
import com.iii360.sup.common.utl.BaseContext;

/**
 * Base of the app's fragments: a click listener that subclasses extend, the shared preferences
 * and the page title.
 */
public class UmengFragment extends Fragment implements View.OnClickListener {
	protected BaseContext preferences = MyApplication.mBaseContext;

	@Override
	public void onClick(View v) {
	}

	public String getTitle() {
		return "";
	}
}
